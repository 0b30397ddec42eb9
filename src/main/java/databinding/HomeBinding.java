/*
 * Holds the views of the home screen, passed in by its creator and never changed: three
 * FrameLayouts, one LanDataView and two IPDataViews, a RecyclerView, a SwipeRefreshLayout and two
 * ViewStubs.
 */
package databinding;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanlalin.myip.ipaddress.speedtest.ui.control.IPDataView;
import com.lanlalin.myip.ipaddress.speedtest.ui.control.LanDataView;

/**
 * View binding of fragment_home.
 */
public final class HomeBinding {
    public final FrameLayout root;
    public final LinearLayout content;
    public final FrameLayout ipViewLan;
    public final FrameLayout ipViewV4;
    public final FrameLayout ipViewV6;
    public final LanDataView iplan;
    public final IPDataView ipv4;
    public final IPDataView ipv6;
    public final LinearLayout pingOtherGroup;
    public final RecyclerView recyclerView;
    public final View statusBarOpacity;
    public final SwipeRefreshLayout swipeLayout;
    /**
     * When a ViewStub is inflated it replaces itself in its parent, so after inflate() these
     * fields still point to the stub, not to the new view. Use the view that inflate() returns.
     */
    public final ViewStub viewStubPing;
    public final ViewStub viewStubPingPlaceholder;

    /**
     * The parameters match the field order. ipViewLan, ipViewV4 and ipViewV6 are all FrameLayout,
     * and ipv4 and ipv6 share a type, so their order alone decides which is which.
     */
    public HomeBinding(FrameLayout root, LinearLayout content, FrameLayout ipViewLan, FrameLayout ipViewV4,
                       FrameLayout ipViewV6, LanDataView iplan, IPDataView ipv4, IPDataView ipv6,
                       LinearLayout pingOtherGroup, RecyclerView recyclerView, View statusBarOpacity,
                       SwipeRefreshLayout swipeLayout, ViewStub viewStubPing, ViewStub viewStubPingPlaceholder) {
        this.root = root;
        this.content = content;
        this.ipViewLan = ipViewLan;
        this.ipViewV4 = ipViewV4;
        this.ipViewV6 = ipViewV6;
        this.iplan = iplan;
        this.ipv4 = ipv4;
        this.ipv6 = ipv6;
        this.pingOtherGroup = pingOtherGroup;
        this.recyclerView = recyclerView;
        this.statusBarOpacity = statusBarOpacity;
        this.swipeLayout = swipeLayout;
        this.viewStubPing = viewStubPing;
        this.viewStubPingPlaceholder = viewStubPingPlaceholder;
    }

    /**
     * Returns root, the FrameLayout at the top of the screen.
     */
    public FrameLayout getRoot() {
        return root;
    }
}
