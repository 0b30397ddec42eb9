/*
 * Gson model for a test token; the JSON keys token, getEndpoint and postEndpoint map to the fields
 * accessToken, getUrl and postUrl.
 */
package com.lanlalin.myip.ipaddress.speedtest.provider.dnstest.model;

import com.google.gson.annotations.SerializedName;

public class DnsTestToken {
    @SerializedName("id")
    public String id;
    @SerializedName("token")
    public String accessToken;
    @SerializedName("getEndpoint")
    public String getUrl;
    @SerializedName("postEndpoint")
    public String postUrl;
}
