// Stand-in for Firebase Auth's FirebaseUser (firebase-auth is not served): only the called members.
// The ID token is made locally from the uid and the time it was issued.
package com.google.firebase.auth;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;

public class FirebaseUser {
    private final FirebaseAuth auth;
    private final String uid;

    FirebaseUser(FirebaseAuth auth, String uid) {
        this.auth = auth;
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        String claims = "{\"user_id\":\"" + uid + "\",\"provider\":\"anonymous\",\"iat\":"
                + (System.currentTimeMillis() / 1000L) + "}";
        // Unsigned and built on the device, unlike the signed JWT that Firebase Auth gets from its
        // backend.
        String token = "local." + Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8),
                Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
        return Tasks.forResult(new GetTokenResult(token));
    }

    public Task<Void> delete() {
        auth.delete(this);
        return Tasks.forResult(null);
    }
}
