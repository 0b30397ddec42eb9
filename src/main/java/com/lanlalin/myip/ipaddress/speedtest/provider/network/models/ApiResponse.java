package com.lanlalin.myip.ipaddress.speedtest.provider.network.models;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope with a success flag, a payload of type T, and an Error.
 */
public class ApiResponse<T> {
    @SerializedName("success")
    public boolean success;

    @SerializedName("data")
    public T data;

    @SerializedName("error")
    public Error error;

    @Keep
    public ApiResponse() {}
}
