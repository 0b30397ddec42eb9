/*
 * Handles a dialog click in one of two modes, chosen by the type passed at construction. Type 0
 * acts on a string for FragmentDnsTest: it copies the string or runs it as a search. Any other
 * type runs an AddressCallable task on an AddressEntity's id through the AddressViewModel's
 * repository. target and argument are stored untyped and cast inside each branch.
 */
package app.ui.listener;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.lanlalin.myip.ipaddress.speedtest.R;
import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentDnsTest;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.AddressViewModel;

import app.address.AddressCallable;
import app.address.AddressRepository;
import app.callback.UiActionConsumer;
import app.common.CommonUtils;
import androidx.navigation.Navigation;
import app.database.AddressEntity;
import app.utils.AppUtils;

import java.util.Optional;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    /**
     * Mode selector: 0 picks the DNS test copy or search action, and any other value picks the
     * address task.
     */
    public final int type;

    /**
     * Object the action runs on. It is cast to FragmentDnsTest for type 0 and to AddressViewModel
     * otherwise, so a mismatch throws ClassCastException when clicked.
     */
    public final Object target;

    /**
     * Data for the action: the String text for type 0, or an AddressEntity otherwise.
     */
    public final Object argument;

    public DialogClickListener(int type, Object target, Object argument) {
        this.type = type;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.type) {
            case 0:
                FragmentDnsTest fragmentDnsTest = (FragmentDnsTest) this.target;
                String text = (String) this.argument;

                // Item index 0 copies the text. The Toast appears only when CommonUtils.copyText
                // returns true.
                if (which == 0) {
                    if (CommonUtils.copyText(fragmentDnsTest.requireContext(), text)) {
                        Toast.makeText(fragmentDnsTest.requireContext(), R.string.copied,
                            Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // Any other item makes the text the search query. An exception from findNavController
                    // is swallowed, and the consumer is then skipped.
                    fragmentDnsTest.searchViewModel.search(text);
                    CoordinatorLayout root = fragmentDnsTest.binding.root;
                    Optional optional;
                    try {
                        optional = Optional.of(Navigation.findNavController(root));
                    } catch (Exception e) {
                        optional = Optional.empty();
                    }
                    optional.ifPresent(new UiActionConsumer(9));
                }
                return;

            default:
                // Runs AddressCallable for the entity's id through AppUtils.callTask, then
                // dismisses the dialog.
                AddressViewModel addressViewModel = (AddressViewModel) this.target;
                long id = ((AddressEntity) this.argument).getId();
                AddressRepository addressRepository = addressViewModel.repository;
                // Calling getClass() throws NullPointerException when repository is null, before
                // any task is built.
                addressRepository.getClass();
                AppUtils.callTask(new AddressCallable(addressRepository, id, 0), null);
                // The dialog is dismissed after callTask returns, whatever the task produces.
                dialogInterface.dismiss();
                return;
        }
    }
}
