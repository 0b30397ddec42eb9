package data;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

/**
 * View binding of a row of GenericListAdapter (layout_generic_list_item).
 */
public final class ApiResponse {
    public final LinearLayout root;
    public final MaterialButton actionButton;
    public final TextView text;

    public ApiResponse(LinearLayout root, MaterialButton actionButton, TextView text) {
        this.root = root;
        this.actionButton = actionButton;
        this.text = text;
    }
}
