package com.lanlalin.myip.ipaddress.speedtest.provider.dnstest.model;

import json.JsonName;

/**
 * Holds the single "endpoint" value read from JSON.
 */
public class DnsTestHost {
    @JsonName("endpoint")
    public String endpoint;
}
