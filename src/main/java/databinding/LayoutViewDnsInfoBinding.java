/*
 * Holds the views of one DNS server row: the root, four TextViews, a ShapeableImageView and the
 * item container.
 */
package databinding;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;

/**
 * View binding of a DNS server row (layout_view_dns_info); item is the clickable root.
 */
public final class LayoutViewDnsInfoBinding {
    public final ConstraintLayout root;
    public final TextView description;
    public final TextView hit;
    public final ShapeableImageView icFlag;
    /**
     * item has the same type as root, so only the constructor's argument order keeps them apart.
     */
    public final ConstraintLayout item;
    public final TextView summary;
    public final TextView title;

    /**
     * description, hit, summary and title are all TextView and are taken in alphabetical order.
     */
    public LayoutViewDnsInfoBinding(ConstraintLayout root, TextView description, TextView hit, ShapeableImageView icFlag,
            ConstraintLayout item, TextView summary, TextView title) {
        this.root = root;
        this.description = description;
        this.hit = hit;
        this.icFlag = icFlag;
        this.item = item;
        this.summary = summary;
        this.title = title;
    }
}
