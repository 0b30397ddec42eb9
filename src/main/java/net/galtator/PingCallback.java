package net.galtator;

import androidx.activity.result.ActivityResultCallback;

import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.PingViewModel;

import app.util2.ModelAction;

import l8.a0_2;
import l8.b_2;
import l8.f0_2;
import l8.l_2;

/**
 * Callback that tells listeners whether ping started or stopped.
 */
public final class PingCallback implements ModelAction, ActivityResultCallback, b_2, l_2 {
    /**
     * Kind 0 reports UP and any other kind reports DOWN.
     */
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
        // The listener must be a PingViewModel, or the cast throws.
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

    @Override
    public final a0_2 d(f0_2 value) {
        return null;
    }
}
