// Stand-in for Firebase Auth (firebase-auth is not served): only the members the app calls.
// Anonymous sign-in makes a local user (random uid) kept in this app's SharedPreferences, so it
// survives a restart like the real SDK's persisted user; signOut forgets it. One instance per
// FirebaseApp object, as the real SDK keeps it in the app's components.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static final Map<String, FirebaseAuth> INSTANCES = new HashMap<>();

    private final FirebaseApp app;
    private final SharedPreferences store;
    private FirebaseUser currentUser;

    private FirebaseAuth(FirebaseApp app, Context context, String appName) {
        this.app = app;
        store = context.getSharedPreferences("com.google.firebase.auth.api.Store." + appName, Context.MODE_PRIVATE);
        String uid = store.getString("uid", null);
        if (uid != null) {
            currentUser = new FirebaseUser(this, uid);
        }
    }

    public static FirebaseAuth getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    public static synchronized FirebaseAuth getInstance(FirebaseApp app) {
        FirebaseAuth auth = INSTANCES.get(app.getPersistenceKey());
        if (auth == null || auth.app != app) {
            auth = new FirebaseAuth(app, app.getApplicationContext(), app.getPersistenceKey());
            INSTANCES.put(app.getPersistenceKey(), auth);
        }
        return auth;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    /**
     * Completes at once with a random local uid kept in SharedPreferences and makes no network
     * call, whereas Firebase Auth signs in against its backend and its task completes later.
     */
    public synchronized Task<AuthResult> signInAnonymously() {
        if (currentUser == null) {
            String uid = UUID.randomUUID().toString().replace("-", "").substring(0, 28);
            store.edit().putString("uid", uid).commit();
            currentUser = new FirebaseUser(this, uid);
        }
        return Tasks.forResult(new AuthResult(currentUser));
    }

    public synchronized void signOut() {
        currentUser = null;
        store.edit().remove("uid").commit();
    }

    synchronized void delete(FirebaseUser user) {
        if (currentUser != null && currentUser.getUid().equals(user.getUid())) {
            signOut();
        }
    }
}
