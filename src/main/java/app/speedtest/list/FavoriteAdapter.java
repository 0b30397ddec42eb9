/*
 * Lists saved addresses (AddressEntity) as cards that show the display name and the hostname.
 * items is filled from outside the adapter. Each bind attaches a new click listener and a new
 * long-click listener that carry the row's entity, so a recycled card acts on the entity it
 * currently shows. listener holds a FragmentHolder and is not read within this class.
 */
package app.speedtest.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.lanlalin.myip.ipaddress.speedtest.R;

import java.util.ArrayList;

import addressbook.FragmentHolder;
import app.database.AddressEntity;
import binding.ListItemBinding;
import click.ItemClickListener;
import androidx.viewbinding.ViewBindings;

public final class FavoriteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final ArrayList items;
    public final LayoutInflater inflater;
    public FragmentHolder listener;
    public final Context context;

    public FavoriteAdapter(Context context) {
        this.items = new ArrayList();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FavoriteViewHolder viewHolder = (FavoriteViewHolder) holder;
        // Positions outside 0 to size-1 leave the card unbound.
        if (position >= 0) {
            if (position < this.items.size()) {
                AddressEntity item = (AddressEntity) this.items.get(position);

                ListItemBinding binding = viewHolder.binding;
                // Listeners are set on every bind rather than once at creation, because each one
                // captures the entity at this position.
                binding.item.setOnClickListener(new ItemClickListener(2, viewHolder, item));
                binding.item.setOnLongClickListener(new ItemLongClickListener(viewHolder, item, 1));
                ((TextView) binding.label).setText(item.getDisplayName());
                ((TextView) binding.detail).setText(item.hostname);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int viewType) {
        View inflate = this.inflater.inflate(R.layout.layout_item_address_favorite, recyclerView, false);
        // missingId starts at the first ID and changes only on the branch where a later lookup
        // fails, so the error names the view that was absent.
        int missingId = R.id.description;
        TextView textView = (TextView) ViewBindings.findChildViewById(inflate, R.id.description);
        if (textView != null) {
            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(inflate, R.id.item);
            if (linearLayout != null) {
                TextView textView2 = (TextView) ViewBindings.findChildViewById(inflate, R.id.title);
                if (textView2 != null) {
                    // The root must be a MaterialCardView or the cast throws. The description view
                    // becomes the binding's detail and title its label, which onBindViewHolder
                    // reads back.
                    return new FavoriteViewHolder(this, new ListItemBinding((MaterialCardView) inflate, textView, linearLayout, textView2));
                }
                missingId = R.id.title;
            } else {
                missingId = R.id.item;
            }
        }
        // Thrown when description, item or title is missing from the inflated layout.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(missingId)));
    }
}
