package com.lanlalin.myip.ipaddress.speedtest.provider.network.models;

import json.JsonName;

import java.util.List;

/**
 * total is read separately from items; nothing here ties it to items.size().
 */
public class ListResponse<T> {
    @JsonName("extra")
    public String extra;
    @JsonName("total")
    public int total;
    @JsonName("items")
    public List<T> items;
}
