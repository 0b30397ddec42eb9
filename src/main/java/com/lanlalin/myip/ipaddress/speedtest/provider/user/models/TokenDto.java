/*
 * Gson wrapper for a single string under the JSON key "token".
 */
package com.lanlalin.myip.ipaddress.speedtest.provider.user.models;

import com.google.gson.annotations.SerializedName;

public class TokenDto {
    @SerializedName("token")
    public String token;

    public TokenDto(String token) {
        this.token = token;
    }
}
