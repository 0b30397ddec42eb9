/*
 * Holds the singleton component and a SavedStateHandleHolder for as long as one activity survives
 * configuration changes, and hands out builders for that activity's components. The nested Builder
 * gets the singleton component when it is constructed and the holder through
 * savedStateHandleHolder(). build() needs both, so the holder must be set before build() is
 * called. Each component owns exactly one RetainedLifecycleImpl, created with the instance and
 * returned unchanged to every caller of getActivityRetainedLifecycle.
 */
package app.di;

import app.database.provider.AppComponent;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.internal.Preconditions;

/**
 * Component kept across configuration changes of one activity. It builds that activity's
 * component.
 */
public final class ActivityRetainedComponentImpl implements ActivityRetainedComponent, GeneratedComponent,
        ActivityComponentManager.ActivityComponentBuilderEntryPoint,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {

    public final AppComponent singletonComponent;
    public final SavedStateHandleHolder savedStateHandleHolder;
    /**
     * Created with the component, so every activity component built from this retained component
     * reaches the same retained lifecycle object.
     */
    public final RetainedLifecycleImpl lifecycle = new RetainedLifecycleImpl();

    public ActivityRetainedComponentImpl(AppComponent singletonComponent, SavedStateHandleHolder savedStateHandleHolder) {
        this.singletonComponent = singletonComponent;
        this.savedStateHandleHolder = savedStateHandleHolder;
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
        // Returns a new builder on each call; passing this links every activity component to the
        // same retained component and its lifecycle.
        return new ActivityComponentImpl.Builder(singletonComponent, this);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
        return lifecycle;
    }

    public static final class Builder implements ActivityRetainedComponentBuilder {
        public final AppComponent singletonComponent;
        public SavedStateHandleHolder savedStateHandleHolder;

        public Builder(AppComponent singletonComponent) {
            this.singletonComponent = singletonComponent;
        }

        @Override
        public ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder holder) {
            // Rejects null at once, so a missing holder fails here rather than later inside build.
            this.savedStateHandleHolder = Preconditions.checkNotNull(holder);
            return this;
        }

        @Override
        public ActivityRetainedComponent build() {
            // Guards against build() being called before savedStateHandleHolder(); Dagger's
            // checkNotNull throws NullPointerException in that case.
            Preconditions.checkNotNull(savedStateHandleHolder);
            return new ActivityRetainedComponentImpl(singletonComponent, savedStateHandleHolder);
        }
    }
}
