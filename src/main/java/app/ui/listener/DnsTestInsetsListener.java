package app.ui.listener;

import android.view.View;

import androidx.core.widget.NestedScrollView;

import app.core.InsetsValues;
import app.insets.InsetsListenerOwner;
import app.scroll.ScrollStateListener;
import app.util2.ScrollListener;
import app.utils.AppUtils;
import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentDnsTest;
import j0.i2_2;

public final class DnsTestInsetsListener implements InsetsListenerOwner, ScrollStateListener, ScrollListener {

    public final int req;
    public final FragmentDnsTest fragment;

    public DnsTestInsetsListener(FragmentDnsTest fragmentDnsTest, int i10) {
        this.req = i10;
        this.fragment = fragmentDnsTest;
    }

    @Override
    public final void onScrollChanged(NestedScrollView nestedScrollView, int scrollY) {
        FragmentDnsTest fragmentDnsTest = this.fragment;
        // sheetExpandedFlag tracks whether the shadow is shown, so each fade starts only on a
        // change. It fades out at scroll 0 and fades in to 0.15 on any positive scroll.
        if (scrollY == 0 && fragmentDnsTest.sheetExpandedFlag) {
            fragmentDnsTest.sheetExpandedFlag = false;
            fragmentDnsTest.binding.scrollShadow.animate().alpha(0.00f)
                .start();
        } else if (scrollY > 0) {
            if (!fragmentDnsTest.sheetExpandedFlag) {
                fragmentDnsTest.binding.scrollShadow.animate().alpha(0.15f).start();
                fragmentDnsTest.sheetExpandedFlag = true;
            }
        } else {
            int unused = FragmentDnsTest.event5;
            fragmentDnsTest.getClass();
        }
    }

    @Override
    public final i2_2 onApplyWindowInsets(
        View view,
        i2_2 windowInsets
    ) {
        int unused = FragmentDnsTest.event5;
        FragmentDnsTest fragmentDnsTest = this.fragment;
        fragmentDnsTest.getClass();
        InsetsValues insets = windowInsets.a(7);
        // Usable height is the window height minus the top and bottom insets, e.g. 2000 - 80 - 120
        // = 1800. DnsTestTask uses it as the results container height.
        fragmentDnsTest.sessionCounter =
            fragmentDnsTest.windowSize.height() - insets.top - insets.bottom;
        AppUtils.setMarginForItem(
            fragmentDnsTest.binding.header,
            new InsetsMessage(0, insets));
        AppUtils.setMarginForItem(
            fragmentDnsTest.binding.fab,
            new InsetsMessage(1, insets));
        return i2_2.b;
    }
}
