package api;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * View binding of the home ping placeholder (layout_view_stub_ping_placeholder).
 */
public final class ApiResponse {
    public final FrameLayout root;
    public final Button actionButton;
    public final TextView messageView;

    public ApiResponse(FrameLayout root, Button actionButton, TextView messageView) {
        this.root = root;
        this.actionButton = actionButton;
        this.messageView = messageView;
    }
}
