package app.speedtest.list;

import android.widget.LinearLayout;

import data.ApiResponse;
import recycler.ItemViewHolder;

/**
 * Holds one string row. The owner gives the click listeners access to the adapter's SearchHolder.
 */
public final class GenericViewHolder extends ItemViewHolder {
    public static final int DEFAULT_FLAGS = 0;

    public final ApiResponse binding;
    public final GenericListAdapter owner;

    public GenericViewHolder(GenericListAdapter adapter, ApiResponse binding) {
        super((LinearLayout) binding.root);
        this.owner = adapter;
        this.binding = binding;
    }
}
