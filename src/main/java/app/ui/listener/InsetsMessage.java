package app.ui.listener;

import androidx.core.graphics.Insets;

/**
 * Pairs an int type tag with an Insets value; both fields are final.
 */
public final class InsetsMessage {
    public final int type;
    public final Insets insets;

    public InsetsMessage(int type, Insets insets) {
        this.type = type;
        this.insets = insets;
    }
}
