/*
 * An expandable hint that can be shown and hidden on a timer. It holds the pending show and hide
 * callbacks so that a new schedule or a detach can cancel them.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.components;

import widget.ExpandableLayout;

import android.content.Context;
import android.util.AttributeSet;

public class HintView extends ExpandableLayout {
    public static final int DEFAULT_VALUE = 0;
    public Runnable showRunnable = null;
    public Runnable hideRunnable = null;

    public HintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Shows the hint after the first delay and hides it once the second one has passed as well
    public final void schedule(long onDuration, long offDuration) {
        // Callbacks still pending from an earlier call are removed first, so overlapping schedules
        // don't conflict.
        if (showRunnable != null) {
            removeCallbacks(showRunnable);
            showRunnable = null;
        }
        if (hideRunnable != null) {
            removeCallbacks(hideRunnable);
            hideRunnable = null;
        }
        if (onDuration > 0L) {
            showRunnable = () -> setExpanded(true);
            postDelayed(showRunnable, onDuration);
        } else {
            setExpanded(true);
        }
        hideRunnable = () -> setExpanded(false);
        // The hide delay counts from this call, so schedule(500, 3000) shows at 500 ms and hides
        // at 3500 ms. With onDuration 0 the hint shows at once.
        postDelayed(hideRunnable, onDuration + offDuration);
    }

    @Override
    public final void onDetachedFromWindow() {
        removeCallbacks(showRunnable);
        removeCallbacks(hideRunnable);
        super.onDetachedFromWindow();
    }
}
