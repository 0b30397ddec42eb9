/*
 * Holds the four child views of one inflated row next to its root, storing them in the field set
 * that kind picks. Only that set is filled, and the other four fields stay null.
 */
package auth;

/**
 * View binding holder shared by two layouts, told apart by kind: 5 is a home ping row
 * (layout_view_favorite_ping_item: container, label, title, value), 6 is UnitValueView's content
 * (layout_view_unit_value: dot, major, minor, unit).
 */
public final class ValueItemBinding {
    public final int kind;
    public final Object root;
    public Object container;
    public Object label;
    public Object title;
    public Object value;
    public Object dot;
    public Object major;
    public Object minor;
    public Object unit;

    public ValueItemBinding(Object root, Object first, Object second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.root = root;
        // Any kind other than 5 takes the second branch, so an unexpected kind is stored as a
        // unit-value layout.
        if (kind == 5) {
            this.container = first;
            this.label = second;
            this.title = third;
            this.value = fourth;
        } else {
            this.dot = first;
            this.major = second;
            this.minor = third;
            this.unit = fourth;
        }
    }
}
