/*
 * Static wrappers that forward to platform window-inset animation constructors,
 * WindowInsets.Builder.setInsets and ActivityManager's exit-reason query. Each helper makes
 * exactly one platform call and adds no logic.
 */
package net;

import android.app.ActivityManager;
import android.graphics.Insets;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.animation.DecelerateInterpolator;

import java.util.List;

public abstract class WindowInsetsAnimationHelper {
    public static WindowInsetsAnimation.Bounds createBounds(Insets insets, Insets insets2) {
        return new WindowInsetsAnimation.Bounds(insets, insets2);
    }

    public static WindowInsetsAnimation createAnimation(int i, DecelerateInterpolator decelerateInterpolator, long j) {
        return new WindowInsetsAnimation(i, decelerateInterpolator, j);
    }

    public static List getProcessExitReasons(ActivityManager activityManager) {
        // A null package selects the caller's own package. Pid 0 and max 0 ask for all recorded
        // exit reasons.
        return activityManager.getHistoricalProcessExitReasons(null, 0, 0);
    }

    public static void noOp() {}

    public static void setInsets(WindowInsets.Builder builder, int i, Insets insets) {
        builder.setInsets(i, insets);
    }
}
