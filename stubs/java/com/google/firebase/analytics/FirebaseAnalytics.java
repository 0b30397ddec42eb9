// Stand-in for Firebase Analytics (firebase-analytics is not served): only the members the app
// calls. Events are written to the log (tag "FA") while collection is enabled; the app instance id
// is a random id kept in SharedPreferences until resetAnalyticsData(). One instance per
// application object.
package com.google.firebase.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private final Context context;
    private final SharedPreferences store;

    private FirebaseAnalytics(Context context) {
        this.context = context;
        store = context.getSharedPreferences("com.google.firebase.analytics.stand_in", Context.MODE_PRIVATE);
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new FirebaseAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized Task<String> getAppInstanceId() {
        String id = store.getString("app_instance_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            store.edit().putString("app_instance_id", id).apply();
        }
        return Tasks.forResult(id);
    }

    public synchronized void resetAnalyticsData() {
        store.edit().remove("app_instance_id").apply();
    }

    public synchronized void setAnalyticsCollectionEnabled(boolean enabled) {
        store.edit().putBoolean("collection_enabled", enabled).apply();
    }

    /**
     * Events only go to the log here; the real Firebase Analytics SDK queues them and uploads them
     * to its service.
     */
    public synchronized void logEvent(String name, Bundle params) {
        if (store.getBoolean("collection_enabled", true)) {
            Log.i("FA", "Logging event: " + name + (params == null ? "" : " " + params));
        }
    }
}
