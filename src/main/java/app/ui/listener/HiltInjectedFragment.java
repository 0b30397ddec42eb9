package app.ui.listener;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import common.CommonUtils2;
import app.utils.AppUtils;
import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentDnsTest;
import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentSearch;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

/**
 * The two variants run identical code paths. Only injectIfNeeded differs, by which fragment type
 * it casts to.
 */
public abstract class HiltInjectedFragment extends BaseFragment implements GeneratedComponentManager<Object> {

    // 0 injects a FragmentDnsTest, any other value a FragmentSearch
    public final int variant;
    public final Object lock = new Object();
    public ContextWrapper contextWrapper;
    public boolean injected = false;
    public volatile FragmentComponentManager componentManagerInstance;
    public boolean hasContextWrapper;

    public HiltInjectedFragment(int variant) {
        this.variant = variant;
    }

    /**
     * Double-checked locking on the volatile field makes only one manager get created, even under
     * concurrent calls. Both branches build the same object.
     */
    public final FragmentComponentManager componentManager() {
        switch (this.variant) {
            case 1:
                if (componentManagerInstance == null) {
                    synchronized (lock) {
                        if (componentManagerInstance == null) {
                            componentManagerInstance =
                                this.variant == 0
                                    ? new FragmentComponentManager(this)
                                    : new FragmentComponentManager(this);
                        }
                    }
                }
                return componentManagerInstance;
            case 0:
            default:
                if (componentManagerInstance == null) {
                    synchronized (lock) {
                        if (componentManagerInstance == null) {
                            componentManagerInstance =
                                this.variant == 0
                                    ? new FragmentComponentManager(this)
                                    : new FragmentComponentManager(this);
                        }
                    }
                }
                return componentManagerInstance;
        }
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        switch (this.variant) {
            case 1:
                return CommonUtils2.wrapViewModelFactory(this, super.getDefaultViewModelProviderFactory());
            case 0:
            default:
                return CommonUtils2.wrapViewModelFactory(this, super.getDefaultViewModelProviderFactory());
        }
    }

    @Override
    public final Object generatedComponent() {
        switch (this.variant) {
            case 1:
                return componentManager().generatedComponent();
            case 0:
            default:
                return componentManager().generatedComponent();
        }
    }

    /**
     * The wrapper is built once, lazily. hasContextWrapper records whether the parent context was
     * already a wrapped one.
     */
    public final void initContextWrapper() {
        switch (this.variant) {
            case 1:
                if (contextWrapper == null) {
                    contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
                    hasContextWrapper = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
                }
                return;
            case 0:
            default:
                if (contextWrapper == null) {
                    contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
                    hasContextWrapper = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
                }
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
        switch (this.variant) {
            case 1:
                LayoutInflater d12 = super.onGetLayoutInflater(bundle);
                // Each call wraps a new wrapper around the parent inflater rather than reusing
                // contextWrapper.
                return d12.cloneInContext(FragmentComponentManager.createContextWrapper(d12, this));
            case 0:
            default:
                LayoutInflater d1 = super.onGetLayoutInflater(bundle);
                return d1.cloneInContext(FragmentComponentManager.createContextWrapper(d1, this));
        }
    }

    /**
     * This returns null only when there is no parent context and hasContextWrapper is false.
     * Otherwise it always returns the wrapper, creating it if needed.
     */
    @Override
    public final Context getContext() {
        switch (this.variant) {
            case 1:
                if (super.getContext() == null && !hasContextWrapper) {
                    return null;
                }
                initContextWrapper();
                return contextWrapper;
            default:
                if (super.getContext() == null && !hasContextWrapper) {
                    return null;
                }
                initContextWrapper();
                return contextWrapper;
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        switch (this.variant) {
            case 1:
                super.onAttach(activity);
                // A second attach to a different activity fails this check, because the existing
                // wrapper is tied to the first one.
                AppUtils.checkState(
                    contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
                initContextWrapper();
                injectIfNeeded();
                return;
            default:
                super.onAttach(activity);
                AppUtils.checkState(
                    contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
                initContextWrapper();
                injectIfNeeded();
        }
    }

    /**
     * The parent attach runs first, then the wrapper is set up, and only then is injection
     * attempted.
     */
    @Override
    public final void onAttach(Context context) {
        switch (this.variant) {
            case 1:
                super.onAttach(context);
                initContextWrapper();
                injectIfNeeded();
                return;
            default:
                super.onAttach(context);
                initContextWrapper();
                injectIfNeeded();
        }
    }
}
