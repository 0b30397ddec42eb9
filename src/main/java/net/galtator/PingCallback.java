/*
 * Forwards ping start and stop to a view model: PingService dispatches kind 0 after a successful
 * start and kind 1 after a stop.
 */
package net.galtator;

import androidx.activity.result.ActivityResultCallback;

import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.PingViewModel;

import app.util2.ModelAction;

/**
 * Callback that tells listeners whether ping started or stopped.
 */
public final class PingCallback implements ModelAction, ActivityResultCallback {
    public final int kind;

    public PingCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onActivityResult(Object result) {
        // The Boolean result is not used.
    }

    @Override
    public final void apply(Object listener) {
        // Kind 0 reports UP and every other kind reports DOWN, with null as the second argument;
        // the listener must be a PingViewModel or the cast fails.
        switch (this.kind) {
            case 0: {
                ((PingViewModel) listener).onStatusChanged(PingState.UP, null);
                break;
            }
            default: {
                ((PingViewModel) listener).onStatusChanged(PingState.DOWN, null);
                break;
            }
        }
    }
}
