package com.lanlalin.myip.ipaddress.speedtest.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.a1_2;

import com.google.android.material.appbar.MaterialToolbar;
import com.lanlalin.myip.ipaddress.speedtest.R;
import com.lanlalin.myip.ipaddress.speedtest.ui.control.MenuItemView;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.ConfigViewModel;

import app.binding.SettingsBinding;
import app.cache.GeoIpCacheDao;
import app.callback.CallbackDispatcher;
import app.dao.ConfigDao;
import app.ui.callbacks.DarkModeObserver;
import app.ui.callbacks.ResultObserver;
import app.util.ComponentWrapper;
import app.ui.listener.CounterFragment;
import app.ui.listener.SettingClickListener;
import app.ui.listener.SettingObserver;

import app.util.h4_2;

import dagger.hilt.android.internal.managers.g_2;
import dagger.hilt.android.internal.managers.i_2;

import i7.b_2;

import j0.b1_2;
import j0.p0_2;

import java.util.WeakHashMap;

import l1.z_2;

import w8.n0_2;

/**
 * Settings screen. It binds the layout, shows or hides the ping options by ping mode, and wires
 * each row to a SettingClickListener whose int code selects the action.
 */
public class FragmentSetting extends CounterFragment implements b_2 {
    public static final int STATE_UNSET = 0;

    public i_2 componentManager;

    public boolean hasContextWrapper;

    public volatile g_2 generatedComponent;

    public final Object componentLock = new Object();

    public boolean injected = false;
    public SettingsBinding binding;
    public ConfigViewModel viewModel;

    /**
     * The inflater is cloned around an i_2 built from it, so views inflated for this fragment get
     * that wrapper as their context.
     */
    @Override
    public final LayoutInflater B(Bundle bundle) {
        LayoutInflater inflater = super.B(bundle);
        return inflater.cloneInContext(new i_2(inflater, this));
    }

    /**
     * componentManager is created at most once. Later calls keep the first wrapper, and
     * hasContextWrapper is recorded at that same moment.
     */
    public final void initializeComponentContext() {
        if (componentManager == null) {
            componentManager = new i_2(super.i(), this);
            hasContextWrapper = a3.f_2.B(super.i());
        }
    }

    /**
     * Double-checked lazy init. generatedComponent is volatile and is tested again under
     * componentLock, so racing callers still build only one g_2.
     */
    @Override
    public final Object b() {
        if (generatedComponent == null) {
            synchronized (componentLock) {
                if (generatedComponent == null) {
                    generatedComponent = new g_2(this);
                }
            }
        }
        return generatedComponent.b();
    }

