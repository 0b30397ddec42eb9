/*
 * Gson model holding a single endpoint string read from the JSON key "endpoint".
 */
package com.lanlalin.myip.ipaddress.speedtest.provider.dnstest.model;

import com.google.gson.annotations.SerializedName;

public class DnsTestHost {
    @SerializedName("endpoint")
    public String endpoint;
}
