package app.ui.listener;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentDnsTest;

/**
 * Holds a FragmentDnsTest reference that is set once and never replaced. It is the callback of
 * the screen's lists and of its history sheet: an expanded sheet shows the fab, whose click
 * collapses the sheet again (DnsTestClickListener 1).
 */
public final class DnsTestFragmentRef extends BottomSheetBehavior.BottomSheetCallback {
    public final FragmentDnsTest fragment;

    public DnsTestFragmentRef(FragmentDnsTest fragmentDnsTest) {
        this.fragment = fragmentDnsTest;
    }

    @Override
    public final void onStateChanged(@NonNull View bottomSheet, int newState) {
        if (newState == BottomSheetBehavior.STATE_EXPANDED) {
            fragment.setFabVisible(true);
        }
    }

    @Override
    public final void onSlide(@NonNull View bottomSheet, float slideOffset) {
    }
}
