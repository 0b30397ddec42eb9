/*
 * Plain holder of the 21 view references of the search screen, filled positionally by its
 * constructor and never changed afterwards. Nothing here inflates, checks or wires the views.
 * Readers use the fields directly, or reach the whole tree through getRoot.
 */
package databinding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.lanlalin.myip.ipaddress.speedtest.ui.control.IPDataView;

/**
 * View binding of R.layout.fragment_search; FragmentSearch looks the views up.
 */
public final class FragmentSearchBinding {
    /**
     * Top of the tree; getRoot returns this same object.
     */
    public final CoordinatorLayout root;
    public final AppBarLayout appBarWrapper;
    public final LinearLayout btnQuery;
    public final NestedScrollView content;
    public final ConstraintLayout contentView;
    public final LinearLayout ipSearchWrapper;
    /**
     * ipView has the IPDataView type that HomeBinding uses for ipv4 and ipv6.
     */
    public final IPDataView ipView;
    public final FrameLayout ipViewWrapper;
    public final TextView lbQuery;
    public final ImageView lbQueryIcon;
    public final TextView lbSearchSummary;
    /**
     * mapView and lbQueryIcon are both ImageView, and mapWrapper and queryWrapper are both
     * MaterialCardView, so only argument order keeps each pair apart.
     */
    public final TextView mapIndicator;
    public final ConstraintLayout mapItem;
    public final CircularProgressIndicator mapProgressBar;
    public final ImageView mapView;
    public final MaterialCardView mapWrapper;
    public final MaterialCardView queryWrapper;
    public final RecyclerView recyclerViewSummary;
    /**
     * searchBtn is typed TextView and btnQuery LinearLayout, so neither offers Button-specific
     * methods through these fields.
     */
    public final TextView searchBtn;
    public final LinearLayout searchPane;
    public final MaterialToolbar toolBar;

    /**
     * After root, the parameters follow the fields in alphabetical order. Four TextView, three
     * LinearLayout and two ConstraintLayout parameters share a type, so swapping two of the same
     * kind still compiles but quietly wires the wrong view.
     */
    public FragmentSearchBinding(CoordinatorLayout root, AppBarLayout appBarWrapper, LinearLayout btnQuery,
            NestedScrollView content, ConstraintLayout contentView, LinearLayout ipSearchWrapper,
            IPDataView ipView, FrameLayout ipViewWrapper, TextView lbQuery, ImageView lbQueryIcon,
            TextView lbSearchSummary, TextView mapIndicator, ConstraintLayout mapItem,
            CircularProgressIndicator mapProgressBar, ImageView mapView, MaterialCardView mapWrapper,
            MaterialCardView queryWrapper, RecyclerView recyclerViewSummary, TextView searchBtn,
            LinearLayout searchPane, MaterialToolbar toolBar) {
        this.root = root;
        this.appBarWrapper = appBarWrapper;
        this.btnQuery = btnQuery;
        this.content = content;
        this.contentView = contentView;
        this.ipSearchWrapper = ipSearchWrapper;
        this.ipView = ipView;
        this.ipViewWrapper = ipViewWrapper;
        this.lbQuery = lbQuery;
        this.lbQueryIcon = lbQueryIcon;
        this.lbSearchSummary = lbSearchSummary;
        this.mapIndicator = mapIndicator;
        this.mapItem = mapItem;
        this.mapProgressBar = mapProgressBar;
        this.mapView = mapView;
        this.mapWrapper = mapWrapper;
        this.queryWrapper = queryWrapper;
        this.recyclerViewSummary = recyclerViewSummary;
        this.searchBtn = searchBtn;
        this.searchPane = searchPane;
        this.toolBar = toolBar;
    }

    /**
     * Returns root, the CoordinatorLayout at the top of the tree.
     */
    public CoordinatorLayout getRoot() {
        return root;
    }
}
