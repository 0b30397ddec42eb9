/*
 * Holds the layout's root and its icon and two text views as final references fixed in the
 * constructor, so callers reach the child views directly without lookups.
 */
package iconvalue;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * View binding of layout_view_icon_value, the content of IconValueView.
 */
public final class IconValueViewBinding {
    public final LinearLayout root;
    public final ImageView icon;
    public final TextView major;
    public final TextView minor;

    public IconValueViewBinding(LinearLayout root, ImageView icon, TextView major, TextView minor) {
        this.root = root;
        this.icon = icon;
        this.major = major;
        this.minor = minor;
    }
}
