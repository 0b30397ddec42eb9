/*
 * Binds stored AddressEntity rows into layout_item_address views in a RecyclerView. setItems
 * copies a new list into the adapter's own list and redraws everything. onBindViewHolder fills
 * each row and attaches RowClickListener instances that carry the bound entity and an action kind.
 * Those listeners read the adapter's listener field only when clicked, so it can be set or
 * replaced after the rows are bound. The editable flag is fixed at construction and decides, for
 * the whole adapter, which controls a row shows.
 */
package app.speedtest.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlalin.myip.ipaddress.speedtest.R;

import java.util.ArrayList;
import java.util.List;

import app.database.AddressEntity;

/**
 * Lists every stored address. With editable set, each row offers show/hide on Home, edit and
 * delete; otherwise a tap on the row picks it.
 */
public final class AddressHomeAdapter extends RecyclerView.Adapter<AddressHomeAdapter.AddressViewHolder> {
    /**
     * Owned by the adapter; the contents of callers' lists are copied into it, and the lists
     * themselves are never kept.
     */
    public final ArrayList<AddressEntity> items = new ArrayList<>();
    public final LayoutInflater inflater;
    public final boolean editable;
    /**
     * May be null; clicks are then ignored.
     */
    public AddressItemListener listener;

    public AddressHomeAdapter(Context context, boolean editable) {
        this.inflater = LayoutInflater.from(context);
        this.editable = editable;
    }

    /**
     * Replaces the rows; null shows an empty list.
     */
    public final void setItems(List list) {
        // Clears first, so a null or empty argument leaves no old rows behind.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        // Refreshes every row at once; no per-item change is reported.
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_item_address, parent, false);
        return new AddressViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(AddressViewHolder holder, int position) {
        // New listeners are made on every bind, so a recycled holder always acts on the entity at
        // its current position, never on a previous one.
        AddressEntity item = items.get(position);
        holder.title.setText(item.getDisplayName());
        holder.description.setText(item.hostname);
        if (editable) {
            holder.actions.setVisibility(View.VISIBLE);
            // The label follows the current home visibility: a visible item offers hide, and a
            // hidden one offers show.
            holder.favoriteButton.setText(item.isHomeVisible() ? R.string.address_hide_from_home : R.string.address_show_on_home);
            holder.favoriteButton.setOnClickListener(new RowClickListener(this, item, 1));
            holder.editButton.setOnClickListener(new RowClickListener(this, item, 2));
            holder.deleteButton.setOnClickListener(new RowClickListener(this, item, 3));
            // In edit mode no listener is attached to the row body; only the three buttons act.
            holder.itemView.setOnClickListener(null);
        } else {
            holder.actions.setVisibility(View.GONE);
            // Outside edit mode the whole row is the single tap target and the action buttons are
            // hidden.
            holder.itemView.setOnClickListener(new RowClickListener(this, item, 0));
        }
    }

    public static final class AddressViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView description;
        public final View actions;
        public final Button favoriteButton;
        public final Button editButton;
        public final Button deleteButton;

        /**
         * The views are looked up once here and reused on every bind of this holder.
         */
        public AddressViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            description = view.findViewById(R.id.description);
            actions = view.findViewById(R.id.actions);
            favoriteButton = view.findViewById(R.id.btn_favorite);
            editButton = view.findViewById(R.id.btn_edit);
            deleteButton = view.findViewById(R.id.btn_delete);
        }
    }

    /**
     * Kind 0 picks the row, 1 toggles show on Home, 2 edits and 3 deletes. Nothing happens while
     * no listener is set.
     */
    public static final class RowClickListener implements View.OnClickListener {
        public final AddressHomeAdapter adapter;
        public final AddressEntity item;
        public final int kind;

        public RowClickListener(AddressHomeAdapter adapter, AddressEntity item, int kind) {
            this.adapter = adapter;
            this.item = item;
            this.kind = kind;
        }

        @Override
        public final void onClick(View view) {
            AddressItemListener listener = adapter.listener;
            if (listener == null) {
                return;
            }
            switch (kind) {
                case 0:
                    listener.onItemClicked(item);
                    return;
                case 1:
                    listener.onFavoriteToggled(item);
                    return;
                case 2:
                    listener.onEditClicked(item);
                    return;
                // Covers kind 3; any kind above 2 reaches the delete action.
                default:
                    listener.onDeleteClicked(item);
            }
        }
    }
}
