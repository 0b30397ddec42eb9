/*
 * A stateful predicate that filters out repeats by key.
 */
package util;

import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Keeps the first element for each key; seen collects the keys met so far.
 */
public final class DistinctFilter implements Predicate {
    public final Set seen;
    public final Function key;

    public DistinctFilter(Set seen, Function key) {
        this.seen = seen;
        this.key = key;
    }

    @Override
    public boolean test(Object item) {
        // Set.add returns false for a key already held, so every later item with that key fails
        // the test.
        return seen.add(key.apply(item));
    }
}
