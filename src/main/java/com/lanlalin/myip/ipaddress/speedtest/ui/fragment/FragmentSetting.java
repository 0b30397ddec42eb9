/*
 * A settings screen fragment that keeps its own context wrapper and a lazily built component, then
 * builds its view from the activity-scoped ConfigViewModel. It has to be attached before its view
 * exists: each onAttach creates the wrapper and runs the one-time injected step, and onCreate
 * fetches viewModel. onCreateView looks up every required child view into a SettingsBinding and
 * sets click listeners. It also observes three sources, all tied to the view lifecycle: a Room
 * query on the configs table, the summed size of the geo IP map cache, and the dark mode LiveData.
 * If any required view is absent, it throws instead of returning a view.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.room.RoomSQLiteQuery;

import com.google.android.material.appbar.MaterialToolbar;
import com.lanlalin.myip.ipaddress.speedtest.R;
import com.lanlalin.myip.ipaddress.speedtest.ui.control.MenuItemView;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.ConfigViewModel;

import app.binding.SettingsBinding;
import geoipcache.GeoIpCacheDao;
import app.callback.CallbackDispatcher;
import configs.ConfigDao;
import app.ui.callbacks.DarkModeObserver;
import app.ui.callbacks.ResultObserver;
import app.util.FragmentSettingInjector;
import app.ui.listener.BaseFragment;
import app.ui.listener.SettingClickListener;
import app.ui.listener.SettingObserver;

import app.util.SettingsQueryCallable;

import app.common.CommonUtils;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;

import androidx.viewbinding.ViewBindings;

/**
 * Implementing GeneratedComponentManager lets callers get this fragment's component through
 * generatedComponent().
 */
public class FragmentSetting extends BaseFragment implements GeneratedComponentManager<Object> {

    /**
     * Created once by initializeComponentContext() and never cleared in this class, so every later
     * getContext() returns this same object.
     */
    public ContextWrapper contextWrapper;

    /**
     * Read once, from the base context current when contextWrapper is created; getContext() uses
     * it to decide whether to answer null before a base context exists.
     */
    public boolean getContextFixDisabled;

    /**
     * Stays null until the first generatedComponent() call; volatile so a thread outside
     * componentLock sees a fully assigned reference.
     */
    public volatile FragmentComponentManager componentManager;

    public final Object componentLock = new Object();

    /**
     * Shared by both onAttach overloads so the injector step runs only once per fragment instance.
     */
    public boolean injected = false;
    /**
     * Assigned only in onCreateView, and only after every required child view has been found.
     */
    public SettingsBinding binding;
    /**
     * Scoped to the activity through requireActivity(), so other fragments of the same activity
     * that ask for ConfigViewModel get the same instance.
     */
    public ConfigViewModel viewModel;

