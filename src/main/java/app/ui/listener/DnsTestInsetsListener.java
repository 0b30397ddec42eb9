/*
 * Listens for both the fragment's window insets and the scrolling of its history list. Insets set
 * availableHeight, which DnsTestTask kind 2 later uses as the bottom sheet height, and pass the
 * system-bar insets to the app bar wrapper and the fab as InsetsMessage 0 and 1. Scrolling fades
 * the history header shadow in or out.
 */
package app.ui.listener;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.widget.NestedScrollView;

import androidx.core.graphics.Insets;
import app.utils.AppUtils;
import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentDnsTest;

public final class DnsTestInsetsListener implements OnApplyWindowInsetsListener, NestedScrollView.OnScrollChangeListener {

    public final int kind;
    public final FragmentDnsTest fragment;

    public DnsTestInsetsListener(FragmentDnsTest fragmentDnsTest, int kind) {
        this.kind = kind;
        this.fragment = fragmentDnsTest;
    }

    @Override
    public final void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        FragmentDnsTest fragmentDnsTest = this.fragment;
        // historyShadowShown tracks whether the shadow is shown, so each fade starts only on a
        // change. It fades out at scroll 0 and fades in to 0.15 on any positive scroll.
        if (scrollY == 0 && fragmentDnsTest.historyShadowShown) {
            fragmentDnsTest.historyShadowShown = false;
            // Only the alpha goes to zero. The shadow view stays in the layout, so fading it back
            // in needs no relayout.
            fragmentDnsTest.binding.headerHistoryShadow.animate().alpha(0.00f)
                .start();
        } else if (scrollY > 0) {
            if (!fragmentDnsTest.historyShadowShown) {
                fragmentDnsTest.binding.headerHistoryShadow.animate().alpha(0.15f).start();
                fragmentDnsTest.historyShadowShown = true;
            }
        } else {
            fragmentDnsTest.getClass();
        }
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(
        View view,
        WindowInsetsCompat windowInsets
    ) {
        FragmentDnsTest fragmentDnsTest = this.fragment;
        Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
        // The height left between the status and navigation bars. For example, a window height of
        // 2400 with a top inset of 80 and a bottom inset of 48 gives 2272.
        fragmentDnsTest.availableHeight =
            fragmentDnsTest.windowSize.height() - insets.top - insets.bottom;
        AppUtils.setMarginForItem(
            fragmentDnsTest.binding.appBarWrapper,
            new InsetsMessage(0, insets));
        AppUtils.setMarginForItem(
            fragmentDnsTest.binding.fab,
            new InsetsMessage(1, insets));
        // Returning CONSUMED stops these insets from being dispatched to child views, so the two
        // margins set above are the only place they are applied.
        return WindowInsetsCompat.CONSUMED;
    }
}
