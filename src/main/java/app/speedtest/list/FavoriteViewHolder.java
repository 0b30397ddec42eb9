package app.speedtest.list;

import androidx.appcompat.widget.x_2;

import com.google.android.material.card.MaterialCardView;
import com.lanlalin.myip.ipaddress.speedtest.R;

import app.database.AddressEntity;
import binding.ListItemBinding;
import menu.AnchoredMenuHelper;
import menu.IconPopup;
import recycler.ItemViewHolder;

public final class FavoriteViewHolder extends ItemViewHolder {
    public static final int DEFAULT_FLAGS = 0;

    public final ListItemBinding binding;

    public final FavoriteAdapter owner;

    public FavoriteViewHolder(FavoriteAdapter adapter, ListItemBinding binding) {
        super((MaterialCardView) binding.root);

        this.owner = adapter;
        this.binding = binding;
    }

    /**
     * Opens the edit menu anchored to this card for the given entity.
     */
    public final void showPopupMenu(AddressEntity addressEntity) {
        x_2 popupMenu = new x_2(this.owner.context,
                (MaterialCardView) this.binding.root, 48, R.style.Widget_App_PopupMenu_FavAddr);

        AnchoredMenuHelper helper = (AnchoredMenuHelper) popupMenu.d;
        // Icons are forced on the helper and also on its popup if that already exists.
        helper.forceShowIcon = true;
        IconPopup popup = helper.popup;
        if (popup != null) {
            popup.setForceShowIcon(true);
        }

        popupMenu.h(R.menu.menu_edit_addr_popup);

        popupMenu.e = new androidx.fragment.app.f_2(8, this, addressEntity);

        AnchoredMenuHelper helper2 = (AnchoredMenuHelper) popupMenu.d;

        // A menu already showing is left as is. Showing without an anchor view throws
        // IllegalStateException.
        if (!helper2.isShowing()) {
            if (helper2.anchorView != null) helper2.show(0, 0, false, false);
            else throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
        }
    }
}
