package app.speedtest.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import auth.AuthRequestBuilder;

/**
 * Row of HistoryPingAdapter mode 1: one home address with its ping value.
 */
public final class HistoryPingViewHolder extends RecyclerView.ViewHolder {
    public final HistoryPingAdapter owner;
    public final AuthRequestBuilder binding;

    public HistoryPingViewHolder(HistoryPingAdapter owner, AuthRequestBuilder binding) {
        super((View) binding.root);
        this.owner = owner;
        this.binding = binding;
    }
}
