package com.lanlalin.myip.ipaddress.speedtest.provider.local.geoip;

import com.google.gson.annotations.SerializedName;

public class GeoIpRow {
    @SerializedName("ip")
    public String ip;
    public String json;
    public Long expiryMillis;

    /**
     * The empty constructor leaves expiryMillis null, while the other constructor always sets it.
     */
    public GeoIpRow() {}

    public GeoIpRow(String ip, String json, long expiryMillis) {
        this.ip = ip;
        this.json = json;
        this.expiryMillis = expiryMillis;
    }
}
