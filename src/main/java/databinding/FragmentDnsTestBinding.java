/*
 * Plain holder of the 31 view references of the DNS test screen. It does no inflation or lookup
 * itself: whoever builds it passes every view to the constructor, and the final fields keep those
 * references for the binding's whole life. No argument is checked, so a null passed in stays null
 * in its field.
 */
package databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.lanlalin.myip.ipaddress.speedtest.ui.control.IconValueView;
import com.lanlalin.myip.ipaddress.speedtest.ui.control.Label;

/**
 * View binding of R.layout.fragment_dns_test; FragmentDnsTest looks the views up.
 */
public final class FragmentDnsTestBinding {
    /**
     * Top of the view tree, also returned by getRoot. This is the view to attach to a window or to
     * return as a fragment's view.
     */
    public final CoordinatorLayout root;
    public final ConstraintLayout appBarContent;
    public final AppBarLayout appBarWrapper;
    public final ConstraintLayout bottomSheet;
    public final Button btnClearHistory;
    public final FrameLayout btnStart;
    public final TextView btnStartLabel;
    public final TextView description;
    public final ExtendedFloatingActionButton fab;
    public final View headerHistoryShadow;
    public final Label historyChip;
    public final LinearLayout historyViewWrapper;
    /**
     * Five fields share the type IconValueView: this one, lbISPFound, lbProgress, lbServerFound
     * and lbTestCounter. The compiler cannot catch two of them passed in the wrong order.
     */
    public final IconValueView lbCountryFound;
    public final IconValueView lbISPFound;
    public final TextView lbNoHistory;
    public final IconValueView lbProgress;
    public final IconValueView lbServerFound;
    public final TextView lbStatus;
    public final IconValueView lbTestCounter;
    public final NestedScrollView nestedScrollViewHistory;
    /**
     * placeHolder, progressOverview, sheetBody and sheetHeader are also all LinearLayout, another
     * group that only argument order keeps apart.
     */
    public final LinearLayout placeHolder;
    public final CircularProgressIndicator progressBar;
    public final LinearLayout progressOverview;
    /**
     * recyclerView and recyclerViewHistory are neighbouring parameters of the same type, so their
     * order in the constructor alone decides which list each field refers to.
     */
    public final RecyclerView recyclerView;
    public final RecyclerView recyclerViewHistory;
    public final LinearLayout sheetBody;
    /**
     * sheetDivider, sheetDividerShadow and sheetDrawer are typed as plain View, so any view class
     * fits them.
     */
    public final View sheetDivider;
    public final View sheetDividerShadow;
    public final View sheetDrawer;
    public final LinearLayout sheetHeader;
    public final TextView title;

    /**
     * After root, the parameters run in the same alphabetical order as the fields. A caller must
     * pass the views in exactly this order, because many neighbours share a type such as TextView,
     * LinearLayout or View.
     */
    public FragmentDnsTestBinding(CoordinatorLayout root, ConstraintLayout appBarContent,
            AppBarLayout appBarWrapper, ConstraintLayout bottomSheet, Button btnClearHistory,
            FrameLayout btnStart, TextView btnStartLabel, TextView description,
            ExtendedFloatingActionButton fab, View headerHistoryShadow, Label historyChip,
            LinearLayout historyViewWrapper, IconValueView lbCountryFound, IconValueView lbISPFound,
            TextView lbNoHistory, IconValueView lbProgress, IconValueView lbServerFound, TextView lbStatus,
            IconValueView lbTestCounter, NestedScrollView nestedScrollViewHistory, LinearLayout placeHolder,
            CircularProgressIndicator progressBar, LinearLayout progressOverview, RecyclerView recyclerView,
            RecyclerView recyclerViewHistory, LinearLayout sheetBody, View sheetDivider,
            View sheetDividerShadow, View sheetDrawer, LinearLayout sheetHeader, TextView title) {
        this.root = root;
        this.appBarContent = appBarContent;
        this.appBarWrapper = appBarWrapper;
        this.bottomSheet = bottomSheet;
        this.btnClearHistory = btnClearHistory;
        this.btnStart = btnStart;
        this.btnStartLabel = btnStartLabel;
        this.description = description;
        this.fab = fab;
        this.headerHistoryShadow = headerHistoryShadow;
        this.historyChip = historyChip;
        this.historyViewWrapper = historyViewWrapper;
        this.lbCountryFound = lbCountryFound;
        this.lbISPFound = lbISPFound;
        this.lbNoHistory = lbNoHistory;
        this.lbProgress = lbProgress;
        this.lbServerFound = lbServerFound;
        this.lbStatus = lbStatus;
        this.lbTestCounter = lbTestCounter;
        this.nestedScrollViewHistory = nestedScrollViewHistory;
        this.placeHolder = placeHolder;
        this.progressBar = progressBar;
        this.progressOverview = progressOverview;
        this.recyclerView = recyclerView;
        this.recyclerViewHistory = recyclerViewHistory;
        this.sheetBody = sheetBody;
        this.sheetDivider = sheetDivider;
        this.sheetDividerShadow = sheetDividerShadow;
        this.sheetDrawer = sheetDrawer;
        this.sheetHeader = sheetHeader;
        this.title = title;
    }

    /**
     * Returns the same CoordinatorLayout that is held in root.
     */
    public CoordinatorLayout getRoot() {
        return root;
    }
}
