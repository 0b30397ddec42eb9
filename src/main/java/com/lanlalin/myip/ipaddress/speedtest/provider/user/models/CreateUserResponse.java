/*
 * Registration reply read by Gson: the user id and the access token under the keys shown.
 */
package com.lanlalin.myip.ipaddress.speedtest.provider.user.models;

import com.google.gson.annotations.SerializedName;

public class CreateUserResponse {
    @SerializedName("id")
    public String id;
    @SerializedName("accessToken")
    public String accessToken;
}
