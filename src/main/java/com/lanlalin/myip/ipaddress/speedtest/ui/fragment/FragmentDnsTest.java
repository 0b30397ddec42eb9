/*
 * Runs the DNS test screen: onCreateView builds the view binding by hand, connects the
 * activity-wide and fragment-wide view models to observers, and sets up the results grid, bottom
 * sheet, history list and buttons. updateResults merges a map from key to hit count into the
 * results adapter, queues a geo lookup the first time each key is seen, and resets every result
 * and counter when the map is null or empty. setViewState, setResultsVisible and refreshSorted
 * post DnsTestTask instances to the view queue for later work. onCreate must run before
 * onCreateView, because geoIpViewModel is observed there. Every other method relies on binding,
 * resultAdapter and bottomSheetBehavior, which onCreateView assigns. onDestroyView stops a test
 * that is still running.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.fragment;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.core.RetryState;
import app.state.ViewStates;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.lanlalin.myip.ipaddress.speedtest.R;
import com.lanlalin.myip.ipaddress.speedtest.provider.local.dnstest.DnsTestSection;
import com.lanlalin.myip.ipaddress.speedtest.ui.control.IconValueView;
import com.lanlalin.myip.ipaddress.speedtest.ui.control.Label;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.DnsTestViewModel;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.ExperienceViewModel;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.GeoIpViewModel;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.SearchViewModel;

import androidx.core.view.ViewCompat;


import databinding.FragmentDnsTestBinding;


import androidx.lifecycle.ViewModelProvider;

import app.speedtest.list.FilterPredicate;
import app.speedtest.list.HistoryPingAdapter;
import app.speedtest.list.IpEntry;
import app.speedtest.list.DnsInfoAdapter;

import androidx.viewbinding.ViewBindings;

import geoip.GeoIpProvider;
import geoip.ResultMapper;

import app.ui.listener.DnsTestClickListener;
import app.ui.listener.DnsTestFragmentRef;
import app.ui.listener.DnsTestInsetsListener;
import app.ui.listener.DnsTestObserver;
import app.ui.listener.DnsTestTask;
import app.ui.listener.HiltInjectedFragment;
import app.ui.listener.SpacingDecoration;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import app.ui.callbacks.ResultObserver;

import androidx.core.content.ContextCompat;

import app.utils.AppUtils;

import app.common.CommonUtils;

public class FragmentDnsTest extends HiltInjectedFragment {
    public int availableHeight = 0;
    /**
     * Placeholder values until onCreateView replaces them with 2 dp and 50 dp converted to pixels
     * for the current display.
     */
    public int strokeWidth = 2;
    public int cornerRadius = 50;
    /**
     * Defaults until onCreateView loads the theme's error and secondary text colors;
     * checkStartTestLabel picks between the two.
     */
    public int errorColor = Color.RED;
    public int secondaryTextColor = Color.BLACK;
    /**
     * Set to true by setViewState; onCreateView resets viewState but leaves this flag as it is.
     */
    public boolean hasViewState = false;
    // UI state tracking
    public int viewState = ViewStates.IDLE;
    public boolean resultsVisibleFlag = false;
    /**
     * Lets setResultsVisible ignore a request to show results that are already shown, so the
     * fade-in setup is not repeated.
     */
    public boolean resultsVisible = false;
    public boolean historyShadowShown = false;
    public DnsInfoAdapter resultAdapter;
    public BottomSheetBehavior bottomSheetBehavior;
    public SearchViewModel searchViewModel;
    /**
     * Stops setViewState from queuing a second delayed task while one is marked as pending;
     * onCreateView clears it for each new view.
     */
    public boolean postScheduled = false;
    /**
     * Screen bounds captured once per view creation from the activity's window manager.
     */
    public Rect windowSize;
    public ExperienceViewModel experienceViewModel;
    public FragmentDnsTestBinding binding;
    public DnsTestViewModel dnsTestViewModel;
    /**
     * A single instance for the whole fragment; onCreateView clears its pending flag on each new
     * view.
     */
    public final RetryState pendingMessage = new RetryState();
    public GeoIpViewModel geoIpViewModel;
    /**
     * Keys already sent for geo lookup since the last reset. Its size is the number shown as
     * servers found.
     */
    public HashMap seenKeys;
    /**
     * Emptied together with seenKeys whenever updateResults gets a null or empty map.
     */
    public HashMap serverGeoInfo;

    /**
     * onCreateView inflates the layout itself, so the constructor passes no layout id to the
     * superclass.
     */
    public FragmentDnsTest() {
        super(0);
    }

    /**
     * Static entry point that takes the fragment explicitly. It queues DnsTestTask code 8 to run
     * one second later, then sorts immediately. Example: items with hits 3, 10 and 7 are reordered
     * to 10, 7, 3.
     */
    public static void refreshSorted(FragmentDnsTest fragment) {
        fragment.binding.recyclerView.postDelayed(new DnsTestTask(fragment, 8), 1000L);
        DnsInfoAdapter adapter = fragment.resultAdapter;
        // reversed() turns the ascending int comparison into descending order by hits.
        // notifyDataSetChanged is needed because the whole order may change.
        adapter.items.sort(Comparator.comparingInt((IpEntry entry) -> entry.hits).reversed());
        adapter.notifyDataSetChanged();
    }

    /**
     * Non-empty map: each key is merged into the adapter. Null or empty map: every result is
     * cleared. Example: {"a":3,"b":5} on a fresh screen queues two lookups and shows 2 servers. A
     * later {"a":4} queues nothing, updates a's hits to 4 and still shows 2.
     */
    public final void updateResults(Map map) {
        if (map != null && !map.isEmpty()) {
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                String key = (String) entry.getKey();
                // Reuses the first adapter item the key's predicate accepts, after passing it
                // through the mapper. When nothing matches, a new IpEntry for the key is used.
                // upsertItem below then decides whether to insert or replace.
                IpEntry ipEntry = (IpEntry) resultAdapter.items.stream().filter(new FilterPredicate(key, 0)).findFirst()
                        .map(new ResultMapper(14)).orElse(new IpEntry(key));
                // A key gets a geo lookup only on its first sighting after a reset, because
                // seenKeys records it below. The entry is marked loading with its info cleared
                // until the lookup answers.
                if (!seenKeys.containsKey(key)) {
                    ipEntry.loading = true;
                    ipEntry.setInfo(null);
                    GeoIpProvider provider = geoIpViewModel.geoIpRepository;
                    // The key is queued on the repository before startLookup is called, so the
                    // lookup finds it waiting.
                    provider.pendingIps.offer(key);
                    provider.startLookup();
                }
                // Each value must be a non-null Integer. Any other type fails the cast, and null
                // fails unboxing into hits.
                ipEntry.hits = (Integer) entry.getValue();
                seenKeys.putIfAbsent(key, Boolean.TRUE);
                resultAdapter.upsertItem(ipEntry);
            }
            binding.lbServerFound.setMajorText(String.valueOf(seenKeys.size()));
            // INVISIBLE keeps the placeholder's layout space, unlike the GONE used in
            // setViewState.
            binding.placeHolder.setVisibility(View.INVISIBLE);
            return;
        }
        // Reset path: both maps, the adapter list and its index are emptied together so later
        // upserts start from nothing. The counters go back to "0" with their minor text set to
        // n/a.
        seenKeys.clear();
        serverGeoInfo.clear();
        resultAdapter.items.clear();
        resultAdapter.itemIndex.clear();
        resultAdapter.notifyDataSetChanged();
        binding.lbTestCounter.setMinorFormat(R.string.na);
        binding.lbServerFound.setMinorFormat(R.string.na);
        binding.lbCountryFound.setMinorFormat(R.string.na);
        binding.lbServerFound.setMajorText("0");
        binding.lbISPFound.setMajorText("0");
        binding.lbCountryFound.setMajorText("0");
    }

    /**
     * The button is only shown when it is not visible and only hidden when it is. Calling with the
     * state it already has does nothing.
     */
    public final void setFabVisible(boolean visible) {
        if (visible) {
            if (binding.fab.getVisibility() != View.VISIBLE) {
                binding.fab.show();
            }
        } else {
            if (binding.fab.getVisibility() != View.VISIBLE) {
                return;
            }

            binding.fab.hide();
        }
    }

    /**
     * In indeterminate mode the progress value is ignored and the bar's current progress is left
     * unchanged.
     */
    public final void setProgressState(final int progress, final boolean indeterminate) {
        if (indeterminate) {
            binding.progressBar.setIndeterminate(true);
        } else {
            binding.progressBar.setIndeterminate(false);
            binding.progressBar.setProgress(progress);
        }
    }

    /**
     * Null hides the results area. Otherwise the title shows the formatted creation time, and the
     * description shows the session id in bold.
     */
    public final void showSection(DnsTestSection section) {
        if (section == null) {
            setResultsVisible(false);
        } else {
            binding.title.setText(CommonUtils.formatDateTime(section.createdAt));
            String text = getResources().getString(R.string.dns_test_id);
            // The span starts at the first '%' in the unformatted text. This equals the id's
            // position in the formatted text because nothing before that placeholder changes. The
            // resource must contain '%', or start is -1 and setSpan throws. Example: "ID: %s"
            // gives start 4, so "ID: ABC" has "ABC" in bold.
            int start = text.indexOf("%");
            String sessionText;
            // Any exception from formatting the id falls back to showing the raw sessionId.
            try {
                sessionText = CommonUtils.formatSessionId(section.sessionId);
            } catch (Exception e) {
                sessionText = section.sessionId;
            }
            // Locale.ROOT keeps the result independent of the device locale.
            text = String.format(Locale.ROOT, text, sessionText);
            SpannableString spannable = new SpannableString(text);
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            // The span covers the formatted id through to the end of the text.
            spannable.setSpan(boldSpan, start, spannable.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            binding.description.setText(spannable, TextView.BufferType.SPANNABLE);
            // The chip is visible only when the current viewState matches HISTORY.
            binding.historyChip.setVisibility(ViewStates.matches(ViewStates.HISTORY, viewState)
                    ? View.VISIBLE : View.INVISIBLE);
            setResultsVisible(true);
        }
    }

    /**
     * showLabel false hides the label completely. highlight true shows the msg resource in the
     * error color. Otherwise msg is ignored and the default tap-to-start text appears in the
     * secondary color.
     */
    public final void checkStartTestLabel(int msg, boolean showLabel, boolean highlight) {
        if (!showLabel) {
            binding.lbStatus.setVisibility(View.GONE);
        } else {
            binding.lbStatus.setVisibility(View.VISIBLE);
            if (highlight) {
                binding.lbStatus.setText(getResources().getString(msg));
                binding.lbStatus.setTextColor(errorColor);
                binding.lbStatus.setVisibility(View.VISIBLE);
            } else {
                binding.lbStatus.setText(R.string.dns_test_tap_start);
                binding.lbStatus.setTextColor(secondaryTextColor);
            }
        }
    }

    /**
     * Records the state, then hides the placeholder for any state other than IDLE. It queues
     * DnsTestTask code 2 once, 500 ms later, while postScheduled stays set. Finally it hides both
     * the bottom sheet and the floating button.
     */
    public final void setViewState(int state) {
        Log.w("FragmentDnsTest", "setViewState: ".concat(ViewStates.nameOf(state)));
        hasViewState = true;
        viewState = state;
        if (!ViewStates.matches(ViewStates.IDLE, state)) {
            binding.placeHolder.setVisibility(View.GONE);
        }
        if (!postScheduled) {
            postScheduled = true;
            binding.root.postDelayed(new DnsTestTask(this, 2), 500);
        }
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        setFabVisible(false);
    }

    /**
     * Hiding is never skipped and always posts DnsTestTask code 4. Showing while already shown
     * returns early. Otherwise the app bar wrapper is made fully transparent at once, before task
     * code 3 runs on a later pass of the message queue.
     */
    public final void setResultsVisible(boolean visible) {
        if (visible && resultsVisible) {
            return;
        }
        resultsVisible = visible;
        if (visible) {
            binding.appBarWrapper.setAlpha(0);
            binding.appBarWrapper.post(new DnsTestTask(this, 3));
        } else {
            binding.appBarWrapper.post(new DnsTestTask(this, 4));
        }
    }

    /**
     * The three view models are scoped to the activity, so other fragments of the same activity
     * share the same instances.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // All three view models are obtained through requireActivity() and are resolved once per
        // fragment creation, not per view.
        geoIpViewModel = new ViewModelProvider(requireActivity()).get(GeoIpViewModel.class);
        searchViewModel = new ViewModelProvider(requireActivity()).get(SearchViewModel.class);
        experienceViewModel = new ViewModelProvider(requireActivity()).get(ExperienceViewModel.class);
    }

    /**
     * Builds the binding, initialises per-view state, and registers every observer and listener.
     * Observers use the view lifecycle owner, so they detach when this view is destroyed. A
     * missing required view ends in an exception instead of a partial setup.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int id;
        View root = inflater.inflate(R.layout.fragment_dns_test, container, false);

        ConstraintLayout appBarContent;
        AppBarLayout appBarWrapper;
        ConstraintLayout bottomSheet;
        Button btnClearHistory;
        FrameLayout btnStart;
        TextView btnStartLabel;
        TextView description;
        ExtendedFloatingActionButton fab;
        View headerHistoryShadow;
        Label historyChip;
        LinearLayout historyViewWrapper;
        IconValueView lbCountryFound;
        IconValueView lbISPFound;
        TextView lbNoHistory;
        IconValueView lbProgress;
        IconValueView lbServerFound;
        TextView lbStatus;
        IconValueView lbTestCounter;
        NestedScrollView historyScrollView;
        LinearLayout placeHolder;
        CircularProgressIndicator progressBar;
        LinearLayout progressOverview;
        RecyclerView recyclerViewResults;
        RecyclerView recyclerViewHistory;
        LinearLayout sheetBody;
        View sheetDivider;
        View sheetDividerShadow;
        View sheetDrawer;
        LinearLayout sheetHeader;
        TextView title;
        // id is assigned inside each lookup before its null check, so on the first missing view id
        // still holds that view's id for the exception message. The app bar, test image and two
        // wrapper views are checked for presence only and are not kept in the binding.
        if ((MaterialToolbar) ViewBindings.findChildViewById(root, id = R.id.app_bar) != null
                && (appBarContent = (ConstraintLayout) ViewBindings.findChildViewById(root, id = R.id.app_bar_content)) != null
                && (appBarWrapper = (AppBarLayout) ViewBindings.findChildViewById(root, id = R.id.app_bar_wrapper)) != null
                && (bottomSheet = (ConstraintLayout) ViewBindings.findChildViewById(root, id = R.id.bottomSheet)) != null
                && (btnClearHistory = (Button) ViewBindings.findChildViewById(root, id = R.id.btn_clear_history)) != null
                && (btnStart = (FrameLayout) ViewBindings.findChildViewById(root, id = R.id.btn_start)) != null
                && (btnStartLabel = (TextView) ViewBindings.findChildViewById(root, id = R.id.btn_start_label)) != null
                && (description = (TextView) ViewBindings.findChildViewById(root, id = R.id.description)) != null
                && (ImageView) ViewBindings.findChildViewById(root, id = R.id.dnsTestImage) != null
                && (fab = (ExtendedFloatingActionButton) ViewBindings.findChildViewById(root, id = R.id.fab)) != null
                && (headerHistoryShadow = ViewBindings.findChildViewById(root, id = R.id.headerHistoryShadow)) != null
                && (historyChip = (Label) ViewBindings.findChildViewById(root, id = R.id.history_chip)) != null
                && (historyViewWrapper = (LinearLayout) ViewBindings.findChildViewById(root, id = R.id.historyViewWrapper)) != null
                && (lbCountryFound = (IconValueView) ViewBindings.findChildViewById(root, id = R.id.lbCountryFound)) != null
                && (lbISPFound = (IconValueView) ViewBindings.findChildViewById(root, id = R.id.lbISPFound)) != null
                && (lbNoHistory = (TextView) ViewBindings.findChildViewById(root, id = R.id.lb_no_history)) != null
                && (lbProgress = (IconValueView) ViewBindings.findChildViewById(root, id = R.id.lbProgress)) != null
                && (lbServerFound = (IconValueView) ViewBindings.findChildViewById(root, id = R.id.lbServerFound)) != null
                && (lbStatus = (TextView) ViewBindings.findChildViewById(root, id = R.id.lbStatus)) != null
                && (lbTestCounter = (IconValueView) ViewBindings.findChildViewById(root, id = R.id.lbTestCounter)) != null
                && (historyScrollView = (NestedScrollView) ViewBindings.findChildViewById(root, id = R.id.nestedScrollViewHistory)) != null
                && (placeHolder = (LinearLayout) ViewBindings.findChildViewById(root, id = R.id.placeHolder)) != null
                && (progressBar = (CircularProgressIndicator) ViewBindings.findChildViewById(root, id = R.id.progress_bar)) != null
                && (progressOverview = (LinearLayout) ViewBindings.findChildViewById(root, id = R.id.progressOverview)) != null
                && (recyclerViewResults = (RecyclerView) ViewBindings.findChildViewById(root, id = R.id.recycler_view)) != null
                && (recyclerViewHistory = (RecyclerView) ViewBindings.findChildViewById(root, id = R.id.recycler_view_history)) != null
                && (sheetBody = (LinearLayout) ViewBindings.findChildViewById(root, id = R.id.sheetBody)) != null
                && (sheetDivider = ViewBindings.findChildViewById(root, id = R.id.sheetDivider)) != null
                && (sheetDividerShadow = ViewBindings.findChildViewById(root, id = R.id.sheetDividerShadow)) != null
                && (LinearLayout) ViewBindings.findChildViewById(root, id = R.id.sheetDividerWrapper) != null
                && (sheetDrawer = ViewBindings.findChildViewById(root, id = R.id.sheetDrawer)) != null
                && (sheetHeader = (LinearLayout) ViewBindings.findChildViewById(root, id = R.id.sheetHeader)) != null
                && (LinearLayout) ViewBindings.findChildViewById(root, id = R.id.sheetHeaderWrapper) != null
                && (title = (TextView) ViewBindings.findChildViewById(root, id = R.id.title)) != null) {
            // The root view must be a CoordinatorLayout, or this cast fails.
            binding = new FragmentDnsTestBinding(
                    (CoordinatorLayout) root,
                    appBarContent,
                    appBarWrapper,
                    bottomSheet,
                    btnClearHistory,
                    btnStart,
                    btnStartLabel,
                    description,
                    fab,
                    headerHistoryShadow,
                    historyChip,
                    historyViewWrapper,
                    lbCountryFound,
                    lbISPFound,
                    lbNoHistory,
                    lbProgress,
                    lbServerFound,
                    lbStatus,
                    lbTestCounter,
                    historyScrollView,
                    placeHolder,
                    progressBar,
                    progressOverview,
                    recyclerViewResults,
                    recyclerViewHistory,
                    sheetBody,
                    sheetDivider,
                    sheetDividerShadow,
                    sheetDrawer,
                    sheetHeader,
                    title
            );
            windowSize = AppUtils.getScreenBounds(requireActivity().getWindowManager());
            // Insets listener code 0 receives window insets for the root view.
            ViewCompat.setOnApplyWindowInsetsListener(binding.root, new DnsTestInsetsListener(this, 0));
            strokeWidth = AppUtils.dpToPx(requireContext(), 2);
            cornerRadius = AppUtils.dpToPx(requireContext(), 50);
            errorColor = ContextCompat.getColor(requireContext(), R.color.color_error);
            secondaryTextColor = ContextCompat.getColor(requireContext(), R.color.color_text_secondary);
            // Cleared here so the first setViewState on a new view can queue its delayed task
            // again.
            postScheduled = false;
            pendingMessage.pending = false;
            // At night the divider is shown and the shadow is made invisible; by day the divider
            // is gone and the shadow is shown.
            int nightModeFlags = requireContext()
                    .getResources()
                    .getConfiguration().uiMode
                    & Configuration.UI_MODE_NIGHT_MASK;
            boolean isNightMode = nightModeFlags == Configuration.UI_MODE_NIGHT_YES;
            binding.sheetDivider.setVisibility(isNightMode ? View.VISIBLE : View.GONE);
            binding.sheetDividerShadow.setVisibility(isNightMode ? View.INVISIBLE : View.VISIBLE);
            // Each new view starts in IDLE even if the fragment instance held another state
            // before.
            viewState = ViewStates.IDLE;

            // The bottom sheet must sit directly in a CoordinatorLayout and carry a
            // BottomSheetBehavior. Either failure throws IllegalArgumentException before any later
            // setup runs.
            ViewGroup.LayoutParams params = binding.bottomSheet.getLayoutParams();
            if (params instanceof CoordinatorLayout.LayoutParams) {
                CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
                if (behavior instanceof BottomSheetBehavior) {
                    bottomSheetBehavior = (BottomSheetBehavior) behavior;
                } else {
                    throw new IllegalArgumentException("The view is not associated with BottomSheetBehavior");
                }
            } else {
                throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
            }

            // addBottomSheetCallback skips a callback already added. Whether this guards against
            // duplicates depends on DnsTestFragmentRef equality, since a new instance is built on
            // each view creation.
            bottomSheetBehavior.addBottomSheetCallback(new DnsTestFragmentRef(this));
            // A new adapter for each view, with stable ids, so updateResults and refreshSorted
            // always work on the current view's list.
            resultAdapter = new DnsInfoAdapter(requireContext());
            resultAdapter.setHasStableIds(true);
            resultAdapter.callback = new DnsTestFragmentRef(this);
            RecyclerView recyclerView = binding.recyclerView;
            // Two-column grid. Turning off change animations makes an updated item rebind
            // directly, without the cross-fade. The cast assumes the animator is a
            // SimpleItemAnimator whenever one is present.
            recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 2));
            recyclerView.setNestedScrollingEnabled(true);
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemViewCacheSize(20);
            recyclerView.addItemDecoration(new SpacingDecoration(requireContext()));
            Optional.ofNullable(recyclerView.getItemAnimator())
                    .ifPresent(animator -> ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false));
            binding.recyclerView.setAdapter(resultAdapter);
            // Recreated for each view, so keys seen in an earlier view do not suppress geo lookups
            // in this one.
            seenKeys = new HashMap();
            serverGeoInfo = new HashMap();
            geoIpViewModel.loading.observe(getViewLifecycleOwner(), new DnsTestObserver(this, 0));
            // This view model is scoped to this fragment, while the three in onCreate are obtained
            // through requireActivity().
            dnsTestViewModel = new ViewModelProvider(this).get(DnsTestViewModel.class);
            dnsTestViewModel.testResults.observe(getViewLifecycleOwner(), new DnsTestObserver(this, 1));
            dnsTestViewModel.testProgress.observe(getViewLifecycleOwner(), new DnsTestObserver(this, 2));
            dnsTestViewModel.testResult.observe(getViewLifecycleOwner(), new DnsTestObserver(this, 3));
            dnsTestViewModel.currentSection.observe(getViewLifecycleOwner(), new DnsTestObserver(this, 4));
            dnsTestViewModel.finished.observe(getViewLifecycleOwner(), new DnsTestObserver(this, 5));
            dnsTestViewModel.lastTest.observe(getViewLifecycleOwner(), new DnsTestObserver(this, 6));
            binding.nestedScrollViewHistory.setOnScrollChangeListener(new DnsTestInsetsListener(this, 1));
            HistoryPingAdapter historyPingAdapter = new HistoryPingAdapter(requireContext(), 0);
            AppUtils.setupNestedList(binding.recyclerViewHistory, historyPingAdapter);
            // The history observer is registered before loadHistory is called, so the history
            // adapter receives the loaded result. The adapter's callback is set after both.
            dnsTestViewModel.history.observe(getViewLifecycleOwner(), new ResultObserver(historyPingAdapter, 2));
            dnsTestViewModel.loadHistory();
            historyPingAdapter.callback = new DnsTestFragmentRef(this);
            // DnsTestTask code 0 runs after the root view has been attached and laid out.
            binding.root.post(new DnsTestTask(this, 0));
            binding.btnStart.setOnClickListener(new DnsTestClickListener(this, 0));
            // Starts with the results area in the hidden state. setResultsVisible posts the hide
            // task even though nothing was visible before.
            setResultsVisible(false);
            binding.fab.setOnClickListener(new DnsTestClickListener(this, 1));
            // Focus is requested on a later queue pass, once the button is attached.
            binding.fab.post(binding.fab::requestFocus);
            binding.btnClearHistory.setOnClickListener(new DnsTestClickListener(this, 2));
            return binding.root;
        } else {
            // getResourceName turns the failing id into its resource name for the message.
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
    }

    @Override
    public final void onDestroyView() {
        // A running test is stopped and the user gets a toast before the superclass tears the view
        // down. Without this, the fragment-scoped tester would keep running with no view to show
        // its results.
        if (dnsTestViewModel.dnsTester.running.get()) {
            dnsTestViewModel.dnsTester.stop(null);
            Toast.makeText(requireContext(), R.string.dns_test_canceled, Toast.LENGTH_SHORT).show();
        }

        super.onDestroyView();
    }
}
