/*
 * Holds the root frame, icon and circular progress indicator of the icon-circle progress layout in
 * final fields; it has no inflate method, so whoever constructs it must pass views that were
 * already found.
 */
package app.binding;

import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.material.progressindicator.CircularProgressIndicator;

/**
 * View binding of R.layout.layout_icon_circle_progress_bar; IconCircleProgressBar looks the views
 * up.
 */
public final class LayoutIconCircleProgressBarBinding {
    public final FrameLayout root;
    public final ImageView icon;
    public final CircularProgressIndicator progressBar;

    public LayoutIconCircleProgressBarBinding(FrameLayout root, ImageView icon, CircularProgressIndicator progressBar) {
        this.root = root;
        this.icon = icon;
        this.progressBar = progressBar;
    }
}
