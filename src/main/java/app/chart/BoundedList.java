/*
 * A thread-safe, fixed-capacity first-in-first-out list: every member synchronizes on the
 * instance, and iteration walks a snapshot of the values.
 */
package app.chart;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Keeps the last capacity values in the order they were appended; appending to a full list drops
 * the oldest value.
 */
public final class BoundedList<T> extends AbstractCollection<T> {
    public final int capacity;
    private final ArrayList<T> values;

    public BoundedList(int capacity) {
        this.capacity = capacity;
        this.values = new ArrayList<>(capacity);
    }

    public final synchronized void append(T value) {
        // With capacity 3 holding [a, b, c], appending d removes a and gives [b, c, d]. Capacity
        // must be at least 1, since with 0 remove(0) runs on an empty list and throws.
        if (values.size() == capacity) {
            values.remove(0);
        }
        values.add(value);
    }

    public final synchronized T get(int index) {
        return values.get(index);
    }

    // The newest value, or null when empty.
    public final synchronized T lastValue() {
        return values.isEmpty() ? null : values.get(values.size() - 1);
    }

    @Override
    public final synchronized void clear() {
        values.clear();
    }

    @Override
    public final synchronized int size() {
        return values.size();
    }

    // Iterates over a copy, so drawing never sees a concurrent append.
    @Override
    public final synchronized Iterator<T> iterator() {
        return new ArrayList<>(values).iterator();
    }
}
