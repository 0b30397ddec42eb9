/*
 * Builds and drives the screen that looks up geo-IP information for a typed query and shows it
 * with a map image and a list of past searches. onCreate takes the search and geo-IP view models
 * from the activity, and onCreateView must run before the other methods because it builds the
 * binding, icons, colors and suggestion adapter they all read. Data arrives from LiveData (loading
 * state, results, map image, merged result, search history) through observers tied to the view
 * lifecycle, and user actions come back through click, query and menu listeners. performSearch and
 * the copy menu actions share ipInfo and currentQuery: a search clears the former and records the
 * latter.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.fragment;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProvider;
import androidx.room.RoomSQLiteQuery;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.lanlalin.myip.ipaddress.speedtest.R;
import com.lanlalin.myip.ipaddress.speedtest.ui.control.IPDataView;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.GeoIpViewModel;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.SearchViewModel;

import app.callback.CallbackDispatcher;

import history.SearchHistoryDao;

import data.DataTask;

import databinding.FragmentSearchBinding;

import app.ui.listener.HiltInjectedFragment;
import app.ui.listener.SearchActionExpandListener;
import app.ui.listener.SearchClickHandler;
import app.ui.listener.SearchHolder;
import app.ui.listener.SearchObserver;

import geoip.GeoIpInfo;

import handler.SharedHandler;



import java.util.ArrayList;
import java.util.List;


import app.speedtest.list.GenericListAdapter;

import ui.ListMapperFunction;

import app.utils.AppUtils;

import util.Checks;
import androidx.viewbinding.ViewBindings;
import app.common.CommonUtils;



/**
 * Also handles the toolbar popup menu's copy actions through onMenuItemClick.
 */
public class FragmentSearch extends HiltInjectedFragment implements PopupMenu.OnMenuItemClickListener {
    public final Point defaultSize = new Point(360 * 2, 360);
    public GeoIpViewModel geoIpViewModel;
    public SearchViewModel searchViewModel;
    public FragmentSearchBinding binding;
    /**
     * Resolved in onCreateView from the current context, so they are null before the view exists.
     */
    public Drawable worldMapDrawable, historyIcon, closeIcon, autoFixIcon;
    public int errorColor, backgroundColor, errorContainerColor;
    public String lastSearchText = "";
    /**
     * Written by performSearch and read by both copy actions; it starts empty rather than null, so
     * before any search the copy-address action passes the empty string to copyText.
     */
    public String currentQuery = "";
    /**
     * Cleared by performSearch; while it is null the copy action shows the no-information toast
     * instead of copying.
     */
    public GeoIpInfo ipInfo = null;
    public GenericListAdapter suggestionAdapter;
    public final ArrayList historyItems = new ArrayList<>();
    /**
     * Starts false and changes only through setRecentMode.
     */
    public boolean recentMode = false;

    public FragmentSearch() {
        super(1);
    }

    /**
     * Switches the suggestion list between history look (history icon, close action tinted with
     * the error color) and suggestion look (auto-fix icon, no action). Nothing happens when the
     * mode already matches, so repeated calls keep the current setup; it needs binding and
     * suggestionAdapter, so it may only run after onCreateView.
     */
    public static void setRecentMode(FragmentSearch fragment, boolean recentMode) {
        if (fragment.recentMode != recentMode) {
            fragment.recentMode = recentMode;
            if (recentMode) {
                GenericListAdapter adapter = fragment.suggestionAdapter;
                adapter.leftIcon = fragment.historyIcon;
                adapter.actionIcon = fragment.closeIcon;
                adapter.actionTint = fragment.errorColor;
                fragment.binding.lbSearchSummary.setText(R.string.search_recently);
            } else {
                GenericListAdapter adapter = fragment.suggestionAdapter;
                adapter.leftIcon = fragment.autoFixIcon;
                adapter.actionIcon = null;
                adapter.actionTint = 0;
                fragment.binding.lbSearchSummary.setText(R.string.search_suggestion);
            }
        }
    }

