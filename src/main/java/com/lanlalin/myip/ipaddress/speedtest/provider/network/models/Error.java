/*
 * Gson model of a server error with a numeric code, a message and a reason, and its @Keep
 * constructor stays available for reflective creation.
 */
package com.lanlalin.myip.ipaddress.speedtest.provider.network.models;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

public class Error {
    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("reason")
    public String reason;

    @Keep
    public Error() {}
}
