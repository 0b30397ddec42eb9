/*
 * Gson model of an IP address with an integer version. Gson can use the empty constructor, and the
 * two-argument one builds an instance directly.
 */
package com.lanlalin.myip.ipaddress.speedtest.provider.geoip;

import com.google.gson.annotations.SerializedName;

public class IPResponse {
    @SerializedName("version")
    public int version;
    @SerializedName("ip")
    public String ip;

    public IPResponse() {}

    public IPResponse(int version, String ip) {
        this.version = version;
        this.ip = ip;
    }
}
