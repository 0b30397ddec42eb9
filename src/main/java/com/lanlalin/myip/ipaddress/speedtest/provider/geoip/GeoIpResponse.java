package com.lanlalin.myip.ipaddress.speedtest.provider.geoip;

import json.JsonName;

/**
 * Keeps "data" as a raw string, and nothing here parses it.
 */
public class GeoIpResponse {
    @JsonName("ip")
    public String ip;
    @JsonName("data")
    public String data;
}
