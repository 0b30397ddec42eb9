/*
 * Per-activity Hilt component. The Builder collects the activity, and build() ties it to the app's
 * singleton component and the retained component. The result serves as the injector for each
 * listed activity and as the source of fragment component builders.
 */
package app.di;

import android.app.Activity;

import app.database.provider.AppComponent;
import app.ui.callbacks.AddressBookActivityInjector;
import app.ui.callbacks.CreateAccountActivityInjector;
import app.ui.callbacks.EditAddressActivityInjector;
import app.ui.callbacks.MainActivityInjector;
import app.ui.callbacks.PrivacyCenterActivityInjector;
import app.ui.callbacks.RoutingActivityInjector;
import app.ui.callbacks.SelectAddressActivityInjector;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.internal.Preconditions;

/**
 * Component of one activity. HiltBaseActivity.inject() reads the singletons through
 * singletonComponent; its fragments get their component from here.
 */
public final class ActivityComponentImpl implements ActivityComponent, GeneratedComponent,
        FragmentComponentManager.FragmentComponentBuilderEntryPoint,
        AddressBookActivityInjector, CreateAccountActivityInjector, EditAddressActivityInjector,
        MainActivityInjector, PrivacyCenterActivityInjector, RoutingActivityInjector,
        SelectAddressActivityInjector {

    public final AppComponent singletonComponent;
    public final ActivityRetainedComponentImpl retainedComponent;
    public final Activity activity;

    public ActivityComponentImpl(AppComponent singletonComponent, ActivityRetainedComponentImpl retainedComponent,
                                 Activity activity) {
        this.singletonComponent = singletonComponent;
        this.retainedComponent = retainedComponent;
        this.activity = activity;
    }

    @Override
    public FragmentComponentBuilder fragmentComponentBuilder() {
        // Fragment components get the same singleton component and this activity component, so an
        // activity and its fragments see the same singleton instances.
        return new FragmentComponentImpl.Builder(singletonComponent, this);
    }

    public static final class Builder implements ActivityComponentBuilder {
        public final AppComponent singletonComponent;
        public final ActivityRetainedComponentImpl retainedComponent;
        public Activity activity;

        public Builder(AppComponent singletonComponent, ActivityRetainedComponentImpl retainedComponent) {
            this.singletonComponent = singletonComponent;
            this.retainedComponent = retainedComponent;
        }

        @Override
        public ActivityComponentBuilder activity(Activity activity) {
            // A null activity fails here, at once, rather than later in build().
            this.activity = Preconditions.checkNotNull(activity);
            return this;
        }

        @Override
        public ActivityComponent build() {
            // Calling build() before activity() throws here, because activity is still null.
            Preconditions.checkNotNull(activity);
            return new ActivityComponentImpl(singletonComponent, retainedComponent, activity);
        }
    }
}
