package com.lanlalin.myip.ipaddress.speedtest.provider.network.models;

import androidx.annotation.Keep;

import json.JsonName;

/**
 * Shares its name with java.lang.Error, which is why NetworkException names it fully qualified.
 */
public class Error {
    @JsonName("code")
    public int code;

    @JsonName("message")
    public String message;

    @JsonName("reason")
    public String reason;

    @Keep
    public Error() {}
}
