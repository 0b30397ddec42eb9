package app.ui.listener;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentDnsTest;

/**
 * Follows the history sheet of the DNS test screen: while the sheet is expanded the fab is shown,
 * which collapses it again; a collapsed sheet hides the fab.
 */
public final class DnsTestRef extends BottomSheetBehavior.BottomSheetCallback {

    public final FragmentDnsTest fragment;

    public DnsTestRef(FragmentDnsTest fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onStateChanged(@NonNull View bottomSheet, int newState) {
        if (newState == BottomSheetBehavior.STATE_EXPANDED) {
            fragment.setProgressVisible(true);
        } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
            fragment.setProgressVisible(false);
        }
    }

    @Override
    public final void onSlide(@NonNull View bottomSheet, float slideOffset) {
    }
}
