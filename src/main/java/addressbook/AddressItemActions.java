/*
 * Turns the home list's row callbacks into actions. Edit launches the fragment's result launcher
 * with the row id. Delete asks for confirmation in a dialog before handing the item and view model
 * to the OK listener. The favorite toggle writes the inverted home-visibility flag through the
 * repository in a background task.
 */
package addressbook;

import app.speedtest.list.AddressItemListener;

import app.address.SetAddressVisibilityTask;

import androidx.appcompat.app.AlertDialog;

import app.callback.CallbackDispatcher;

import com.lanlalin.myip.ipaddress.speedtest.R;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.AddressViewModel;

import app.database.AddressEntity;


import callbacks.DialogCancelListener;

import app.ui.listener.DialogClickListener;

import app.utils.AppUtils;

public final class AddressItemActions extends AddressItemListener {

    /**
     * Supplies the launcher, context and resources; the fragment must be attached, since
     * requireContext throws otherwise.
     */
    public final AddressBookHomeFragment fragment;

    public final AddressViewModel viewModel;

    public AddressItemActions(AddressBookHomeFragment fragment, AddressViewModel viewModel) {
        this.fragment = fragment;
        this.viewModel = viewModel;
    }

    @Override
    public void onEditClicked(AddressEntity item) {
        fragment.resultLauncher.launch(item.getId());
    }

    @Override
    public void onDeleteClicked(AddressEntity item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
        // The title string is formatted with the item's display name.
        builder.setTitle(fragment.getResources().getString(R.string.dialog_delete_address_title, item.getDisplayName()));
        builder.setMessage(R.string.dialog_delete_address_message);
        builder.setPositiveButton(android.R.string.ok, new DialogClickListener(1, viewModel, item));
        builder.setNegativeButton(android.R.string.cancel, new DialogCancelListener(5));
        builder.show();
    }

    @Override
    public void onFavoriteToggled(AddressEntity item) {
        long id = item.getId();
        // The new value is the opposite of the item's current flag, so a visible item is sent
        // false; the item object itself is not changed here.
        boolean flag = !item.isHomeVisible();
        AppUtils.submitTask(new SetAddressVisibilityTask(viewModel.repository, flag, id), null)
                .addOnCompleteListener(new CallbackDispatcher(this, 9));
    }
}
