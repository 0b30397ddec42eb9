/*
 * Gson model: the JSON field sessionId is read into sessionId, which stays null if the field is
 * absent.
 */
package dnstest;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of the server when a DNS test session is created: the id of the new session.
 */
public class DnsTestResponse {
    @SerializedName("sessionId")
    public String sessionId;
}
