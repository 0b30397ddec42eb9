package app.ui.listener;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.lanlalin.myip.ipaddress.speedtest.R;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.AddressBookActivity;
import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentHome;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.GeoIpViewModel;

import util.Checks;

/**
 * Click handler for FragmentHome; type selects the action.
 */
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
                // 8388613 is Gravity.END.
                PopupMenu popupMenu = new PopupMenu(fragmentHome.requireContext(), view, 8388613, 0, R.style.Widget_App_PopupMenu);
                // Icons are forced on, which PopupMenu hides by default.
                popupMenu.setForceShowIcon(true);
                popupMenu.inflate(R.menu.home_context_copy_menu);
                popupMenu.setOnMenuItemClickListener(new HomeMenuListener(fragmentHome));
                popupMenu.show();
                return;

            case 1:
                GeoIpViewModel geoIpViewModel = fragmentHome.geoIpViewModel;
                String firstIp;
                // The IP is read under the view model's lock. A null or empty IP makes the click
                // do nothing.
                synchronized (geoIpViewModel.lock) {
                    firstIp = geoIpViewModel.ipv4Address;
                }
                if (!Checks.isEmpty(firstIp)) {
                    // ipv4ViewSelected is set before showContextMenu: true for the IPv4 view, false
                    // for the IPv6 view.
                    fragmentHome.ipv4ViewSelected = true;
                    fragmentHome.showContextMenu(view);
                }
                return;

            case 2:
                GeoIpViewModel viewModel = fragmentHome.geoIpViewModel;
                String secondIp;
                synchronized (viewModel.lock) {
                    secondIp = viewModel.ipv6Address;
                }
                if (!Checks.isEmpty(secondIp)) {
                    fragmentHome.ipv4ViewSelected = false;
                    fragmentHome.showContextMenu(view);
                }
                return;

            default:
                fragmentHome.getClass();
                // Any other type opens AddressBookActivity.
                fragmentHome.startActivity(new Intent(fragmentHome.requireContext(), (Class<?>) AddressBookActivity.class));
                return;
        }
    }
}
