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

    @Override // androidx.activity.contextaware.OnContextAvailableListener
    public final void onContextAvailable(Context context) {
        HiltBaseActivity activity = this.activity;
        switch (this.kind) {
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
