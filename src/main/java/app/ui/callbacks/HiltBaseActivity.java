package app.ui.callbacks;

import android.app.Activity;

import androidx.lifecycle.ViewModelProvider;

import com.lanlalin.myip.ipaddress.speedtest.ui.activity.AddressBookActivity;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.CreateAccountActivity;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.EditAddressActivity;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.MainActivity;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.PrivacyCenterActivity;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.RoutingActivity;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.SelectAddressActivity;

import app.background.ContextListener;
import common.CommonUtils2;
import app.di.ActivityComponentImpl;
import dagger.hilt.internal.GeneratedComponentManager;
import app.preferences.LocalPrefs;
import app.user.UserService;
import dagger.hilt.android.internal.managers.ActivityComponentManager;

/**
 * Shared Hilt base for several activities. The type selects the concrete subclass, and inject
 * casts this to that class, so a mismatched type throws ClassCastException.
 */
public abstract class HiltBaseActivity extends BaseActivity implements GeneratedComponentManager<Object> {

    /**
     * Volatile so the double-checked locking publishes a fully constructed manager to other
     * threads.
     */
    public volatile ActivityComponentManager componentManager;
    // Selects which concrete activity this base serves
    public final int type;
    /**
     * Monitor guarding the one-time creation of componentManager.
     */
    public final Object lock;
    /**
     * Ensures inject assigns fields at most once per instance.
     */
    public boolean injected;

    public HiltBaseActivity(final int type) {
        super();
        this.type = type;
        lock = new Object();
        injected = false;
        // Registered from the constructor so the listener exists before the context becomes
        // available. The listener kind is type + 1 for types 0 to 5, and 7 for any other type.
        registerContextListener();
    }

    /**
     * Double-checked lazy creation. All helpers and getComponentManager share one field and one
     * lock, so at most one manager is created per activity.
     */
    private ActivityComponentManager componentManagerForActivity() {
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    private ActivityComponentManager componentManagerForSaved() {
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    private ActivityComponentManager componentManagerForDefault() {
        if (componentManager == null) {
            synchronized (lock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Every type resolves to the same component manager, so the switch does not change the result.
     */
    @Override
    public final Object generatedComponent() {
        switch (this.type) {
            case 1: {
                return getComponentManager().generatedComponent();
            }
            case 2: {
                return getComponentManager().generatedComponent();
            }
            case 3: {
                return getComponentManager().generatedComponent();
            }
            case 4: {
                return getComponentManager().generatedComponent();
            }
            case 5: {
                return getComponentManager().generatedComponent();
            }
            case 6: {
                return getComponentManager().generatedComponent();
            }
            default: {
                return getComponentManager().generatedComponent();
            }
        }
    }

    /**
     * Every type wraps the default factory the same way through CommonUtils2.
     */
    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        switch (this.type) {
            case 1: {
                return CommonUtils2.createViewModelFactory(this, super.getDefaultViewModelProviderFactory());
            }
            case 2: {
                return CommonUtils2.createViewModelFactory(this, super.getDefaultViewModelProviderFactory());
            }
            case 3: {
                return CommonUtils2.createViewModelFactory(this, super.getDefaultViewModelProviderFactory());
            }
            case 4: {
                return CommonUtils2.createViewModelFactory(this, super.getDefaultViewModelProviderFactory());
            }
            case 5: {
                return CommonUtils2.createViewModelFactory(this, super.getDefaultViewModelProviderFactory());
            }
            case 6: {
                return CommonUtils2.createViewModelFactory(this, super.getDefaultViewModelProviderFactory());
            }
            default: {
                return CommonUtils2.createViewModelFactory(this, super.getDefaultViewModelProviderFactory());
            }
        }
    }

    public final void registerContextListener() {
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
     * Every case performs the same lazy creation. Cases 4, 5 and default delegate to helpers with
     * identical logic.
     */
    public final ActivityComponentManager getComponentManager() {
        switch (this.type) {
            case 1: {
                if (componentManager == null) {
                    synchronized (lock) {
                        if (componentManager == null) {
                            componentManager = createComponentManager();
                        }
                    }
                }
                return componentManager;
            }
            case 2: {
                if (componentManager == null) {
                    synchronized (lock) {
                        if (componentManager == null) {
                            componentManager = createComponentManager();
                        }
                    }
                }
                return componentManager;
            }
            case 3: {
                if (componentManager == null) {
                    synchronized (lock) {
                        if (componentManager == null) {
                            componentManager = createComponentManager();
                        }
                    }
                }
                return componentManager;
            }
            case 4: {
                return componentManagerForActivity();
            }
            case 5: {
                return componentManagerForSaved();
            }
            default: {
                return componentManagerForDefault();
            }
        }
    }

    /**
     * Reached only under the lock while componentManager is still null.
     */
    public final ActivityComponentManager createComponentManager() {
        return new ActivityComponentManager((Activity) this);
    }

    /**
     * Types 1, 3 and 4 receive userService from the singleton component, and type 5 receives
     * localPrefs. The other types only fetch and cast the component.
     */
    public final void inject() {
        switch (this.type) {
            case 0: {
                if (!injected) {
                    // The flag is set before the lookup, so a lookup that throws is not retried.
                    injected = true;
                    final AddressBookActivityInjector component = (AddressBookActivityInjector) generatedComponent();
                    AddressBookActivity activity = (AddressBookActivity) this;
                }
            }
            break;
            case 1: {
                if (!injected) {
                    injected = true;
                    final CreateAccountActivityInjector component = (CreateAccountActivityInjector) generatedComponent();
                    ((CreateAccountActivity) this).userService =
                            (UserService) ((ActivityComponentImpl) component).singletonComponent.userServiceProvider.get();
                }
            }
            break;
            case 2: {
                if (!injected) {
                    injected = true;
                    final EditAddressActivityInjector component = (EditAddressActivityInjector) generatedComponent();
                    EditAddressActivity activity = (EditAddressActivity) this;
                }
            }
            break;
            case 3: {
                if (!injected) {
                    injected = true;
                    final MainActivityInjector component = (MainActivityInjector) generatedComponent();
                    ((MainActivity) this).userService =
                            (UserService) ((ActivityComponentImpl) component).singletonComponent.userServiceProvider.get();
                }
            }
            break;
            case 4: {
                if (!injected) {
                    injected = true;
                    final PrivacyCenterActivityInjector component = (PrivacyCenterActivityInjector) generatedComponent();
                    ((PrivacyCenterActivity) this).userService =
                            (UserService) ((ActivityComponentImpl) component).singletonComponent.userServiceProvider.get();
                }
            }
            break;
            case 5: {
                if (!injected) {
                    injected = true;
                    final RoutingActivityInjector component = (RoutingActivityInjector) generatedComponent();
                    ((RoutingActivity) this).localPrefs =
                            (LocalPrefs) ((ActivityComponentImpl) component).singletonComponent.localPrefsProvider.get();
                }
            }
            break;
            default: {
                if (!injected) {
                    injected = true;
                    final SelectAddressActivityInjector component = (SelectAddressActivityInjector) generatedComponent();
                    SelectAddressActivity activity = (SelectAddressActivity) this;
                }
            }
            break;
        }
    }
}
