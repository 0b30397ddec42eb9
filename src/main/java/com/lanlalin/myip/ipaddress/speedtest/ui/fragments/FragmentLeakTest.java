/*
 * Runs the DNS leak test screen: B takes the test and shared view models and four colours from the
 * host activity, and C inflates a drawer layout that holds a bottom sheet, checks each required
 * child view, and wraps them in two bindings. C then sets up both result lists and registers
 * observers on the test view model's live values, plus sheet, drawer, scroll and click listeners,
 * each built around this fragment. The public helpers such as showResult, setStatus,
 * updateEmptyView, setFabVisible, expandSheet and setDrawerOpen write through viewBinding, binding
 * or bottomSheetBehavior, so they need the view to exist and fail after D clears the bindings. The
 * wrapped context and the analytics logger are set up at most once, from A or z, and the logger
 * must be in place before C, which logs the screen first.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.fragments;

import activity.HostActivity;

import adapters.DnsResultAdapter;
import adapters.ResultAdapter;

import analytics.AnalyticsLogger;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Z;
import androidx.lifecycle.b0_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.lanlalin.myip.ipaddress.speedtest.ui.components.Divider;
import com.lanlalin.myip.ipaddress.speedtest.ui.components.OptionItemView;
import com.lanlalin.myip.ipaddress.speedtest.ui.components.ProgressBar2;

import content.ColorResolver;

import contextfix.ContextUtils;

import coordinator.ChildLayoutParams;
import coordinator.CoordinatorBehavior;

import databinding.DialogAccountBinding;
import databinding.FragmentDnsTestBinding;

import di.ComponentProvider;

import enums.StatusMapper;

import handlers.DnsClickListener;
import handlers.DnsListener;
import handlers.DnsStateObserver;
import handlers.DnsTestComponent;
import handlers.DnsTestObserver;
import handlers.DrawerListener;
import handlers.HiltFragment;
import handlers.ListScrollListener;
import handlers.SheetCallback;

import helpers.ResultTextHelper;

import hiltcomponents.GeneratedComponentOwner;

import hiltmanagers.ComponentContextWrapper;
import hiltmanagers.ComponentManager;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import posting.PostImageRunnable;

import provider.ModelProvider;

import runnables.SheetRunnable;

import state.DnsLeakResult;

import tasks.ExpandSheetTask;

import util.AppUtils;

import viewlookup.ViewFinder;

import viewmodels.DnsTestState;
import viewmodels.DnsTestViewModel;
import viewmodels.SharedViewModel;

/**
 * A fragment that runs the DNS leak test, with its results in a bottom sheet and
 * a drawer listing further results.
 */
public class FragmentLeakTest extends HiltFragment implements GeneratedComponentOwner {
    /**
     * Built on first need by initializeComponentContext; m returns it in place of the superclass
     * context.
     */
    public ComponentContextWrapper componentContext;
    /**
     * Read once, alongside componentContext; when true, m still returns the wrapper after the
     * superclass context has become null.
     */
    public boolean disableGetContextFix;
    /**
     * Created lazily under componentManagerLock; volatile so that a thread reading it outside the
     * lock sees a fully built manager.
     */
    public volatile ComponentManager componentManager;
    /**
     * Filled by inject; C calls it before anything else, so inject has to have run before the view
     * is created.
     */
    public AnalyticsLogger injector;
    public DnsTestViewModel dnsTestViewModel;
    public SharedViewModel sharedViewModel;
    /**
     * Outer drawer binding, set in C only when every required view is found, and nulled in D.
     */
    public DialogAccountBinding binding;
    /**
     * Bottom sheet binding, set in C and nulled in D; most helpers dereference it without a null
     * check.
     */
    public FragmentDnsTestBinding viewBinding;
    /**
     * Adapter for the sheet's result list; updateEmptyView treats null as not ready and keeps the
     * empty view hidden.
     */
    public DnsResultAdapter adapter;
    /**
     * Taken from the bottom sheet's coordinator layout params in C, which throws if the sheet
     * carries another behaviour or none.
     */
    public BottomSheetBehavior bottomSheetBehavior;
    public final Object componentManagerLock = new Object();
    /**
     * Guards inject so the logger is looked up once, although both A and z call inject.
     */
    public boolean injected = false;
    /**
     * These four colours are resolved against the host activity in B and stay 0 until then.
     */
    public int colorPrimary = 0;
    public int colorSurface = 0;
    public int colorOutline = 0;
    public int colorError = 0;
    /**
     * Last known test state; only IDLE lets updateEmptyView show the empty view, so null behaves
     * like any other non-idle state.
     */
    public DnsTestState state = null;
    /**
     * Raw status last passed to setStatus, stored before it is mapped to a button label.
     */
    public int status = 0;

