/*
 * Runs the settings screen: the shared view model comes from the host activity while the settings
 * view model is scoped to this fragment, and C checks each required view, binds them, observes
 * four settings values and wires the option rows to click listeners. Menu item clicks go to
 * onMenuItemClick, which maps each item to a fixed language mode, buffer size, timeout window or
 * refresh interval. The setters check the value against a range, build a new value object and
 * write it to the live data only when it differs from the current one. The wrapped context and the
 * analytics logger are set up at most once, from A or z, and the logger must exist before C runs.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.fragments;

import analytics.AnalyticsLogger;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Z;
import androidx.lifecycle.b0_2;

import com.lanlalin.myip.ipaddress.speedtest.ui.components.AccordionView;
import com.lanlalin.myip.ipaddress.speedtest.ui.components.Divider;
import com.lanlalin.myip.ipaddress.speedtest.ui.components.OptionItemView;

import contextfix.ContextUtils;

import databinding.FragmentSettingsBinding;

import di.ComponentProvider;

import handlers.AccordionListener;
import handlers.HiltFragment;
import handlers.SettingsClickListener;
import handlers.SettingsComponent;
import handlers.SettingsObserver;

import helpers.ClipboardUtil;
import helpers.ResultTextHelper;

import hiltcomponents.GeneratedComponentOwner;

import hiltmanagers.ComponentContextWrapper;
import hiltmanagers.ComponentManager;

import java.util.Objects;

import menu.MenuItemClickListener;

import model.RefreshInterval;
import model.TestParameters;

import provider.ModelProvider;

import state.SettingLiveData;

import util.AppUtils;

import viewlookup.ViewFinder;

import viewmodels.SettingsViewModel;
import viewmodels.SharedViewModel;

/**
 * A fragment that provides a form of user settings.
 *
 * <p>
 * It provides a user interface with settings to edit.
 * </p>
 *
 * @see SettingsViewModel
 */
public class FragmentSettings extends HiltFragment implements MenuItemClickListener, GeneratedComponentOwner {
    /**
     * Built on first need by initializeComponentContext and returned by m in place of the
     * superclass context.
     */
    public ComponentContextWrapper componentContext;
    public boolean disableGetContextFix;
    /**
     * Created lazily under componentManagerLock; volatile so that a reader outside the lock sees a
     * fully built manager.
     */
    public volatile ComponentManager componentManager;
    /**
     * Filled by inject and used first thing in C, so inject must have run before the view is
     * created.
     */
    public AnalyticsLogger injector;
    public SettingsViewModel settingsViewModel;
    public SharedViewModel sharedViewModel;
    /**
     * Set in C only when every required view is found, and nulled in D.
     */
    public FragmentSettingsBinding binding;
    public final Object componentManagerLock = new Object();
    /**
     * Keeps inject to a single lookup, although both A and z call it.
     */
    public boolean injected = false;

    @Override
    public final void A(Context context) {
        super.A(context);
        initializeComponentContext();
        inject();
    }

    /**
     * The shared view model comes from the activity, so other users of that activity's provider
     * share it, while the settings view model belongs to this fragment alone.
     */
    @Override
    public final void B(Bundle savedInstanceState) {
        super.B(savedInstanceState);
        sharedViewModel = (SharedViewModel) new ModelProvider((b0_2) P()).get(SharedViewModel.class);
        settingsViewModel = (SettingsViewModel) new ModelProvider(this).get(SettingsViewModel.class);
    }

