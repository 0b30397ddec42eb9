/*
 * Handles clicks on FragmentHome views, with the type given at construction choosing the action.
 * Type 0 opens a copy popup anchored at the clicked view, and its item clicks go to
 * HomeMenuListener. Types 1 and 2 open the fragment's context menu for the IPv4 or IPv6 view, but
 * only once that address is non-empty. Any other type starts AddressBookActivity.
 */
package app.ui.listener;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.lanlalin.myip.ipaddress.speedtest.R;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.AddressBookActivity;
import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentHome;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.GeoIpViewModel;

import util.Checks;

public final class HomeClickListener implements View.OnClickListener {

    /* Selects which of the fragment's click actions this instance handles. */
    public final int type;

    public final FragmentHome fragment;

    public HomeClickListener(FragmentHome fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        FragmentHome fragmentHome = this.fragment;
        switch (this.type) {
            case 0:
                // Gravity.END aligns the popup with the end edge of the anchor view. 0 means no
                // style attribute, and the given style resource is used instead.
                PopupMenu popupMenu = new PopupMenu(fragmentHome.requireContext(), view, Gravity.END, 0,
                    R.style.Widget_App_PopupMenu);
                popupMenu.setForceShowIcon(true);
                popupMenu.inflate(R.menu.home_context_copy_menu);
                popupMenu.setOnMenuItemClickListener(new HomeMenuListener(fragmentHome));
                popupMenu.show();
                return;

            case 1:
                GeoIpViewModel geoIpViewModel = fragmentHome.geoIpViewModel;
                String ipv4;
                // The address is read while holding the view model's lock, so the read is ordered
                // with any other code that synchronizes on the same lock. An empty address means
                // no menu is shown.
                synchronized (geoIpViewModel.lock) {
                    ipv4 = geoIpViewModel.ipv4Address;
                }
                if (!Checks.isEmpty(ipv4)) {
                    // ipv4ViewSelected is set before showContextMenu: true for the IPv4 view, false
                    // for the IPv6 view.
                    fragmentHome.ipv4ViewSelected = true;
                    fragmentHome.showContextMenu(view);
                }
                return;

            case 2:
                GeoIpViewModel viewModel = fragmentHome.geoIpViewModel;
                String ipv6;
                synchronized (viewModel.lock) {
                    ipv6 = viewModel.ipv6Address;
                }
                // Same check as the IPv4 case, but on ipv6Address, and the flag is set to false.
                if (!Checks.isEmpty(ipv6)) {
                    fragmentHome.ipv4ViewSelected = false;
                    fragmentHome.showContextMenu(view);
                }
                return;

            default:
                fragmentHome.startActivity(new Intent(fragmentHome.requireContext(), AddressBookActivity.class));
                return;
        }
    }
}
