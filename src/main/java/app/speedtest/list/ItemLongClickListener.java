/*
 * Opens the card's popup menu for the captured entity on a long press; returning true consumes the
 * gesture, so Android does not also deliver a normal click to the card.
 */
package app.speedtest.list;

import android.view.View;

import app.database.AddressEntity;

/**
 * Long press on a favourite card: opens the card's edit menu for its entity.
 */
public final class ItemLongClickListener implements View.OnLongClickListener {
    public final int kind;
    public final FavoriteViewHolder holder;
    public final AddressEntity item;

    public ItemLongClickListener(FavoriteViewHolder holder, AddressEntity item, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View view) {
        holder.showPopupMenu(item);
        return true;
    }
}
