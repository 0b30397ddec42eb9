/*
 * Wraps a ListItemBinding whose root becomes the recycled item view, and keeps the binding and the
 * owning adapter so bind code can reach the row's views without lookups.
 */
package app.speedtest.list;

import androidx.recyclerview.widget.RecyclerView;

import binding.ListItemBinding;

/**
 * Holds one row of the DNS test history (HistoryPingAdapter mode 0).
 */
public final class DnsHistoryViewHolder extends RecyclerView.ViewHolder {
    public final HistoryPingAdapter owner;
    public final ListItemBinding binding;

    public DnsHistoryViewHolder(HistoryPingAdapter adapter, ListItemBinding binding) {
        super(binding.root);
        this.owner = adapter;
        this.binding = binding;
    }
}
