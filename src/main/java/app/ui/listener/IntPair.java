package app.ui.listener;

import model.ListEntry;

/**
 * Immutable pair of ints usable as a list entry. The constructor takes first before second.
 */
public final class IntPair implements ListEntry {
    public final int second;

    public final int first;

    public IntPair(final int first, final int second) {
        this.second = second;
        this.first = first;
    }
}
