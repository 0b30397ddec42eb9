/*
 * Holder for the ping placeholder's views: the root FrameLayout, the add-favorite button and the
 * message text, each set once in the constructor and never changed.
 */
package api;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * View binding of the home ping placeholder (layout_view_stub_ping_placeholder).
 */
public final class LayoutViewStubPingPlaceholderBinding {
    public final FrameLayout root;
    public final Button btnAddFavorite;
    public final TextView message;

    public LayoutViewStubPingPlaceholderBinding(FrameLayout root, Button btnAddFavorite, TextView message) {
        this.root = root;
        this.btnAddFavorite = btnAddFavorite;
        this.message = message;
    }
}
