/*
 * Forwards an activity's context-available callback to that activity's inject method. The supplied
 * context is ignored, and the kind field is not consulted here.
 */
package app.background;

import android.content.Context;

import app.ui.callbacks.HiltBaseActivity;
import androidx.activity.contextaware.OnContextAvailableListener;

/**
 * Runs when the activity's context becomes available. Every kind performs injection.
 */
public final class ContextListener implements OnContextAvailableListener {
    public final int kind;
    public final HiltBaseActivity activity;

    public ContextListener(HiltBaseActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onContextAvailable(Context context) {
        activity.inject();
    }
}
