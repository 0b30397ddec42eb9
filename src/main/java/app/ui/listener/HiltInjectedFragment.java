package app.ui.listener;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.a1_2;

import app.common.CommonUtils2;
import app.inject.ComponentProvider;
import app.utils.AppUtils;
import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentDnsTest;
import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentSearch;
import dagger.hilt.android.internal.managers.g_2;
import dagger.hilt.android.internal.managers.i_2;

/**
 * The two variants run identical code paths. Only injectIfNeeded differs, by which fragment type
 * it casts to.
 */
public abstract class HiltInjectedFragment extends CounterFragment implements ComponentProvider {

    // 0 injects a FragmentDnsTest, any other value a FragmentSearch
    public final int variant;
    public final Object lock = new Object();
    public i_2 contextWrapper;
    public boolean injected = false;
    public volatile g_2 componentManagerInstance;
    public boolean hasContextWrapper;

    public HiltInjectedFragment(int variant) {
        this.variant = variant;
    }

    /**
     * Double-checked locking on the volatile field makes only one g_2 get created, even under
     * concurrent calls. Both branches build the same object.
     */
    public final g_2 componentManager() {
        switch (this.variant) {
            case 1:
                if (componentManagerInstance == null) {
                    synchronized (lock) {
                        if (componentManagerInstance == null) {
                            componentManagerInstance =
                                this.variant == 0
                                    ? new g_2(this)
                                    : new g_2(this);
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
                                    ? new g_2(this)
                                    : new g_2(this);
                        }
                    }
                }
                return componentManagerInstance;
        }
    }

    @Override
    public final a1_2 getDefaultViewModelProviderFactory() {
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
                return componentManager().b();
            case 0:
            default:
                return componentManager().b();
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
                    contextWrapper = new i_2(super.i(), this);
                    hasContextWrapper = CommonUtils2.isWrappedContext(super.i());
                }
                return;
            case 0:
            default:
                if (contextWrapper == null) {
                    contextWrapper = new i_2(super.i(), this);
                    hasContextWrapper = CommonUtils2.isWrappedContext(super.i());
                }
        }
    }

    /**
     * The injected flag makes injection run once, although both u and v call this. Variant 0 must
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
    public final LayoutInflater B(Bundle bundle) {
        switch (this.variant) {
            case 1:
                LayoutInflater d12 = super.B(bundle);
                // Each call wraps a new i_2 around the parent inflater rather than reusing
                // contextWrapper.
                return d12.cloneInContext(new i_2(d12, this));
            case 0:
            default:
                LayoutInflater d1 = super.B(bundle);
                return d1.cloneInContext(new i_2(d1, this));
        }
    }

    /**
     * This returns null only when there is no parent context and hasContextWrapper is false.
     * Otherwise it always returns the wrapper, creating it if needed.
     */
    @Override
    public final Context i() {
        switch (this.variant) {
            case 1:
                if (super.i() == null && !hasContextWrapper) {
                    return null;
                }
                initContextWrapper();
                return contextWrapper;
            default:
                if (super.i() == null && !hasContextWrapper) {
                    return null;
                }
                initContextWrapper();
                return contextWrapper;
        }
    }

    @Override
    public final void u(Activity activity) {
        switch (this.variant) {
            case 1:
                J = true;
                // A second attach to a different activity fails this check, because the existing
                // wrapper is tied to the first one.
                AppUtils.checkState(
                    contextWrapper == null || g_2.c(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
                initContextWrapper();
                injectIfNeeded();
                return;
            default:
                J = true;
                AppUtils.checkState(
                    contextWrapper == null || g_2.c(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
                initContextWrapper();
                injectIfNeeded();
        }
    }

    /**
     * The parent attach runs first, then the wrapper is set up, and only then is injection
     * attempted.
     */
    @Override
    public final void v(Context context) {
        switch (this.variant) {
            case 1:
                super.v(context);
                initContextWrapper();
                injectIfNeeded();
                return;
            default:
                super.v(context);
                initContextWrapper();
                injectIfNeeded();
        }
    }
}
