package com.lanlalin.myip.ipaddress.speedtest.provider.geoip;

import json.JsonName;

public class IPResponse {
    @JsonName("version")
    public int version;
    @JsonName("ip")
    public String ip;

    /**
     * Leaves version at 0 and ip null until they are filled in.
     */
    public IPResponse() {}

    public IPResponse(int version, String value) {
        this.version = version;
        ip = value;
    }
}
