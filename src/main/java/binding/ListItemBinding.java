/*
 * Holds four views of one list row: root, detail, item and label. All are typed as plain View, so
 * callers must cast to use anything specific.
 */
package binding;

import android.view.View;

/**
 * View binding of a list row with a root, a detail view, a clickable item and a label:
 * layout_item_address_favorite (card) and layout_view_dns_history_item (DNS test session).
 */
public final class ListItemBinding {
    public final View root;
    public final View detail;
    public final View item;
    public final View label;

    public ListItemBinding(View root, View detail, View item, View label) {
        this.root = root;
        this.detail = detail;
        this.item = item;
        this.label = label;
    }
}
