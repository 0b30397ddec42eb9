/*
 * Gson body of the registration request. Each @SerializedName fixes its JSON key, so a Java field
 * can be renamed without changing the wire format, while changing a key string changes what the
 * server receives.
 */
package com.lanlalin.myip.ipaddress.speedtest.provider.user.models;

import com.google.gson.annotations.SerializedName;

public class CreateUserRequest {
    @SerializedName("payload")
    public String payload;
    @SerializedName("idToken")
    public String idToken;
    @SerializedName("integrityToken")
    public String integrityToken;
    @SerializedName("deviceInfo")
    public String deviceInfo;

    public CreateUserRequest(String payload, String idToken, String integrityToken, String deviceInfo) {
        this.payload = payload;
        this.idToken = idToken;
        this.integrityToken = integrityToken;
        this.deviceInfo = deviceInfo;
    }
}