    /**
     * Collapses the search action view and hides the result pane, so the screen comes back showing
     * the normal content.
     */
    @Override
    public final void onPause() {
        super.onPause();
        binding.toolBar.collapseActionView();
        setResultVisible(false);
    }

    /**
     * Clears the toolbar menu before the view is torn down; onCreateView inflates it again for
     * each new view.
     */
    @Override
    public final void onDestroyView() {
        binding.toolBar.getMenu().clear();
        super.onDestroyView();
    }

    /**
     * Every new view starts with the app bar hidden and the content not tied to its scrolling.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        setAppBarScrollable(false);
    }

    /**
     * ScrollingViewBehavior lays the content out below the app bar and scrolls it along; removing
     * it when the bar is hidden lets the content take the full height. The content's parent must
     * be a CoordinatorLayout for the cast to hold, and setLayoutParams is needed for the changed
     * behavior to take effect.
     */
    public final void setAppBarScrollable(boolean isScrollable) {
        binding.appBarWrapper.setVisibility(isScrollable ? View.VISIBLE : View.GONE);

        View contentView = binding.contentView;
        CoordinatorLayout.LayoutParams params =
                (CoordinatorLayout.LayoutParams) contentView.getLayoutParams();
        params.setBehavior(isScrollable ? new AppBarLayout.ScrollingViewBehavior() : null);
        contentView.setLayoutParams(params);
    }

