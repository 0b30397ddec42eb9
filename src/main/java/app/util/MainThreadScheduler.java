/*
 * Holds a main-looper handler created on demand, plus three callback objects built with this
 * scheduler at construction; isEnabled always reports false, and active starts true.
 */
package app.util;

import android.os.Looper;

import com.google.android.gms.internal.measurement.zzby;

public final class MainThreadScheduler extends ScopedComponent {
    public zzby handler;
    public boolean active = true;
    public final com.google.android.gms.common.internal.e_2 commonCallback = new com.google.android.gms.common.internal.e_2(this, 7);
    public final MainThreadTask mainThreadTask = new MainThreadTask(this);
    public final androidx.appcompat.widget.b0_2 widgetCallback = new androidx.appcompat.widget.b0_2(this, 23);

    @Override
    public final boolean isEnabled() {
        return false;
    }

    public MainThreadScheduler(ComponentHost host) {
        super(host);
    }

    // Lazily creates the handler bound to the main looper.
    public final void ensureHandler() {
        // The initialization check runs on every call, before the handler is created or reused.
        checkInitialized();
        if (this.handler == null) {
            this.handler = new zzby(Looper.getMainLooper());
        }
    }
}
