package app.ui.listener;

import android.content.Intent;
import android.view.View;

import com.lanlalin.myip.ipaddress.speedtest.R;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.AddressBookActivity;
import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentHome;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.GeoIpViewModel;

import app.common.CommonUtils;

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
                androidx.appcompat.widget.x_2 popupMenu = new androidx.appcompat.widget.x_2(fragmentHome.N(), view, 8388613, R.style.Widget_App_PopupMenu);
                g.a0_2 popupHelper = (g.a0_2) popupMenu.d;
                popupHelper.h = true;
                g.x_2 popup = popupHelper.j;
                if (popup != null) {
                    popup.q(true);
                }
                popupMenu.h(R.menu.home_context_copy_menu);
                popupMenu.e = new HomeMenuListener(fragmentHome);
                g.a0_2 showHelper = (g.a0_2) popupMenu.d;
                boolean shown = false;
                // If b() returns false and f is null, nothing is shown and IllegalStateException
                // is thrown.
                if (!showHelper.b()) {
                    if (showHelper.f != null) {
                        showHelper.d(0, 0, false, false);
                        shown = true;
                    }
                } else {
                    shown = true;
                }
                if (!shown) {
                    throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
                }

                return;

            case 1:
                GeoIpViewModel geoIpViewModel = fragmentHome.geoIpViewModel;
                String firstIp;
                // The IP is read under the view model's lock. A null or empty IP makes the click
                // do nothing.
                synchronized (geoIpViewModel.lock) {
                    firstIp = geoIpViewModel.firstIp;
                }
                if (!CommonUtils.isEmpty(firstIp)) {
                    // isIpv6Mode is set before showContextMenu: true for the first IP view, false
                    // for the second.
                    fragmentHome.isIpv6Mode = true;
                    fragmentHome.showContextMenu(view);
                }
                return;

            case 2:
                GeoIpViewModel viewModel = fragmentHome.geoIpViewModel;
                String secondIp;
                synchronized (viewModel.lock) {
                    secondIp = viewModel.secondIp;
                }
                if (!CommonUtils.isEmpty(secondIp)) {
                    fragmentHome.isIpv6Mode = false;
                    fragmentHome.showContextMenu(view);
                }
                return;

            default:
                fragmentHome.getClass();
                // Any other type opens AddressBookActivity.
                fragmentHome.S(new Intent(fragmentHome.N(), (Class<?>) AddressBookActivity.class));
                return;
        }
    }
}