    @Override
    public final a1_2 getDefaultViewModelProviderFactory() {
        return a3.f_2.w(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Returns null only while there is no base context and hasContextWrapper is false. Otherwise
     * it always returns componentManager, creating it if needed.
     */
    @Override
    public final Context i() {
        if (super.i() == null && !hasContextWrapper) {
            return null;
        }
        initializeComponentContext();
        return componentManager;
    }

    @Override
    public final void v(Context context) {
        super.v(context);
        initializeComponentContext();
        // The injected flag makes this step run once, even when both attach overloads are called.
        if (!injected) {
            injected = true;
            ((ComponentWrapper) b()).getClass();
        }
    }

    @Override
    public final void u(Activity activity) {
        this.J = true;
        i_2 componentManager = this.componentManager;
        // A null componentManager means this is the first attach and passes. Otherwise
        // g_2.c(componentManager) must be this same activity, or the check fails before any reuse.
        b5.a_2.q(
                componentManager == null || g_2.c(componentManager) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should"
                        + " not be retained.");
        initializeComponentContext();
        if (!injected) {
            injected = true;
            ((ComponentWrapper) b()).getClass();
        }
    }

    @Override
    public final void w(Bundle bundle) {
        super.w(bundle);
        // x() reads viewModel when it builds the view, so this must run first.
        viewModel = (ConfigViewModel) new n0_2(M()).o(ConfigViewModel.class);
    }

    @Override
    public final View x(LayoutInflater inflater, ViewGroup group) {
        View view = inflater.inflate(R.layout.fragment_settings, group, false);
        // missingId is moved ahead of each lookup. The first null lookup breaks out to the throw,
        // which then names that ID.
        int missingId = R.id.app_bar;
        bind:
        {
            MaterialToolbar appBar = (MaterialToolbar) y2.a_2.q(view, R.id.app_bar);
            if (appBar == null) {
                break bind;
            }
            missingId = R.id.btn_address_book;
            MenuItemView btnAddressBook = (MenuItemView) y2.a_2.q(view, R.id.btn_address_book);
            if (btnAddressBook == null) {
                break bind;
            }
            missingId = R.id.btn_clear_cache;
            MenuItemView btnClearCache = (MenuItemView) y2.a_2.q(view, R.id.btn_clear_cache);
            if (btnClearCache == null) {
                break bind;
            }
            missingId = R.id.btn_faq;
            MenuItemView btnFaq = (MenuItemView) y2.a_2.q(view, R.id.btn_faq);
            if (btnFaq == null) {
                break bind;
            }
            missingId = R.id.btn_privacy_center;
            MenuItemView btnPrivacyCenter = (MenuItemView) y2.a_2.q(view, R.id.btn_privacy_center);
            if (btnPrivacyCenter == null) {
                break bind;
            }
            missingId = R.id.item_conf_darkmode;
            MenuItemView itemConfDarkmode = (MenuItemView) y2.a_2.q(view, R.id.item_conf_darkmode);
            if (itemConfDarkmode == null) {
                break bind;
            }
            missingId = R.id.item_conf_ping_interval;
            MenuItemView itemConfPingInterval = (MenuItemView) y2.a_2.q(view, R.id.item_conf_ping_interval);
            if (itemConfPingInterval == null) {
                break bind;
            }
            missingId = R.id.item_conf_ping_primary_value;
            MenuItemView itemConfPingPrimaryValue =
                    (MenuItemView) y2.a_2.q(view, R.id.item_conf_ping_primary_value);
            if (itemConfPingPrimaryValue == null) {
                break bind;
            }
            missingId = R.id.item_conf_ping_timeout;
            MenuItemView itemConfPingTimeout = (MenuItemView) y2.a_2.q(view, R.id.item_conf_ping_timeout);
            if (itemConfPingTimeout == null) {
                break bind;
            }
            missingId = R.id.item_dns_test_max;
            MenuItemView itemDnsTestMax = (MenuItemView) y2.a_2.q(view, R.id.item_dns_test_max);
            if (itemDnsTestMax == null) {
                break bind;
            }
            missingId = R.id.lb_ping_disabled;
            TextView lbPingDisabled = (TextView) y2.a_2.q(view, R.id.lb_ping_disabled);
            if (lbPingDisabled == null) {
                break bind;
            }
            missingId = R.id.ping_settings_group;
            LinearLayout pingSettingsGroup = (LinearLayout) y2.a_2.q(view, R.id.ping_settings_group);
            if (pingSettingsGroup == null) {
                break bind;
            }

            // The root of fragment_settings is cast as a CoordinatorLayout. Any other root type
            // fails here with ClassCastException.
            CoordinatorLayout root = (CoordinatorLayout) view;
            binding = new SettingsBinding(root, appBar, btnAddressBook, btnClearCache, btnFaq,
                    btnPrivacyCenter, itemConfDarkmode, itemConfPingInterval, itemConfPingPrimaryValue,
                    itemConfPingTimeout, itemDnsTestMax, lbPingDisabled, pingSettingsGroup);

            CallbackDispatcher insetsListener = new CallbackDispatcher(this, 27);
            WeakHashMap viewCompatMap = b1_2.a;
            p0_2.u(root, insetsListener);

            // Mode 3 hides the ping settings and shows the "ping disabled" label instead
            boolean pingDisabled = viewModel.pingConfig.getMode() == 3;
            // In mode 3, no listeners are set on the three ping items or the address book button.
            // The DNS and cache buttons get listeners in both branches.
            if (pingDisabled) {
                binding.pingSettingsGroup.setVisibility(View.GONE);
                binding.lbPingDisabled.setVisibility(View.VISIBLE);
            } else {
                binding.pingSettingsGroup.setVisibility(View.VISIBLE);
                binding.lbPingDisabled.setVisibility(View.GONE);

                ((MenuItemView) binding.itemConfPingPrimaryValue).setOnClickListener(new SettingClickListener(this, 3));
                ((MenuItemView) binding.itemConfPingTimeout).setOnClickListener(new SettingClickListener(this, 4));
                ((MenuItemView) binding.itemConfPingInterval).setOnClickListener(new SettingClickListener(this, 5));
                ((MenuItemView) binding.btnAddressBook).setOnClickListener(new SettingClickListener(this, 6));
            }
            ((MenuItemView) binding.itemDnsTestMax).setOnClickListener(new SettingClickListener(this, 7));
            ((MenuItemView) binding.btnClearCache).setOnClickListener(new SettingClickListener(this, 8));

            final String[] pingValues = l().getStringArray(R.array.conf_ping_primary_value);
            ConfigDao configDao = viewModel.appConfig.database.configDao();
            // This query reruns whenever the configs table changes, and it reads only the row with
            // id 0.
            z_2 configQuery = z_2.v(0, "SELECT * FROM configs WHERE id = 0");
            configDao.database.e.b(new String[]{"configs"}, new h4_2(6, configDao, configQuery))
                    .e(m(), new SettingObserver(this, pingDisabled, pingValues));

            GeoIpCacheDao cacheDao = viewModel.database.geoIpCacheDao();
            // SUM returns NULL, not 0, when geo_ip_map_cache has no rows. LENGTH of a blob counts
            // bytes.
            z_2 cacheSizeQuery = z_2.v(0, "SELECT SUM(LENGTH(image)) FROM geo_ip_map_cache");
            cacheDao.database.e.b(new String[]{"geo_ip_map_cache"}, new h4_2(7, cacheDao, cacheSizeQuery))
                    .e(m(), new ResultObserver(this, 3));

            String[] darkModes = l().getStringArray(R.array.conf_dark_mode);
            viewModel.darkMode.e(m(), new DarkModeObserver(1, this, darkModes));

            ((MenuItemView) binding.itemConfDarkmode).setOnClickListener(new SettingClickListener(this, 0));
            ((MenuItemView) binding.btnPrivacyCenter).setOnClickListener(new SettingClickListener(this, 1));
            ((MenuItemView) binding.btnFaq).setOnClickListener(new SettingClickListener(this, 2));

            return (CoordinatorLayout) binding.rootView;
        }
        // For example, a missing btn_faq gives "Missing required view with ID:
        // <package>:id/btn_faq".
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }
}
