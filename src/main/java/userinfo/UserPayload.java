/*
 * Holds the three ids and turns them into JSON with Gson, keyed by the SerializedName values.
 */
package userinfo;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * The ids that identify this user to the backend. serialize() gives the JSON text that is both
 * hashed into the integrity nonce and sent.
 */
public final class UserPayload {
    @SerializedName("uid")
    public String uid;
    @SerializedName("installationId")
    public String installationId;
    @SerializedName("appInstanceId")
    public String appInstanceId;

    /**
     * installationId and appInstanceId stay null here, and Gson leaves null fields out by default,
     * so the JSON holds only uid.
     */
    public UserPayload(String uid) {
        this.uid = uid;
    }

    public UserPayload(String uid, String installationId, String appInstanceId) {
        this.uid = uid;
        this.installationId = installationId;
        this.appInstanceId = appInstanceId;
    }

    public String serialize() {
        return new Gson().toJson(this);
    }
}
