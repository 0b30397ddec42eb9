/*
 * Gson model that pairs an IP string with a data string, and both are kept as plain strings.
 */
package com.lanlalin.myip.ipaddress.speedtest.provider.geoip;

import com.google.gson.annotations.SerializedName;

public class GeoIpResponse {
    @SerializedName("ip")
    public String ip;
    @SerializedName("data")
    public String data;
}
