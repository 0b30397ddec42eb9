/*
 * Gson body of the deletion request: a payload and an integrity token, without the ID token that
 * CreateUserRequest carries.
 */
package com.lanlalin.myip.ipaddress.speedtest.provider.user.models;

import com.google.gson.annotations.SerializedName;

public class DeleteUserRequest {
    @SerializedName("payload")
    public String payload;
    @SerializedName("integrityToken")
    public String integrityToken;

    public DeleteUserRequest(String payload, String integrityToken) {
        this.payload = payload;
        this.integrityToken = integrityToken;
    }
}
