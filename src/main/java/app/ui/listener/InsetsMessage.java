package app.ui.listener;

/**
 * Pairs an int type tag with a b0.c_2 value; both fields are final.
 */
public final class InsetsMessage {
    public final int type;
    public final b0.c_2 insets;

    public InsetsMessage(int type, b0.c_2 insets) {
        this.type = type;
        this.insets = insets;
    }
}