    /**
     * The two panes toggle opposite each other; the content uses INVISIBLE rather than GONE, so it
     * keeps its space in the layout while results are shown.
     */
    public final void setResultVisible(boolean visible) {
        binding.ipSearchWrapper.setVisibility(visible ? View.VISIBLE : View.GONE);
        binding.content.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * ipInfo is cleared first so the copy action cannot copy the previous result while the new one
     * loads; the search view is collapsed before the view model is asked and the IP view is moved
     * to state 2 with the query.
     */
    public final void performSearch(String query) {
        ipInfo = null;
        currentQuery = query;
        binding.toolBar.collapseActionView();
        searchViewModel.search(query);
        binding.ipView.updateState(2, query);
    }

    // state: 1 = no map information, 2 = map loading, 3 = map loaded
    public final void updateMap(int state, Bitmap bitmap) {
        if (state == 1 || state == 2) {
            if (state == 1) {
                binding.mapIndicator.setText(R.string.search_no_map_info);
                binding.mapProgressBar.setVisibility(View.GONE);
            } else {
                binding.mapIndicator.setText(R.string.search_loading_map);
                binding.mapProgressBar.setVisibility(View.VISIBLE);
            }

            binding.mapView.setImageDrawable(worldMapDrawable);

            binding.mapView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else if (state == 3) {
            binding.mapView.setAlpha(0f);
            binding.mapView.setImageBitmap(bitmap);
            // FIT_XY stretches the bitmap to the card; the bitmap is requested with the card's
            // aspect in onCreateView, so the stretch stays small.
            binding.mapView.setScaleType(ImageView.ScaleType.FIT_XY);
            binding.mapView.animate().alpha(1f).start();
            binding.mapProgressBar.setVisibility(View.GONE);
            binding.mapIndicator.setText(searchViewModel.query);
        }
    }

    /**
     * Null or empty input hides both the label and the list and leaves the adapter's items as they
     * were; otherwise the adapter's items are replaced wholesale and the whole list is redrawn.
     */
    public final void updateHistory(List items) {
        if (items == null || items.size() == 0) {
            binding.lbSearchSummary.setVisibility(View.GONE);
            binding.recyclerViewSummary.setVisibility(View.GONE);
        } else {
            binding.lbSearchSummary.setVisibility(View.VISIBLE);
            binding.recyclerViewSummary.setVisibility(View.VISIBLE);
            GenericListAdapter adapter = suggestionAdapter;
            ArrayList adapterItems = adapter.items;
            adapterItems.clear();
            adapterItems.addAll(items);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns true for the two copy IDs and false for any other item, so unhandled items are
     * passed on. The copied toast only appears when copyText reports success.
     */
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_copy) {
            if (ipInfo == null) {
                Toast.makeText(requireContext(), R.string.home_no_ip_information, Toast.LENGTH_SHORT).show();
            } else {
                String ipInfoText = CommonUtils.formatGeoInfo(requireContext(), currentQuery, ipInfo);
                if (CommonUtils.copyText(requireContext(), ipInfoText)) {
                    Toast.makeText(requireContext(), R.string.copied, Toast.LENGTH_SHORT).show();
                }
            }
            return true;
        }

        if (item.getItemId() == R.id.action_copy_address) {
            if (currentQuery == null) {
                Toast.makeText(requireContext(), R.string.home_no_ip_information, Toast.LENGTH_SHORT).show();
                return true;
            }
            if (CommonUtils.copyText(requireContext(), currentQuery)) {
                Toast.makeText(requireContext(), R.string.copied, Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return false;
    }

    /**
     * The providers are scoped to the activity, so this fragment shares the view model instances
     * with others under the same activity and keeps them across view recreation.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewModelProvider provider = new ViewModelProvider(requireActivity());
        searchViewModel = provider.get(SearchViewModel.class);
        geoIpViewModel = provider.get(GeoIpViewModel.class);
    }

    /**
     * The message carries the resource entry name of the missing ID; getResourceName throws
     * Resources.NotFoundException if the ID is not a known resource.
     */
    private static NullPointerException missingView(View view, int id) {
        String resourceName = view.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_search, container, false);

        // Each required view is looked up and the method fails fast with a named
        // NullPointerException if any is absent from the layout.
        AppBarLayout appBarWrapper = (AppBarLayout) ViewBindings.findChildViewById(view, R.id.app_bar_wrapper);
        if (appBarWrapper == null) throw missingView(view, R.id.app_bar_wrapper);
        LinearLayout btnQuery = (LinearLayout) ViewBindings.findChildViewById(view, R.id.btn_query);
        if (btnQuery == null) throw missingView(view, R.id.btn_query);
        NestedScrollView content = (NestedScrollView) ViewBindings.findChildViewById(view, R.id.content);
        if (content == null) throw missingView(view, R.id.content);
        ConstraintLayout contentView = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.content_view);
        if (contentView == null) throw missingView(view, R.id.content_view);
        // ip_info_wrapper is only checked for presence; it is not kept in the binding.
        if ((LinearLayout) ViewBindings.findChildViewById(view, R.id.ip_info_wrapper) == null) throw missingView(view, R.id.ip_info_wrapper);
        LinearLayout ipSearchWrapper = (LinearLayout) ViewBindings.findChildViewById(view, R.id.ip_search_wrapper);
        if (ipSearchWrapper == null) throw missingView(view, R.id.ip_search_wrapper);
        IPDataView ipView = (IPDataView) ViewBindings.findChildViewById(view, R.id.ipView);
        if (ipView == null) throw missingView(view, R.id.ipView);
        FrameLayout ipViewWrapper = (FrameLayout) ViewBindings.findChildViewById(view, R.id.ipViewWrapper);
        if (ipViewWrapper == null) throw missingView(view, R.id.ipViewWrapper);
        TextView lbQuery = (TextView) ViewBindings.findChildViewById(view, R.id.lb_query);
        if (lbQuery == null) throw missingView(view, R.id.lb_query);
        ImageView lbQueryIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.lb_query_icon);
        if (lbQueryIcon == null) throw missingView(view, R.id.lb_query_icon);
        TextView lbSearchSummary = (TextView) ViewBindings.findChildViewById(view, R.id.lb_search_summary);
        if (lbSearchSummary == null) throw missingView(view, R.id.lb_search_summary);
        TextView mapIndicator = (TextView) ViewBindings.findChildViewById(view, R.id.mapIndicator);
        if (mapIndicator == null) throw missingView(view, R.id.mapIndicator);
        ConstraintLayout mapItem = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.map_item);
        if (mapItem == null) throw missingView(view, R.id.map_item);
        CircularProgressIndicator mapProgressBar = (CircularProgressIndicator) ViewBindings.findChildViewById(view, R.id.map_progress_bar);
        if (mapProgressBar == null) throw missingView(view, R.id.map_progress_bar);
        ImageView mapView = (ImageView) ViewBindings.findChildViewById(view, R.id.map_view);
        if (mapView == null) throw missingView(view, R.id.map_view);
        MaterialCardView mapWrapper = (MaterialCardView) ViewBindings.findChildViewById(view, R.id.map_wrapper);
        if (mapWrapper == null) throw missingView(view, R.id.map_wrapper);
        MaterialCardView queryWrapper = (MaterialCardView) ViewBindings.findChildViewById(view, R.id.query_wrapper);
        if (queryWrapper == null) throw missingView(view, R.id.query_wrapper);
        RecyclerView recyclerViewSummary = (RecyclerView) ViewBindings.findChildViewById(view, R.id.recycler_view_summary);
        if (recyclerViewSummary == null) throw missingView(view, R.id.recycler_view_summary);
        TextView searchBtn = (TextView) ViewBindings.findChildViewById(view, R.id.search_btn);
        if (searchBtn == null) throw missingView(view, R.id.search_btn);
        LinearLayout searchPane = (LinearLayout) ViewBindings.findChildViewById(view, R.id.search_pane);
        if (searchPane == null) throw missingView(view, R.id.search_pane);
        MaterialToolbar toolBar = (MaterialToolbar) ViewBindings.findChildViewById(view, R.id.tool_bar);
        if (toolBar == null) throw missingView(view, R.id.tool_bar);

        // The layout's root must be a CoordinatorLayout or this cast throws ClassCastException.
        binding = new FragmentSearchBinding((CoordinatorLayout) view, appBarWrapper, btnQuery, content, contentView,
                ipSearchWrapper, ipView, ipViewWrapper, lbQuery, lbQueryIcon, lbSearchSummary, mapIndicator, mapItem,
                mapProgressBar, mapView, mapWrapper, queryWrapper, recyclerViewSummary, searchBtn, searchPane, toolBar);

        toolBar.inflateMenu(R.menu.search_menu);

        // The search listeners are wired only if the menu has the search item and it has an action
        // view; otherwise the toolbar shows no working search.
        MenuItem menuSearch = binding.toolBar.getMenu().findItem(R.id.action_search);
        if (Checks.isNotNull(menuSearch) && Checks.isNotNull(menuSearch.getActionView())) {
            SearchView searchView = (SearchView) menuSearch.getActionView();
            searchView.setOnQueryTextListener(new SharedHandler(this, 10));
            menuSearch.setOnActionExpandListener(new SearchActionExpandListener(this));
        }

        ViewCompat.setOnApplyWindowInsetsListener(binding.root, new CallbackDispatcher(this, 26));

        binding.searchBtn.setOnClickListener(new SearchClickHandler(this, 1));

        errorContainerColor = ContextCompat.getColor(requireContext(), R.color.color_errorContainer);
        backgroundColor = ContextCompat.getColor(requireContext(), R.color.color_background);
        errorColor = ContextCompat.getColor(requireContext(), R.color.color_error);

        worldMapDrawable = AppUtils.getTintedDrawable(requireContext(), R.drawable.ic_world_map_w120, ContextCompat.getColor(requireContext(), R.color.color_world_map));

        historyIcon = AppUtils.getTintedDrawable(requireContext(), R.drawable.ic_round_history_20, ContextCompat.getColor(requireContext(), R.color.color_icon_primary));
        closeIcon = AppUtils.getTintedDrawable(requireContext(), R.drawable.ic_round_close_24, 0);
        autoFixIcon = AppUtils.getTintedDrawable(requireContext(), R.drawable.ic_round_auto_fix_high_20, ContextCompat.getColor(requireContext(), R.color.color_icon_primary));

        // Results are hidden before any data arrives, so the content pane is shown first.
        setResultVisible(false);

        // Map height is 15% of the screen (at least 120dp); the requested map height scales with it
        final int mapPadding = AppUtils.dpToPx(requireContext(), 24);
        Rect screenBound = AppUtils.getScreenBounds(requireActivity().getWindowManager());
        int mapWidth = screenBound.width() - mapPadding;
        int screenShareHeight = (int) (screenBound.height() * 0.15f);
        // For example, a screen 2000 px tall gives 300 px, and if 120dp converts to 330 px the
        // card height becomes 330.
        int mapHeight = Math.max(screenShareHeight, AppUtils.dpToPx(requireContext(), 120));
        // Requested bitmap height, so that 720 by this height has the same aspect as the card,
        // which is mapWidth wide and mapHeight tall. For example, mapWidth 1008 and mapHeight 360
        // give 360 * 720 / 1008 = 257, so the request is 720 x 257. If mapWidth is 0, the float
        // division gives Infinity, which casts to Integer.MAX_VALUE and is then capped.
        int requestHeight = (int) ((float) (mapHeight * 720) / mapWidth);
        // A card taller than it is wide would ask for more than 720; for example mapWidth 300 and
        // mapHeight 360 give 864, capped to a 720 x 720 request.
        requestHeight = Math.min(720, requestHeight);
        Point mapSize = new Point(720, requestHeight);
        // The request size is written into the view model's point, and the card height is set in
        // pixels to match the value used for it.
        searchViewModel.mapSize.set(mapSize.x, mapSize.y);
        View mapWrapperView = binding.mapWrapper;
        ViewGroup.LayoutParams mapParams = mapWrapperView.getLayoutParams();
        mapParams.height = mapHeight;
        mapWrapperView.setLayoutParams(mapParams);

        // Search history, newest first, mapped and observed for the suggestion list
        SearchHistoryDao historyDao = searchViewModel.database.searchHistoryDao();
        // The query has no bind arguments, so it is acquired with a count of 0.
        RoomSQLiteQuery historyQuery = RoomSQLiteQuery.acquire("SELECT * FROM search_history ORDER BY id DESC", 0);
        // Room's invalidation tracker re-runs the DataTask whenever the search_history table
        // changes, so the list follows inserts and deletions without being polled.
        LiveData databaseData = historyDao.db.getInvalidationTracker().createLiveData(new String[]{"search_history"}, false, new DataTask(8, historyDao, historyQuery));
        // Each history result is passed through ListMapperFunction before the observer sees it.
        LiveData transformData = Transformations.map(databaseData, new ListMapperFunction());
        // Observation is tied to the view's lifecycle, so the history list updates while that
        // lifecycle is active and stops with it.
        transformData.observe(getViewLifecycleOwner(), new SearchObserver(this, 0));

        // LiveData delivers only once the view lifecycle is started, after onCreateView returns,
        // so the adapter assigned here exists before any observer registered above can reach it.
        GenericListAdapter adapter = new GenericListAdapter(requireContext());
        suggestionAdapter = adapter;
        adapter.listener = new SearchHolder(this);
        AppUtils.setupNestedList(binding.recyclerViewSummary, adapter);

        // The loading state is observed first: a new view gets the last values again in this order,
        // so the results that ended a loading state are shown after it, not under it.
        searchViewModel.loadingState.observe(getViewLifecycleOwner(), new SearchObserver(this, 3));

        searchViewModel.geoIpResults.observe(getViewLifecycleOwner(), new SearchObserver(this, 1));

        searchViewModel.mapImage.observe(getViewLifecycleOwner(), new SearchObserver(this, 2));

        binding.btnQuery.setOnClickListener(new SearchClickHandler(this, 2));

        binding.mapItem.setOnClickListener(new SearchClickHandler(this, 3));

        geoIpViewModel.mergedResult.observe(getViewLifecycleOwner(), new SearchObserver(this, 4));

        binding.ipViewWrapper.setOnClickListener(new SearchClickHandler(this, 0));

        binding.ipView.updateState(3, null);

        // The map starts in the no-information state with the placeholder shown.
        updateMap(1, null);

        // Undefined or "no" night mode leaves the map unfiltered.
        boolean isNightMode = (requireContext().getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        if (isNightMode) {
            // Night mode: hue rotation, reduced saturation, darkening and inversion of the map
            ColorMatrix nightFilter = new ColorMatrix();
            // 220 degrees is clamped to 180, so the angle is exactly pi radians and the test below
            // always passes; cos is -1 and sin is close to 0.
            float hue = Math.min(180.0f, Math.max(-180.0f, 220.0f)) / 180.0f * 3.1415927f;
            if (hue != 0.0f) {
                double angle = hue;
                float cos = (float) Math.cos(angle);
                float sin = (float) Math.sin(angle);
                float[] hueMatrix = new float[25];
                // With cos -1 and sin near 0 the first row becomes about -0.574, 1.43 and 0.144,
                // which sums to 1; each row sums to 1, so greys keep their value under the
                // rotation.
                hueMatrix[0] = sin * -0.213f + (0.787f * cos + 0.213f);
                float green = cos * -0.715f + 0.715f;
                hueMatrix[1] = -0.715f * sin + green;
                float blue = -0.072f * cos + 0.072f;
                hueMatrix[2] = sin * 0.928f + blue;
                float red = -0.213f * cos + 0.213f;
                hueMatrix[5] = 0.143f * sin + red;
                hueMatrix[6] = 0.14f * sin + (0.28500003f * cos + 0.715f);
                hueMatrix[7] = -0.283f * sin + blue;
                hueMatrix[10] = -0.787f * sin + red;
                hueMatrix[11] = 0.715f * sin + green;
                hueMatrix[12] = sin * 0.072f + (cos * 0.928f + 0.072f);
                // Index 18 is the alpha-to-alpha entry of the 4 by 5 matrix, so alpha passes
                // through unchanged.
                hueMatrix[18] = 1.0f;
                hueMatrix[24] = 1.0f;
                nightFilter.postConcat(new ColorMatrix(hueMatrix));
            }
            ColorMatrix saturation = new ColorMatrix();
            // Keeps 40% of the color saturation after the hue rotation.
            saturation.setSaturation(0.4f);
            nightFilter.postConcat(saturation);
            // postConcat applies this step after the earlier ones; it subtracts 10 from each color
            // channel on the 0 to 255 scale and leaves alpha alone.
            nightFilter.postConcat(new ColorMatrix(new float[]{
                    1.0f, 0.0f, 0.0f, 0.0f, -10.0f,
                    0.0f, 1.0f, 0.0f, 0.0f, -10.0f,
                    0.0f, 0.0f, 1.0f, 0.0f, -10.0f,
                    0.0f, 0.0f, 0.0f, 1.0f, 0.0f,
                    0.0f, 0.0f, 0.0f, 0.0f, 1.0f}));
            // Inverts each color channel as 255 minus the value. Traced through all steps, a grey
            // of 200 stays 200 under hue and saturation, darkens to 190 and inverts to 65, while
            // white 255 ends at 10, so a light map turns dark.
            nightFilter.postConcat(new ColorMatrix(new float[]{
                    -1.0f, 0.0f, 0.0f, 0.0f, 255.0f,
                    0.0f, -1.0f, 0.0f, 0.0f, 255.0f,
                    0.0f, 0.0f, -1.0f, 0.0f, 255.0f,
                    0.0f, 0.0f, 0.0f, 1.0f, 0.0f}));
            // The filter sits on the ImageView, so it applies to the placeholder and the loaded
            // bitmap alike.
            binding.mapView.setColorFilter(new ColorMatrixColorFilter(nightFilter));
        } else {
            // Clearing the filter in day mode keeps the map in its normal colors.
            binding.mapView.clearColorFilter();
        }
        return binding.root;
    }
}
