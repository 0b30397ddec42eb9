package app.background;

import android.content.Context;

import app.ui.callbacks.HiltBaseActivity;
import contextaware.ContextReadyListener;

/**
 * Runs when the activity's context becomes available. Kind 0 sets up the compat delegate, and
 * every other kind performs injection.
 */
public final class ContextListener implements ContextReadyListener {
    public final int kind;
    public final androidx.appcompat.app.a_2 activity;

    public ContextListener(androidx.appcompat.app.a_2 activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override // contextaware.ContextReadyListener
    public final void onContextAvailable(Context context) {
        androidx.appcompat.app.a_2 activity = this.activity;
        switch (this.kind) {
            case 0:
                CompatDelegate delegate = activity.k();
                // The view factory must be installed before onCreate. The restored state is null
                // when nothing was saved under "androidx:appcompat".
                delegate.installViewFactory();
                delegate.onCreate(activity.getSavedStateRegistry().consumeRestoredState("androidx:appcompat"));
                return;
            case 1:
                ((HiltBaseActivity) activity).inject();
                return;
            case 2:
                ((HiltBaseActivity) activity).inject();
                return;
            case 3:
                ((HiltBaseActivity) activity).inject();
                return;
            case 4:
                ((HiltBaseActivity) activity).inject();
                return;
            case 5:
                ((HiltBaseActivity) activity).inject();
                return;
            case 6:
                ((HiltBaseActivity) activity).inject();
                return;
            default:
                ((HiltBaseActivity) activity).inject();
                return;
        }
    }
}
