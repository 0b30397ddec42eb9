package app.ui.listener;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.common.CommonUtils;
import app.utils.AppUtils;
import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentDnsTest;
import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentSearch;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

/**
 * Hilt base of FragmentDnsTest (variant 0) and FragmentSearch (variant 1); variant only picks the
 * injector cast in injectIfNeeded.
 */
public abstract class HiltInjectedFragment extends BaseFragment implements GeneratedComponentManager<Object> {

    // 0 injects a FragmentDnsTest, any other value a FragmentSearch
    public final int variant;
    public final Object lock = new Object();
    public ContextWrapper contextWrapper;
    public boolean injected = false;
    public volatile FragmentComponentManager componentManagerInstance;
    public boolean getContextFixDisabled;

    public HiltInjectedFragment(int variant) {
        this.variant = variant;
    }

    /**
     * Double-checked locking on the volatile field makes only one manager get created, even under
     * concurrent calls.
     */
    public final FragmentComponentManager componentManager() {
        if (componentManagerInstance == null) {
            synchronized (lock) {
                if (componentManagerInstance == null) {
                    componentManagerInstance = new FragmentComponentManager(this);
                }
            }
        }
        return componentManagerInstance;
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return CommonUtils.wrapViewModelFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    /**
     * The wrapper is built once, lazily. getContextFixDisabled records whether Hilt's getContext
     * fix is disabled for this fragment.
     */
    public final void initContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
            getContextFixDisabled =
                FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * The injected flag makes injection run once, although both onAttach variants call this. Variant 0 must
     * be a FragmentDnsTest and any other variant a FragmentSearch, or the cast throws
     * ClassCastException.
     */
    public final void injectIfNeeded() {
        switch (this.variant) {
            case 0:
                if (!injected) {
                    injected = true;
                    FragmentDnsTestInjector dnsTestInjector = (FragmentDnsTestInjector) generatedComponent();
                    FragmentDnsTest dnsTestFragment = (FragmentDnsTest) this;
                    dnsTestInjector.getClass();
                }
                return;
            default:
                if (!injected) {
                    injected = true;
                    FragmentSearchInjector searchInjector = (FragmentSearchInjector) generatedComponent();
                    FragmentSearch searchFragment = (FragmentSearch) this;
                    searchInjector.getClass();
                }
        }
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        // Each call wraps a new wrapper around the parent inflater rather than reusing
        // contextWrapper.
        return inflater.cloneInContext(
            FragmentComponentManager.createContextWrapper(inflater, this));
    }

    /**
     * This returns null only when there is no parent context and getContextFixDisabled is false.
     * Otherwise it always returns the wrapper, creating it if needed.
     */
    @Override
    public final Context getContext() {
        if (super.getContext() == null && !getContextFixDisabled) {
            return null;
        }
        initContextWrapper();
        return contextWrapper;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // A second attach to a different activity fails this check, because the existing
        // wrapper is tied to the first one.
        AppUtils.checkState(
            contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        injectIfNeeded();
    }

    /**
     * The parent attach runs first, then the wrapper is set up, and only then is injection
     * attempted.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        injectIfNeeded();
    }
}
