package com.lanlalin.myip.ipaddress.speedtest.provider.dnstest.model;

import json.JsonName;

/**
 * Field names differ from the JSON keys; the annotations decide the keys.
 */
public class DnsTestToken {
    @JsonName("id")
    public String id;
    @JsonName("token")
    public String accessToken;
    @JsonName("getEndpoint")
    public String getUrl;
    @JsonName("postEndpoint")
    public String postUrl;
}
