/*
 * Routes clicks from several unrelated views through one listener class: the constructor stores a
 * target object and a kind, and onClick casts target to the type that kind implies before acting
 * on it. Kinds 3, 6, 7 and 8 forward to a callback, the update manager, a settings item or a DNS
 * row, and every other kind is treated as a home ping-list row. The target must match its kind, or
 * the cast throws ClassCastException when the view is clicked.
 */
package handler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Optional;

import app.speedtest.list.ActionConsumer;
import app.speedtest.list.DnsInfoViewHolder;
import app.speedtest.list.HistoryPingViewHolder;
import app.database.AddressEntity;
import app.ui.listener.HomeRef;
import app.ui.callbacks.OnClickAction;
import app.ui.callbacks.UpdateStateListener;

import com.lanlalin.myip.ipaddress.speedtest.ui.control.MenuItemView;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.HomeViewModel;

/**
 * Click listener for several views; kind selects the action and the type of target.
 */
public final class ClickHandler implements View.OnClickListener {
    /**
     * Its runtime type depends on kind, and nothing checks that pairing when the handler is built.
     */
    public final Object target;
    public final int kind;

    public ClickHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 3: {
                // Terms text of the start-up dialog: forwarded to its action.
                ((OnClickAction) target).onClick();
                return;
            }
            case 6: {
                // Install action of the "update downloaded" snackbar.
                ((UpdateStateListener) target).activity.updateManager.completeUpdate();
                return;
            }
            case 7: {
                // Inner row of a settings item: fires the listener set on the item itself.
                ((MenuItemView) target).performClick();
                return;
            }
            case 8: {
                // DNS-test result row: offers copy / look up for its IP.
                DnsInfoViewHolder holder = (DnsInfoViewHolder) target;
                // ofNullable makes the click do nothing while the owner has no callback set.
                Optional.ofNullable(holder.owner.callback).ifPresent(new ActionConsumer(holder.item.address, 0));
                return;
            }
            default: {
                // Kind 9: a row of the home ping list makes its address the default one; Home
                // shows it in the ping card and lists the others (saved as default on pause).
                HistoryPingViewHolder holder = (HistoryPingViewHolder) target;
                // The position is read at click time, so it reflects moves made since binding;
                // NO_POSITION means the holder is not bound to an adapter item at the moment, and
                // the click is dropped.
                int position = holder.getBindingAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                AddressEntity address = (AddressEntity) holder.owner.items.get(position);
                holder.owner.getCallback().ifPresent(callback -> {
                    HomeViewModel homeViewModel = ((HomeRef) callback).fragment.homeViewModel;
                    homeViewModel.selectedAddress = address;
                    homeViewModel.selectedAddressData.setValue(address);
                    // Setting homeAddresses to its own current value still notifies its observers,
                    // which makes them rebuild the list around the new selection.
                    homeViewModel.homeAddresses.setValue(homeViewModel.homeAddresses.getValue());
                });
                return;
            }
        }
    }
}
