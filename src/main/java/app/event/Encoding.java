/*
 * Immutable value object that wraps a non-null encoding name; equality and hashing depend only on
 * that name.
 */
package app.event;

import androidx.activity.e_2;

public final class Encoding {
    public final String name;

    public Encoding(String str) {
        // Null is rejected here, so equals, hashCode and toString can use name without checking
        // it.
        if (str != null) {
            this.name = str;
            return;
        }
        throw new NullPointerException("name is null");
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof Encoding) {
            return this.name.equals(((Encoding) obj).name);
        }
        return false;
    }

    public final int hashCode() {
        // Two encodings with equal names always produce the same hash, matching equals.
        return 1000003 ^ this.name.hashCode();
    }

    public final String toString() {
        return e_2.l(new StringBuilder("Encoding{name=\""), this.name, "\"}");
    }
}