    /**
     * The inflater is cloned around a context wrapper built from it, so views inflated for
     * this fragment get that wrapper as their context.
     */
    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    /**
     * contextWrapper is created at most once. Later calls keep the first wrapper, and
     * getContextFixDisabled is recorded at that same moment.
     */
    public final void initializeComponentContext() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            getContextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Double-checked lazy init. componentManager is volatile and is tested again under
     * componentLock, so racing callers still build only one FragmentComponentManager.
     */
    @Override
    public final Object generatedComponent() {
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // ViewModelProvider calls without an explicit factory use the factory returned by
        // CommonUtils.wrapViewModelFactory around the superclass default.
        return CommonUtils.wrapViewModelFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Returns null only while there is no base context and getContextFixDisabled is false.
     * Otherwise it always returns contextWrapper, creating it if needed.
     */
    @Override
    public final Context getContext() {
        if (super.getContext() == null && !getContextFixDisabled) {
            return null;
        }
        initializeComponentContext();
        return contextWrapper;
    }

    @Override
    public final void onAttach(Context context) {
        // The androidx Fragment.onAttach(Context) calls onAttach(Activity) when the host has an
        // activity. That runs the overload below first, so by the time control returns here, the
        // wrapper exists and injected is already true.
        super.onAttach(context);
        initializeComponentContext();
        // Without this flag, the nested onAttach(Activity) call and this method would both run the
        // injector step during one attach.
        if (!injected) {
            injected = true;
            ((FragmentSettingInjector) generatedComponent()).getClass();
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Copies the field before initializeComponentContext() so the check compares against the
        // wrapper from an earlier attach, not one made now.
        ContextWrapper contextWrapper = this.contextWrapper;
        // A null contextWrapper means this is the first attach and passes. Otherwise
        // findActivity(contextWrapper) must be this same activity, or the check fails before any
        // reuse.
        Preconditions.checkState(
                contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should"
                        + " not be retained.");
        initializeComponentContext();
        if (!injected) {
            injected = true;
            ((FragmentSettingInjector) generatedComponent()).getClass();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // onCreateView() reads viewModel when it builds the view, so this must run first.
        viewModel = new ViewModelProvider(requireActivity()).get(ConfigViewModel.class);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        // attachToRoot is false: group only supplies layout parameters, and the fragment framework
        // adds the returned view itself.
        View view = inflater.inflate(R.layout.fragment_settings, group, false);
        // Always holds the id being looked up, so after a break it names the first missing view;
        // if btn_faq is absent, the break leaves missingId at R.id.btn_faq.
        int missingId = R.id.app_bar;
        // Any break leaves this block for the throw at its end; only the path where every lookup
        // succeeds reaches the return.
        bind:
        {
            MaterialToolbar appBar = (MaterialToolbar) ViewBindings.findChildViewById(view, R.id.app_bar);
            if (appBar == null) {
                break bind;
            }
            missingId = R.id.btn_address_book;
            MenuItemView btnAddressBook = (MenuItemView) ViewBindings.findChildViewById(view, R.id.btn_address_book);
            if (btnAddressBook == null) {
                break bind;
            }
            missingId = R.id.btn_clear_cache;
            MenuItemView btnClearCache = (MenuItemView) ViewBindings.findChildViewById(view, R.id.btn_clear_cache);
            if (btnClearCache == null) {
                break bind;
            }
            missingId = R.id.btn_faq;
            MenuItemView btnFaq = (MenuItemView) ViewBindings.findChildViewById(view, R.id.btn_faq);
            if (btnFaq == null) {
                break bind;
            }
            missingId = R.id.btn_privacy_center;
            MenuItemView btnPrivacyCenter = (MenuItemView) ViewBindings.findChildViewById(view, R.id.btn_privacy_center);
            if (btnPrivacyCenter == null) {
                break bind;
            }
            missingId = R.id.item_conf_darkmode;
            MenuItemView itemConfDarkmode = (MenuItemView) ViewBindings.findChildViewById(view, R.id.item_conf_darkmode);
            if (itemConfDarkmode == null) {
                break bind;
            }
            missingId = R.id.item_conf_ping_interval;
            MenuItemView itemConfPingInterval = (MenuItemView) ViewBindings.findChildViewById(view, R.id.item_conf_ping_interval);
            if (itemConfPingInterval == null) {
                break bind;
            }
            missingId = R.id.item_conf_ping_primary_value;
            MenuItemView itemConfPingPrimaryValue =
                    (MenuItemView) ViewBindings.findChildViewById(view, R.id.item_conf_ping_primary_value);
            if (itemConfPingPrimaryValue == null) {
                break bind;
            }
            missingId = R.id.item_conf_ping_timeout;
            MenuItemView itemConfPingTimeout = (MenuItemView) ViewBindings.findChildViewById(view, R.id.item_conf_ping_timeout);
            if (itemConfPingTimeout == null) {
                break bind;
            }
            missingId = R.id.item_dns_test_max;
            MenuItemView itemDnsTestMax = (MenuItemView) ViewBindings.findChildViewById(view, R.id.item_dns_test_max);
            if (itemDnsTestMax == null) {
                break bind;
            }
            missingId = R.id.lb_ping_disabled;
            TextView lbPingDisabled = (TextView) ViewBindings.findChildViewById(view, R.id.lb_ping_disabled);
            if (lbPingDisabled == null) {
                break bind;
            }
            missingId = R.id.ping_settings_group;
            LinearLayout pingSettingsGroup = (LinearLayout) ViewBindings.findChildViewById(view, R.id.ping_settings_group);
            if (pingSettingsGroup == null) {
                break bind;
            }

            // The layout's root view must be a CoordinatorLayout, or this cast throws
            // ClassCastException.
            CoordinatorLayout root = (CoordinatorLayout) view;
            binding = new SettingsBinding(root, appBar, btnAddressBook, btnClearCache, btnFaq,
                    btnPrivacyCenter, itemConfDarkmode, itemConfPingInterval, itemConfPingPrimaryValue,
                    itemConfPingTimeout, itemDnsTestMax, lbPingDisabled, pingSettingsGroup);

            // Window insets delivered to the root go to a CallbackDispatcher bound to this
            // fragment.
            ViewCompat.setOnApplyWindowInsetsListener(root, new CallbackDispatcher(this, 27));

            // Mode 3 hides the ping settings and shows the "ping disabled" label instead
            boolean pingDisabled = viewModel.pingService.getStatus() == 3;
            // pingDisabled is read once per onCreateView, so a later status change is not
            // reflected until the view is created again. While it is true, the three ping items
            // and the address book button get no click listener here.
            if (pingDisabled) {
                binding.pingSettingsGroup.setVisibility(View.GONE);
                binding.lbPingDisabled.setVisibility(View.VISIBLE);
            } else {
                binding.pingSettingsGroup.setVisibility(View.VISIBLE);
                binding.lbPingDisabled.setVisibility(View.GONE);

                binding.itemConfPingPrimaryValue.setOnClickListener(new SettingClickListener(this, 3));
                binding.itemConfPingTimeout.setOnClickListener(new SettingClickListener(this, 4));
                binding.itemConfPingInterval.setOnClickListener(new SettingClickListener(this, 5));
                binding.btnAddressBook.setOnClickListener(new SettingClickListener(this, 6));
            }
            // These two listeners are set whether or not ping is disabled.
            binding.itemDnsTestMax.setOnClickListener(new SettingClickListener(this, 7));
            binding.btnClearCache.setOnClickListener(new SettingClickListener(this, 8));

            // Passed with pingDisabled into SettingObserver, which gets both values as they were
            // when this view was created.
            final String[] pingValues = getResources().getStringArray(R.array.conf_ping_primary_value);
            ConfigDao configDao = viewModel.appConfig.database.configDao();
            // Has no bound arguments (count 0) and selects only the row with id 0.
            RoomSQLiteQuery configQuery = RoomSQLiteQuery.acquire("SELECT * FROM configs WHERE id = 0", 0);
            // Room re-runs the callable whenever the configs table is invalidated. Because
            // getViewLifecycleOwner() is used, the observer is removed when the view is destroyed,
            // and each new view adds a fresh one.
            configDao.database.getInvalidationTracker().createLiveData(new String[]{"configs"}, new SettingsQueryCallable(6, configDao, configQuery))
                    .observe(getViewLifecycleOwner(), new SettingObserver(this, pingDisabled, pingValues));

            GeoIpCacheDao cacheDao = viewModel.database.geoIpCacheDao();
            // SUM over an empty geo_ip_map_cache yields NULL in SQLite, not 0, so the value read
            // by the callable can be null.
            RoomSQLiteQuery cacheSizeQuery = RoomSQLiteQuery.acquire("SELECT SUM(LENGTH(image)) FROM geo_ip_map_cache", 0);
            cacheDao.database.getInvalidationTracker().createLiveData(new String[]{"geo_ip_map_cache"}, new SettingsQueryCallable(7, cacheDao, cacheSizeQuery))
                    .observe(getViewLifecycleOwner(), new ResultObserver(this, 3));

            String[] darkModes = getResources().getStringArray(R.array.conf_dark_mode);
            // darkMode already holds a value from construction, so this observer receives the
            // current mode as soon as the view lifecycle is started.
            viewModel.darkMode.observe(getViewLifecycleOwner(), new DarkModeObserver(1, this, darkModes));

            binding.itemConfDarkmode.setOnClickListener(new SettingClickListener(this, 0));
            binding.btnPrivacyCenter.setOnClickListener(new SettingClickListener(this, 1));
            binding.btnFaq.setOnClickListener(new SettingClickListener(this, 2));

            // binding.rootView is the inflated view itself, cast to CoordinatorLayout above.
            return binding.rootView;
        }
        // getResourceName returns the full package:type/entry name of missingId, which makes the
        // failing view easy to find in the layout.
        throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(missingId)));
    }
}
