/*
 * Gson model of a page of items of type T, with a total count and an extra string.
 */
package com.lanlalin.myip.ipaddress.speedtest.provider.network.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListResponse<T> {
    @SerializedName("extra")
    public String extra;
    @SerializedName("total")
    public int total;
    @SerializedName("items")
    public List<T> items;
}