    /**
     * Looks up each required view in order and breaks out at the first one missing, leaving
     * missingId on that ID for the error; only a complete set is bound, observed, wired and
     * returned as the root.
     */
    @Override
    public final View C(LayoutInflater inflater, ViewGroup container) {
        injector.logScreen("fragment_setting");
        View view = inflater.inflate(2131558453, container, false);
        // The ID named in the error when a required child view is missing.
        int missingId = 2131361840;
        bind:
        {
            AccordionView accordion = (AccordionView) ViewFinder.findChildViewById(view, 2131361840);
            if (accordion == null) break bind;
            missingId = 2131361930;
            OptionItemView themeOption = (OptionItemView) ViewFinder.findChildViewById(view, 2131361930);
            if (themeOption == null) break bind;
            missingId = 2131361932;
            OptionItemView languageOption = (OptionItemView) ViewFinder.findChildViewById(view, 2131361932);
            if (languageOption == null) break bind;
            missingId = 2131361934;
            OptionItemView timeoutOption = (OptionItemView) ViewFinder.findChildViewById(view, 2131361934);
            if (timeoutOption == null) break bind;
            missingId = 2131361935;
            OptionItemView bufferOption = (OptionItemView) ViewFinder.findChildViewById(view, 2131361935);
            if (bufferOption == null) break bind;
            missingId = 2131361936;
            OptionItemView intervalOption = (OptionItemView) ViewFinder.findChildViewById(view, 2131361936);
            if (intervalOption == null) break bind;
            missingId = 2131361937;
            OptionItemView shareOption = (OptionItemView) ViewFinder.findChildViewById(view, 2131361937);
            if (shareOption == null) break bind;
            missingId = 2131361938;
            OptionItemView rateOption = (OptionItemView) ViewFinder.findChildViewById(view, 2131361938);
            if (rateOption == null) break bind;
            missingId = 2131361939;
            OptionItemView feedbackOption = (OptionItemView) ViewFinder.findChildViewById(view, 2131361939);
            if (feedbackOption == null) break bind;
            missingId = 2131361942;
            OptionItemView privacyOption = (OptionItemView) ViewFinder.findChildViewById(view, 2131361942);
            if (privacyOption == null) break bind;
            missingId = 2131362337;
            NestedScrollView scrollView = (NestedScrollView) ViewFinder.findChildViewById(view, 2131362337);
            if (scrollView == null) break bind;
            missingId = 2131362422;
            // These two views are only checked for presence and are not kept in the binding.
            if ((LinearLayout) ViewFinder.findChildViewById(view, 2131362422) == null) break bind;
            missingId = 2131362478;
            if ((Divider) ViewFinder.findChildViewById(view, 2131362478) == null) break bind;

            binding = new FragmentSettingsBinding((ConstraintLayout) view, accordion, themeOption, languageOption,
                    timeoutOption, bufferOption, intervalOption, shareOption, rateOption, feedbackOption,
                    privacyOption, scrollView);
            final AccordionListener listener = new AccordionListener(this);
            Boolean value = Boolean.TRUE;
            // putIfAbsent leaves an existing entry untouched, so a listener already present in the
            // accordion's toggles keeps its value.
            accordion.toggles.putIfAbsent(listener, value);
            settingsViewModel.languageMode.e(r(), new SettingsObserver(this, 0));
            settingsViewModel.testConfig.e(r(), new SettingsObserver(this, 1));
            settingsViewModel.refreshConfig.e(r(), new SettingsObserver(this, 2));
            settingsViewModel.preferences.e(r(), new SettingsObserver(this, 3));

            // ui
            binding.languageOption.setOnClickListener(new SettingsClickListener(this, 6));
            binding.shareOption.setOnClickListener(new SettingsClickListener(this, 7));
            binding.intervalOption.setOnClickListener(new SettingsClickListener(this, 8));
            binding.bufferOption.setOnClickListener(new SettingsClickListener(this, 0));
            binding.themeOption.setOnClickListener(new SettingsClickListener(this, 1));
            binding.accordion.setOnClickListener(new SettingsClickListener(this, 2));
            settingsViewModel.loadFrom(P());
            binding.timeoutOption.setOnClickListener(new SettingsClickListener(this, 3));
            binding.rateOption.setOnClickListener(new SettingsClickListener(this, 4));
            binding.feedbackOption.setOnClickListener(new SettingsClickListener(this, 5));
            return (binding.root);
        }
        // Reached only through a break; the resource name of the last ID tried is looked up in the
        // inflated view's resources.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Clears the binding, so nothing may touch binding after this point.
     */
    @Override
    public final void D() {
        super.D();
        binding = null;
    }

    @Override
    public final LayoutInflater G(Bundle savedInstanceState) {
        LayoutInflater inflater = super.G(savedInstanceState);
        return inflater.cloneInContext(new ComponentContextWrapper(inflater, this));
    }

    /**
     * Does its work only while componentContext is null; later calls return at once.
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
            injector = (AnalyticsLogger) ((ComponentProvider) (SettingsComponent) generatedComponent())
                    .singletonComponent.analyticsLoggerProvider.get();
        }
    }

    /**
     * Passes the mode to ClipboardUtil.applyMode with this fragment's context, then publishes it
     * as the new languageMode value; the menu passes 2, 1 or -1.
     */
    public final void applyLanguage(int mode) {
        ClipboardUtil.applyMode(Q(), mode);
        final SettingsViewModel settings = this.settingsViewModel;
        Integer value = mode;
        settings.languageMode.k(value);
    }

    /**
     * Keeps a value from 200 to 500 inclusive, but only when a current interval exists; otherwise
     * 300 is used. With a current value, 250 gives 250 and 600 gives 300; with none, any input
     * gives 300. The write is skipped when the new value equals the current one under
     * RefreshInterval's equals.
     */
    public final void setRefreshInterval(int value) {
        SettingLiveData data = settingsViewModel.refreshConfig;
        final Object oldOne = data.d();
        RefreshInterval newOne;
        if ((RefreshInterval) oldOne != null && value >= 200 && value <= 500) {
            newOne = new RefreshInterval(value);
        } else {
            newOne = new RefreshInterval(300);
        }
        if (!Objects.equals(oldOne, newOne)) data.k(newOne);
    }

    /**
     * Resets the shared view model first, even when nothing ends up changing. With no current
     * parameters it writes buffer size 1000 and timeout 500; otherwise it keeps the buffer size
     * and sets the timeout, with anything outside 500 to 3000 replaced by 500, so 4000 becomes 500
     * and 1000 stays 1000.
     */
    public final void setTimeoutWindow(int value) {
        sharedViewModel.reset();
        SettingLiveData data = settingsViewModel.testConfig;
        final Object oldOne = data.d();
        final TestParameters current = (TestParameters) oldOne;
        TestParameters newOne;
        if (current == null) {
            newOne = new TestParameters(1000, 500);
        } else {
            if (value < 500 || value > 3000) value = 500;
            newOne = new TestParameters(current.bufferSize, value);
        }
        if (!Objects.equals(oldOne, newOne)) data.k(newOne);
    }

    /**
     * Follows setTimeoutWindow but keeps the timeout and sets the buffer size; an out-of-range
     * value becomes 1000, so 200 gives 1000 while 3000 is kept, and with no current parameters the
     * same 1000 and 500 defaults are written.
     */
    public final void setBufferSize(int value) {
        sharedViewModel.reset();
        SettingLiveData data = settingsViewModel.testConfig;
        final Object oldOne = data.d();
        final TestParameters current = (TestParameters) oldOne;
        TestParameters newOne;
        if (current == null) {
            newOne = new TestParameters(1000, 500);
        } else {
            if (value < 500 || value > 3000) value = 1000;
            newOne = new TestParameters(value, current.timeoutWindow);
        }
        if (!Objects.equals(oldOne, newOne)) data.k(newOne);
    }

    /**
     * Double-checked locking: the outer check skips the lock once a manager exists, and the inner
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
     * Hands the superclass's result and this fragment to AppUtils.wrapFactory and returns its
     * result.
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
     * Maps each known item ID to one fixed call and returns true; every value passed lies inside
     * the receiving setter's range, so none falls back to a default unless current settings are
     * missing. Unknown IDs return false.
     */
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == 2131362274) {
            applyLanguage(2);
            return true;
        }
        if (itemId == 2131362273) {
            applyLanguage(1);
            return true;
        }
        if (itemId == 2131362275) {
            applyLanguage(-1);
            return true;
        }
        if (itemId == 2131362288) {
            setBufferSize(500);
            return true;
        }
        if (itemId == 2131362286) {
            setBufferSize(1000);
            return true;
        }
        if (itemId == 2131362287) {
            setBufferSize(3000);
            return true;
        }
        if (itemId == 2131362285) {
            setTimeoutWindow(500);
            return true;
        }
        if (itemId == 2131362283) {
            setTimeoutWindow(1000);
            return true;
        }
        if (itemId == 2131362284) {
            setTimeoutWindow(3000);
            return true;
        }
        if (itemId == 2131362278) {
            setRefreshInterval(200);
            return true;
        }
        if (itemId == 2131362279) {
            setRefreshInterval(300);
            return true;
        }
        if (itemId == 2131362280) {
            setRefreshInterval(500);
            return true;
        }
        return false;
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
