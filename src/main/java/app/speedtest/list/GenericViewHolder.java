/*
 * Holds the bound views of one string row and the adapter that created it; ActionClickListener
 * reaches the adapter's listener through owner.
 */
package app.speedtest.list;

import androidx.recyclerview.widget.RecyclerView;

import data.LayoutGenericListItemBinding;

public final class GenericViewHolder extends RecyclerView.ViewHolder {
    public final LayoutGenericListItemBinding binding;
    public final GenericListAdapter owner;

    public GenericViewHolder(GenericListAdapter adapter, LayoutGenericListItemBinding binding) {
        super(binding.root);
        this.owner = adapter;
        this.binding = binding;
    }
}
