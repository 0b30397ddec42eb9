package app.ui.listener;

/**
 * Immutable pair of ints. The constructor takes first before second.
 */
public final class IntPair {
    public final int second;

    public final int first;

    public IntPair(final int first, final int second) {
        this.second = second;
        this.first = first;
    }
}
