/*
 * On the first attachment to a window it unregisters itself, so it runs only once, then passes the
 * view to a helper; detachment does nothing.
 */
package app.ui.util;

import android.view.View;

import j0.b1_2;
import j0.n0_2;

import java.util.WeakHashMap;

public final class DetachCleanupListener implements View.OnAttachStateChangeListener {
    @Override
    public void onViewAttachedToWindow(View view) {
        view.removeOnAttachStateChangeListener(this);
        WeakHashMap viewMap = b1_2.a;
        n0_2.c(view);
    }

    @Override
    public void onViewDetachedFromWindow(View view) {

    }
}
