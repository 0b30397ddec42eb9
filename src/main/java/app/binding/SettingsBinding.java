/*
 * Holds the settings screen's views in final fields: the toolbar, four navigation menu items, five
 * configuration items, and a ping group with its disabled label. There is no inflate method, so
 * the constructor relies on its caller to pass views found in the settings layout and stores them
 * in argument order without any null check.
 */
package app.binding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.lanlalin.myip.ipaddress.speedtest.ui.control.MenuItemView;

/**
 * View binding of R.layout.fragment_settings; FragmentSetting looks the views up.
 */
public final class SettingsBinding {
    /**
     * Unlike the other bindings here, the root field is named rootView rather than root.
     */
    public final CoordinatorLayout rootView;
    public final MaterialToolbar appBar;
    public final MenuItemView btnAddressBook;
    public final MenuItemView btnClearCache;
    public final MenuItemView btnFaq;
    public final MenuItemView btnPrivacyCenter;
    public final MenuItemView itemConfDarkmode;
    public final MenuItemView itemConfPingInterval;
    public final MenuItemView itemConfPingPrimaryValue;
    public final MenuItemView itemConfPingTimeout;
    public final MenuItemView itemDnsTestMax;
    public final TextView lbPingDisabled;
    public final LinearLayout pingSettingsGroup;

    /**
     * Parameter order matches field order; since most parameters share the type MenuItemView,
     * swapping two arguments still compiles and silently binds the wrong item.
     */
    public SettingsBinding(CoordinatorLayout rootView, MaterialToolbar appBar, MenuItemView btnAddressBook,
                           MenuItemView btnClearCache, MenuItemView btnFaq, MenuItemView btnPrivacyCenter,
                           MenuItemView itemConfDarkmode, MenuItemView itemConfPingInterval,
                           MenuItemView itemConfPingPrimaryValue, MenuItemView itemConfPingTimeout,
                           MenuItemView itemDnsTestMax, TextView lbPingDisabled, LinearLayout pingSettingsGroup) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.btnAddressBook = btnAddressBook;
        this.btnClearCache = btnClearCache;
        this.btnFaq = btnFaq;
        this.btnPrivacyCenter = btnPrivacyCenter;
        this.itemConfDarkmode = itemConfDarkmode;
        this.itemConfPingInterval = itemConfPingInterval;
        this.itemConfPingPrimaryValue = itemConfPingPrimaryValue;
        this.itemConfPingTimeout = itemConfPingTimeout;
        this.itemDnsTestMax = itemDnsTestMax;
        this.lbPingDisabled = lbPingDisabled;
        this.pingSettingsGroup = pingSettingsGroup;
    }
}
