/*
 * Thin wrapper over the FirebaseAnalytics instance for a context. Terms acceptance switches
 * collection on or off, and events are logged by name with no parameters.
 */
package app.analytics;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Analytics events of the app. Collection follows the user's acceptance of the terms.
 */
public final class EventLogger {
    public final FirebaseAnalytics analytics;

    public EventLogger(Context context) {
        this.analytics = FirebaseAnalytics.getInstance(context);
    }

    public final void setTermsAccepted(Boolean accepted) {
        // null counts as not accepted.
        setEnabled(Boolean.TRUE.equals(accepted));
    }

    public final void setEnabled(boolean enabled) {
        analytics.setAnalyticsCollectionEnabled(enabled);
    }

    public final void logEvent(String name) {
        analytics.logEvent(name, null);
    }
}