    /**
     * Runs the superclass step first, then the one-time context and injection setup; repeat calls
     * change nothing.
     */
    @Override
    public final void A(Context context) {
        super.A(context);
        initializeComponentContext();
        inject();
    }

    /**
     * Both view models come from the host activity's provider, so this fragment shares them with
     * any other user of that activity's provider.
     */
    @Override
    public final void B(Bundle savedInstanceState) {
        super.B(savedInstanceState);
        final HostActivity activity = P();
        dnsTestViewModel = (DnsTestViewModel) new ModelProvider((b0_2) activity).get(DnsTestViewModel.class);
        sharedViewModel = (SharedViewModel) new ModelProvider((b0_2) activity).get(SharedViewModel.class);
        colorPrimary = ColorResolver.getColor(activity, 2131100455);
        colorSurface = ColorResolver.getColor(activity, 2131099685);
        colorOutline = ColorResolver.getColor(activity, 2131099762);
        colorError = ColorResolver.getColor(activity, 2131100483);
    }

    /**
     * Looks up each required child in a fixed order and leaves the labelled block at the first one
     * missing, which ends in a NullPointerException naming that ID; only a complete set of views
     * is bound, wired to observers and listeners, and returned as the drawer root.
     */
    @Override
    public final View C(LayoutInflater inflater, ViewGroup container) {
        injector.logScreen("fragment_dns_test");
        View view = inflater.inflate(2131558451, container, false);
        // The view and ID named in the error when a required child view is missing.
        View idOwner = view;
        int missingId = 2131362198;
        bind:
        {
            View sheetContainer = ViewFinder.findChildViewById(view, 2131362198);
            if (sheetContainer == null) break bind;
            // From here on lookups search inside the sheet container, so idOwner switches to it
            // and the error resolves the name through it; missingId is set before each lookup so a
            // break reports the ID just tried.
            idOwner = sheetContainer;
            missingId = 2131361924;
            ConstraintLayout bottomSheet = (ConstraintLayout) ViewFinder.findChildViewById(sheetContainer, 2131361924);
            if (bottomSheet == null) break bind;
            missingId = 2131362074;
            ExtendedFloatingActionButton actionFab =
                    (ExtendedFloatingActionButton) ViewFinder.findChildViewById(sheetContainer, 2131362074);
            if (actionFab == null) break bind;
            missingId = 2131362200;
            LinearLayout headerLayout = (LinearLayout) ViewFinder.findChildViewById(sheetContainer, 2131362200);
            if (headerLayout == null) break bind;
            missingId = 2131362213;
            LinearLayout emptyView = (LinearLayout) ViewFinder.findChildViewById(sheetContainer, 2131362213);
            if (emptyView == null) break bind;
            missingId = 2131362221;
            TextView dnssecText = (TextView) ViewFinder.findChildViewById(sheetContainer, 2131362221);
            if (dnssecText == null) break bind;
            missingId = 2131362222;
            TextView statusText = (TextView) ViewFinder.findChildViewById(sheetContainer, 2131362222);
            if (statusText == null) break bind;
            missingId = 2131362223;
            TextView detailText = (TextView) ViewFinder.findChildViewById(sheetContainer, 2131362223);
            if (detailText == null) break bind;
            missingId = 2131362224;
            TextView proxyText = (TextView) ViewFinder.findChildViewById(sheetContainer, 2131362224);
            if (proxyText == null) break bind;
            missingId = 2131362225;
            TextView dnsText = (TextView) ViewFinder.findChildViewById(sheetContainer, 2131362225);
            if (dnsText == null) break bind;
            missingId = 2131362227;
            RecyclerView resultList = (RecyclerView) ViewFinder.findChildViewById(sheetContainer, 2131362227);
            if (resultList == null) break bind;
            missingId = 2131362481;
            Button actionButton = (Button) ViewFinder.findChildViewById(sheetContainer, 2131362481);
            if (actionButton == null) break bind;
            missingId = 2131362482;
            TextView progressLabel = (TextView) ViewFinder.findChildViewById(sheetContainer, 2131362482);
            if (progressLabel == null) break bind;
            missingId = 2131362483;
            // Some views are only checked for presence and are not kept in any binding.
            if ((LinearLayout) ViewFinder.findChildViewById(sheetContainer, 2131362483) == null) break bind;
            missingId = 2131362484;
            ProgressBar2 progressBar = (ProgressBar2) ViewFinder.findChildViewById(sheetContainer, 2131362484);
            if (progressBar == null) break bind;
            missingId = 2131362485;
            TextView progressValue = (TextView) ViewFinder.findChildViewById(sheetContainer, 2131362485);
            if (progressValue == null) break bind;
            missingId = 2131362486;
            if ((LinearLayout) ViewFinder.findChildViewById(sheetContainer, 2131362486) == null) break bind;
            missingId = 2131362487;
            TextView footerStartText = (TextView) ViewFinder.findChildViewById(sheetContainer, 2131362487);
            if (footerStartText == null) break bind;
            missingId = 2131362488;
            TextView footerEndText = (TextView) ViewFinder.findChildViewById(sheetContainer, 2131362488);
            if (footerEndText == null) break bind;
            // The container is cast without a check, so a layout with another type here throws
            // ClassCastException rather than the missing-view error.
            CoordinatorLayout sheetRoot = (CoordinatorLayout) sheetContainer;
            FragmentDnsTestBinding sheetBinding = new FragmentDnsTestBinding(sheetRoot, bottomSheet, actionFab,
                    headerLayout, emptyView, dnssecText, statusText, detailText, proxyText, dnsText, resultList,
                    actionButton, progressLabel, progressBar, progressValue, footerStartText, footerEndText);
            DrawerLayout drawerRoot = (DrawerLayout) view;

            // The drawer-side lookups search the whole inflated view again, so idOwner goes back
            // to it.
            idOwner = view;
            missingId = 2131362201;
            OptionItemView drawerOption = (OptionItemView) ViewFinder.findChildViewById(view, 2131362201);
            if (drawerOption == null) break bind;
            missingId = 2131362202;
            if ((Divider) ViewFinder.findChildViewById(view, 2131362202) == null) break bind;
            missingId = 2131362203;
            if ((LinearLayout) ViewFinder.findChildViewById(view, 2131362203) == null) break bind;
            missingId = 2131362204;
            LinearProgressIndicator progressIndicator =
                    (LinearProgressIndicator) ViewFinder.findChildViewById(view, 2131362204);
            if (progressIndicator == null) break bind;
            missingId = 2131362211;
            TextView drawerTitle = (TextView) ViewFinder.findChildViewById(view, 2131362211);
            if (drawerTitle == null) break bind;
            missingId = 2131362212;
            RecyclerView drawerList = (RecyclerView) ViewFinder.findChildViewById(view, 2131362212);
            if (drawerList == null) break bind;
            missingId = 2131362226;
            if ((NavigationView) ViewFinder.findChildViewById(view, 2131362226) == null) break bind;

            // The inflated drawer layout fills two slots, which C later returns as drawerRoot and
            // setDrawerOpen reads as drawer.
            binding = new DialogAccountBinding(drawerRoot, sheetBinding, drawerRoot, drawerOption,
                    progressIndicator, drawerTitle, drawerList);
            viewBinding = sheetBinding;
            final Context context = Q();
            adapter = new DnsResultAdapter(context);
            RecyclerView sheetList = viewBinding.resultList;
            Q();
            sheetList.setLayoutManager(new LinearLayoutManager(1));
            // Both lists keep up to 20 off-screen item views and drop their item animator, so item
            // changes appear without animation.
            sheetList.setItemViewCacheSize(20);
            sheetList.setItemAnimator(null);
            viewBinding.resultList.setAdapter(adapter);
            // The sheet adapter and the drawer's ResultAdapter each get their own DnsListener
            // built around this fragment.
            adapter.listener = new DnsListener(this);
            final Context adapterContext = Q();
            final DnsListener resultListener = new DnsListener(this);
            final ResultAdapter resultAdapter = new ResultAdapter(adapterContext, resultListener);
            RecyclerView drawerResults = (RecyclerView) binding.drawerList;
            Q();
            drawerResults.setLayoutManager(new LinearLayoutManager(1));
            drawerResults.setItemViewCacheSize(20);
            drawerResults.setItemAnimator(null);
            ((RecyclerView) binding.drawerList).setAdapter(resultAdapter);
            // Starts false and is shared only with the drawer listener below.
            AtomicBoolean isFirstTime = new AtomicBoolean();
            // The servers observer receives the drawer's ResultAdapter, as does the
            // selected-server observer registered further down.
            dnsTestViewModel.servers.e(r(), new DnsTestObserver(this, resultAdapter, 0));
            // 24 dp converted to pixels for the current screen, handed to the drawer listener.
            int drawerWidth = AppUtils.dpToPx(Q(), 24);
            final DrawerLayout drawer = (DrawerLayout) binding.drawer;
            drawer.a(new DrawerListener(this, drawer, isFirstTime, resultAdapter, drawerWidth));
            dnsTestViewModel.testStatus.e(r(), new DnsStateObserver(this, 0));

            // The sheet must sit directly in a CoordinatorLayout and carry a BottomSheetBehavior;
            // either failure throws IllegalArgumentException.
            final ViewGroup.LayoutParams layoutParams = viewBinding.bottomSheet.getLayoutParams();
            if (!(layoutParams instanceof ChildLayoutParams)) {
                throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
            }
            final CoordinatorBehavior behavior = ((ChildLayoutParams) layoutParams).behavior;

            if (behavior instanceof BottomSheetBehavior) {
                this.bottomSheetBehavior = (BottomSheetBehavior) behavior;
            } else {
                throw new IllegalArgumentException("The view is not associated with BottomSheetBehavior");
            }

            // Posted to the sheet's message queue, so the runnable runs later rather than during
            // view creation.
            viewBinding.bottomSheet.post(new SheetRunnable(this, 6));

            final BottomSheetBehavior sheetBehavior = this.bottomSheetBehavior;
            final SheetCallback sheetCallback = new SheetCallback(this);
            ArrayList callbacks = sheetBehavior.Y;
            // The callback is added only when no equal one is already in the behaviour's list.
            if (!callbacks.contains(sheetCallback)) {
                callbacks.add(sheetCallback);
            }

            viewBinding.resultList.h(new ListScrollListener(this, 0));
            dnsTestViewModel.leakResult.e(r(), new DnsStateObserver(this, 1));
            dnsTestViewModel.running.e(r(), new DnsStateObserver(this, 2));
            dnsTestViewModel.selectedServer.e(r(), new DnsTestObserver(this, resultAdapter, 1));
            dnsTestViewModel.sheetState.e(r(), new DnsStateObserver(this, 3));
            viewBinding.actionFab.setOnClickListener(new DnsClickListener(this, 0));
            ((OptionItemView) binding.drawerOption).setOnClickListener(new DnsClickListener(this, 1));
            // The header starts hidden each time the view is created.
            viewBinding.headerLayout.setVisibility(View.GONE);
            viewBinding.actionButton.setOnClickListener(new DnsClickListener(this, 2));
            return ((DrawerLayout) binding.drawerRoot);
        }
        // Reached only through a break; the message carries the resource name of the last ID
        // tried, looked up through idOwner's resources.
        String message = "Missing required view with ID: ".concat(idOwner.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    /**
     * Clears both bindings; any helper that reaches viewBinding or binding after this throws
     * NullPointerException.
     */
    @Override
    public final void D() {
        super.D();
        viewBinding = null;
        binding = null;
    }

    /**
     * Returns a copy of the superclass's inflater whose context is a ComponentContextWrapper
     * around that inflater and this fragment, so views inflated from it see the wrapper.
     */
    @Override
    public final LayoutInflater G(Bundle savedInstanceState) {
        LayoutInflater inflater = super.G(savedInstanceState);
        return inflater.cloneInContext(new ComponentContextWrapper(inflater, this));
    }

    /**
     * Does its work only while componentContext is null: it wraps the superclass context and
     * records the flag from that same context, and later calls return at once.
     */
    public final void initializeComponentContext() {
        if (componentContext == null) {
            Context context = super.m();
            componentContext = new ComponentContextWrapper(context, this);
            disableGetContextFix = ContextUtils.isGetContextFixDisabled(super.m());
        }
    }

    /**
     * The flag is set before the lookup, and the logger comes from the singleton component's
     * provider reached through generatedComponent.
     */
    public final void inject() {
        if (!injected) {
            injected = true;
            injector = (AnalyticsLogger) ((ComponentProvider) (DnsTestComponent) generatedComponent())
                    .singletonComponent.analyticsLoggerProvider.get();
        }
    }

    /**
     * Maps the status through StatusMapper.ordinal and picks one of three button labels for
     * results 0, 1 and 2; any other result leaves the current text in place.
     */
    public final void setStatus(int status) {
        this.status = status;
        final int value = StatusMapper.ordinal(status);
        switch (value) {
            case 0: {
                viewBinding.actionButton.setText(2132017180);
                break;
            }
            case 1: {
                viewBinding.actionButton.setText(2132017191);
                break;
            }
            case 2: {
                viewBinding.actionButton.setText(2132017181);
                break;
            }
        }
    }

    /**
     * A null expanded only passes isNetworkUnavailable to F. True sets state 4 and, 200 ms later,
     * posts an ExpandSheetTask that carries the flag; false passes true to F and sets state 5.
     */
    public final void expandSheet(Boolean expanded, boolean isNetworkUnavailable) {
        if (expanded != null) {
            if (expanded) {
                bottomSheetBehavior.H(4);
                final ExpandSheetTask task = new ExpandSheetTask(1, this, isNetworkUnavailable);
                viewBinding.root.postDelayed(new PostImageRunnable(4, this, task), 200L);
            } else {
                bottomSheetBehavior.F(true);
                bottomSheetBehavior.H(5);
            }
        } else {
            bottomSheetBehavior.F(isNetworkUnavailable);
        }
    }

    /**
     * Opens or closes the start-side drawer only when its current state differs from the request;
     * with no start drawer view present it counts as closed, so open=false does nothing.
     */
    public final void setDrawerOpen(boolean open) {
        final DrawerLayout mainDrawer = ((DrawerLayout) binding.drawer);
        final View drawerView = mainDrawer.f(Gravity.START);
        final boolean opened = drawerView != null ? DrawerLayout.n(drawerView) : false;
        if (open != opened) {
            if (open) mainDrawer.q(Gravity.START);
            else mainDrawer.c(Gravity.START);
        }
    }

    /**
     * A null result puts the same placeholder text in all three fields; otherwise each field is
     * formatted from its own result value with its own pair of string resources.
     */
    public final void showResult(DnsLeakResult result) {
        if (result == null) {
            viewBinding.dnsText.setText(2132017525);
            viewBinding.proxyText.setText(2132017525);
            viewBinding.dnssecText.setText(2132017525);
        } else {
            final Context context = Q();
            viewBinding.dnsText.setText(ResultTextHelper.formatResult(context, 2132017286, 2132017287, result.dns));
            viewBinding.proxyText.setText(ResultTextHelper.formatResult(context, 2132017281, 2132017282, result.proxy));
            viewBinding.dnssecText.setText(ResultTextHelper.formatResult(context, 2132017266, 2132017265, result.dnssec));
        }
    }

    /**
     * Double-checked locking: the outer check avoids the lock once a manager exists, and the inner
     * check stops two threads that both saw null from each creating one.
     */
    @Override
    public final Object generatedComponent() {
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new ComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    /**
     * The empty view shows only when the adapter exists, state is IDLE and the adapter has no
     * items; IDLE with 0 items shows it, while IDLE with 3 items or any other state hides it.
     */
    public final void updateEmptyView() {
        if (adapter == null || !DnsTestState.IDLE.equals(state)) {
            viewBinding.emptyView.setVisibility(View.GONE);
        } else {
            final boolean isEmpty = (adapter.items.size() <= 0);
            viewBinding.emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Calls f only on a change: f(0) when a hidden FAB should show, f(1) when a visible one should
     * go, so repeating a call with the same value does nothing.
     */
    public final void setFabVisible(boolean isVisible) {
        final ExtendedFloatingActionButton mainActionFab = viewBinding.actionFab;
        if (isVisible) {
            if (mainActionFab.getVisibility() != View.VISIBLE) mainActionFab.f(0);
        } else {
            if (mainActionFab.getVisibility() == View.VISIBLE) mainActionFab.f(1);
        }
    }

    /**
     * Hands the superclass's result and this fragment to AppUtils.wrapFactory and returns what it
     * gives back.
     */
    @Override
    public final Z h() {
        return AppUtils.wrapFactory(this, super.h());
    }

    /**
     * Returns null only when the superclass context is null and disableGetContextFix is false;
     * otherwise the wrapper is created if needed and returned.
     */
    @Override
    public final Context m() {
        if (super.m() == null && !disableGetContextFix) {
            return null;
        }
        initializeComponentContext();
        return componentContext;
    }

    /**
     * Sets F_3, then requires that any existing wrapper resolves to the activity now passed in,
     * before the same one-time setup A runs.
     */
    @Override
    public final void z(Activity activity) {
        F_3 = true;
        ComponentContextWrapper context = componentContext;
        ResultTextHelper.checkState(context == null || ComponentManager.findActivity(context) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        inject();
    }
}
