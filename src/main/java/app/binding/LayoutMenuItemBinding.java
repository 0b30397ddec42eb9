/*
 * Holds the seven views of the menu item layout, a card root with an inner row, start and end
 * icons, and title, description and value text, in final fields. No lookup happens here; the
 * constructor only stores the references it is given, so each must already be resolved.
 */
package app.binding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

/**
 * View binding of R.layout.layout_menu_item; MenuItemView looks the views up.
 */
public final class LayoutMenuItemBinding {
    public final MaterialCardView root;
    public final TextView description;
    public final ImageView iconEnd;
    public final ImageView iconStart;
    public final LinearLayout item;
    public final TextView title;
    public final TextView value;

    public LayoutMenuItemBinding(MaterialCardView root, TextView description, ImageView iconEnd,
                                 ImageView iconStart, LinearLayout item, TextView title, TextView value) {
        this.root = root;
        this.description = description;
        this.iconEnd = iconEnd;
        this.iconStart = iconStart;
        this.item = item;
        this.title = title;
        this.value = value;
    }
}
