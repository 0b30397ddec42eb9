package com.lanlalin.myip.ipaddress.speedtest.provider.local.geoip;

import com.google.gson.annotations.SerializedName;

public class GeoIpRow {
    @SerializedName("ip")
    public String ip;
    public String location;
    public Long updatedAt;

    /**
     * The empty constructor leaves updatedAt null, while the other constructor always sets it.
     */
    public GeoIpRow() {}

    public GeoIpRow(String ip, String location, long updatedAt) {
        this.ip = ip;
        this.location = location;
        this.updatedAt = updatedAt;
    }
}
