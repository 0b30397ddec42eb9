/*
 * Static one-line checks that treat null the same as empty, or wrap the standard null handling.
 */
package util;

import java.util.Collection;
import java.util.Objects;
import java.util.Optional;

/**
 * Null and empty checks shared by the app.
 */
public final class Checks {
    private Checks() {}

    // True for null or "".
    public static boolean isEmpty(CharSequence text) {
        // Only length counts, so a string of spaces is not empty.
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean hasItems(Collection items) {
        return items != null && !items.isEmpty();
    }

    public static boolean isNotNull(Object value) {
        return value != null;
    }

    public static <T> Optional<T> toOptional(T value) {
        return Optional.ofNullable(value);
    }

    public static <T> T checkNotNull(T value, String name) {
        // Throws NullPointerException with name as its message when value is null; otherwise
        // returns value so the check can be used inline.
        return Objects.requireNonNull(value, name);
    }
}
