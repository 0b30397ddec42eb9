/*
 * Holds one favorite address card and, when asked, shows its edit popup menu anchored to the card.
 * A chosen menu item goes to FavoriteMenuListener with this holder and the entity the menu was
 * opened for.
 */
package app.speedtest.list;

import android.view.Gravity;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlalin.myip.ipaddress.speedtest.R;

import app.database.AddressEntity;
import binding.ListItemBinding;

public final class FavoriteViewHolder extends RecyclerView.ViewHolder {
    public final ListItemBinding binding;

    public final FavoriteAdapter owner;

    public FavoriteViewHolder(FavoriteAdapter adapter, ListItemBinding binding) {
        super(binding.root);

        this.owner = adapter;
        this.binding = binding;
    }

    public final void showPopupMenu(AddressEntity addressEntity) {
        // The popup uses the adapter's context and the FavAddr popup style, anchored at the card
        // root with Gravity.TOP.
        PopupMenu popupMenu = new PopupMenu(this.owner.context,
                this.binding.root, Gravity.TOP, 0, R.style.Widget_App_PopupMenu_FavAddr);

        // Icons are forced on the popup.
        popupMenu.setForceShowIcon(true);

        popupMenu.inflate(R.menu.menu_edit_addr_popup);

        // The listener captures the entity passed in, so each popup acts on the address it was
        // opened for.
        popupMenu.setOnMenuItemClickListener(new FavoriteMenuListener(this, addressEntity));

        // A menu already showing is left as is.
        popupMenu.show();
    }
}
