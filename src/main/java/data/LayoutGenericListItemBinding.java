/*
 * Holds the three views of one generic list row: the LinearLayout root, its action button and its
 * text, all passed in by whoever inflated the row.
 */
package data;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

/**
 * View binding of a row of GenericListAdapter (layout_generic_list_item).
 */
public final class LayoutGenericListItemBinding {
    public final LinearLayout root;
    public final MaterialButton btnAction;
    public final TextView text;

    public LayoutGenericListItemBinding(LinearLayout root, MaterialButton btnAction, TextView text) {
        this.root = root;
        this.btnAction = btnAction;
        this.text = text;
    }
}
