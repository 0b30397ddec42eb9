/*
 * Gives several activities one lazily created Hilt component manager and one inject routine, both
 * switched on the type passed by the subclass constructor. The constructor registers a
 * ContextListener tagged with type plus one, and inject later reads the component to fill the
 * subclass's fields once per instance.
 */
package app.ui.callbacks;

import androidx.lifecycle.ViewModelProvider;

import com.lanlalin.myip.ipaddress.speedtest.ui.activity.CreateAccountActivity;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.MainActivity;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.PrivacyCenterActivity;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.RoutingActivity;

import app.background.ContextListener;
import app.common.CommonUtils;
import app.di.ActivityComponentImpl;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.android.internal.managers.ActivityComponentManager;

/**
 * Shared Hilt base for several activities. The type selects the concrete subclass. Where inject
 * assigns fields it casts this to that class, so a mismatched type throws ClassCastException.
 */
public abstract class HiltBaseActivity extends BaseActivity implements GeneratedComponentManager<Object> {

    /**
     * Volatile so that the double-checked read in getComponentManager, done outside the lock, sees
     * a fully built manager published by another thread.
     */
    public volatile ActivityComponentManager componentManager;
    // Selects which concrete activity this base serves
    public final int type;
    /**
     * Dedicated monitor for creating the component manager, so code that locks on the activity
     * itself does not contend with it.
     */
    public final Object lock;
    /**
     * Set at the start of each inject branch, before the component is fetched, so a second call
     * does nothing even if the first one threw.
     */
    public boolean injected;

    public HiltBaseActivity(final int type) {
        super();
        this.type = type;
        lock = new Object();
        injected = false;
        // Registered in the constructor so the listener is in place before the activity's context
        // becomes available.
        registerContextListener();
    }

    @Override
    public final Object generatedComponent() {
        // Delegates to the manager from getComponentManager, so the first call here also creates
        // it.
        return getComponentManager().generatedComponent();
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the framework's default factory through CommonUtils, passing the activity along,
        // so view models from the default provider go through that wrapper.
        return CommonUtils.createViewModelFactory(this,
                super.getDefaultViewModelProviderFactory());
    }

    public final void registerContextListener() {
        // Types 0 to 5 map to ContextListener kinds 1 to 6, and any other type maps to 7; for
        // example the MainActivity type, 3, registers kind 4.
        switch (this.type) {
            case 0: {
                addOnContextAvailableListener(new ContextListener(this, 1));
            }
            break;
            case 1: {
                addOnContextAvailableListener(new ContextListener(this, 2));
            }
            break;
            case 2: {
                addOnContextAvailableListener(new ContextListener(this, 3));
            }
            break;
            case 3: {
                addOnContextAvailableListener(new ContextListener(this, 4));
            }
            break;
            case 4: {
                addOnContextAvailableListener(new ContextListener(this, 5));
            }
            break;
            case 5: {
                addOnContextAvailableListener(new ContextListener(this, 6));
            }
            break;
            default: {
                addOnContextAvailableListener(new ContextListener(this, 7));
            }
        }
    }

    /**
     * Double-checked lazy creation under one lock, so at most one manager is created per
     * activity.
     */
    public final ActivityComponentManager getComponentManager() {
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    public final ActivityComponentManager createComponentManager() {
        // Builds a fresh manager on every call; getComponentManager is the path that caches one.
        return new ActivityComponentManager(this);
    }

    public final void inject() {
        // The type must match the cast in its branch: 1, 3 and 4 set userService on
        // CreateAccountActivity, MainActivity and PrivacyCenterActivity, 5 sets localPrefs on
        // RoutingActivity, and 0, 2 and the default only fetch and cast the component.
        switch (this.type) {
            case 0: {
                if (!injected) {
                    injected = true;
                    final AddressBookActivityInjector component = (AddressBookActivityInjector) generatedComponent();
                }
            }
            break;
            case 1: {
                if (!injected) {
                    injected = true;
                    // The component is cast to its implementation class to reach the singleton
                    // component, whose provider supplies the service at injection time.
                    final CreateAccountActivityInjector component = (CreateAccountActivityInjector) generatedComponent();
                    ((CreateAccountActivity) this).userService =
                            ((ActivityComponentImpl) component).singletonComponent
                                    .userServiceProvider.get();
                }
            }
            break;
            case 2: {
                if (!injected) {
                    injected = true;
                    final EditAddressActivityInjector component = (EditAddressActivityInjector) generatedComponent();
                }
            }
            break;
            case 3: {
                if (!injected) {
                    injected = true;
                    final MainActivityInjector component = (MainActivityInjector) generatedComponent();
                    ((MainActivity) this).userService =
                            ((ActivityComponentImpl) component).singletonComponent
                                    .userServiceProvider.get();
                }
            }
            break;
            case 4: {
                if (!injected) {
                    injected = true;
                    final PrivacyCenterActivityInjector component = (PrivacyCenterActivityInjector) generatedComponent();
                    ((PrivacyCenterActivity) this).userService =
                            ((ActivityComponentImpl) component).singletonComponent
                                    .userServiceProvider.get();
                }
            }
            break;
            case 5: {
                if (!injected) {
                    injected = true;
                    final RoutingActivityInjector component = (RoutingActivityInjector) generatedComponent();
                    ((RoutingActivity) this).localPrefs =
                            ((ActivityComponentImpl) component).singletonComponent
                                    .localPrefsProvider.get();
                }
            }
            break;
            default: {
                if (!injected) {
                    injected = true;
                    final SelectAddressActivityInjector component = (SelectAddressActivityInjector) generatedComponent();
                }
            }
            break;
        }
    }
}
