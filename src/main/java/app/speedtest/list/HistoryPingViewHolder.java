/*
 * Wraps a ValueItemBinding for a ping row; the binding root is cast to View to become the item
 * view, and the binding and adapter stay reachable for binding code.
 */
package app.speedtest.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import auth.ValueItemBinding;

/**
 * Row of HistoryPingAdapter mode 1: one home address with its ping value.
 */
public final class HistoryPingViewHolder extends RecyclerView.ViewHolder {
    public final HistoryPingAdapter owner;
    public final ValueItemBinding binding;

    public HistoryPingViewHolder(HistoryPingAdapter owner, ValueItemBinding binding) {
        super((View) binding.root);
        this.owner = owner;
        this.binding = binding;
    }
}
