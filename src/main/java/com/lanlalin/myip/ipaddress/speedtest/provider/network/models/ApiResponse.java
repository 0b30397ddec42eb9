package com.lanlalin.myip.ipaddress.speedtest.provider.network.models;

import androidx.annotation.Keep;

import json.JsonName;

/**
 * Envelope with a success flag, a payload of type T, and a models Error.
 */
public class ApiResponse<T> {
    @JsonName("success")
    public boolean success;

    @JsonName("data")
    public T data;

    @JsonName("error")
    public Error error;

    @Keep
    public ApiResponse() {}
}
