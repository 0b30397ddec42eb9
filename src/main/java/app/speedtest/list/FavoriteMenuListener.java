/*
 * Handles one favourite card's popup menu for the entity it was created with, reaching the
 * favourites fragment through the card holder's owner. Returning true tells the popup the item was
 * handled; false leaves it unhandled.
 */
package app.speedtest.list;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.lanlalin.myip.ipaddress.speedtest.R;

import addressbook.AddressBookFavoritesFragment;
import addressbook.FragmentHolder;
import app.address.SetAddressVisibilityTask;
import app.callback.CallbackDispatcher;
import app.database.AddressEntity;
import app.utils.AppUtils;

/**
 * Items of a favourite card's menu (menu_edit_addr_popup): edit the address, or remove it from
 * Home (failure reported by CallbackDispatcher kind 8).
 */
public final class FavoriteMenuListener implements PopupMenu.OnMenuItemClickListener {
    public final FavoriteViewHolder holder;
    public final AddressEntity item;

    public FavoriteMenuListener(FavoriteViewHolder holder, AddressEntity item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        FragmentHolder fragmentHolder = holder.owner.listener;
        // With no fragment attached to the owning adapter, the click is reported as unhandled and
        // nothing runs.
        if (fragmentHolder == null) {
            return false;
        }
        AddressBookFavoritesFragment fragment = fragmentHolder.fragment;
        int itemId = menuItem.getItemId();
        if (itemId == R.id.action_edit) {
            // Starts the fragment's result launcher with the address id as its input.
            fragment.resultLauncher.launch(item.getId());
            return true;
        }
        if (itemId == R.id.action_remove) {
            // Runs asynchronously through the view model's repository with visibility false; the
            // method returns true before the task finishes.
            AppUtils.submitTask(new SetAddressVisibilityTask(fragment.viewModel.repository, false, item.getId()), null)
                    .addOnCompleteListener(new CallbackDispatcher(fragment, 8));
            return true;
        }
        return false;
    }
}
