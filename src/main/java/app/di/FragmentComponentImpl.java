/*
 * Scopes one fragment under its activity component and the app's singleton component. The Builder
 * is created with both parents, gets the fragment through fragment(), and build() copies all three
 * into a new component. Because the component implements the fragments' injector interfaces, each
 * fragment can cast the component it is given to its own injector type.
 */
package app.di;

import androidx.fragment.app.Fragment;

import addressbook.AddressBookFavoritesFragmentInjector;
import addressbook.AddressBookHomeFragmentInjector;
import app.database.provider.AppComponent;
import app.ui.listener.FragmentDnsTestInjector;
import app.ui.listener.FragmentHomeInjector;
import app.ui.listener.FragmentSearchInjector;
import app.util.FragmentSettingInjector;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.internal.GeneratedComponent;
import dagger.hilt.internal.Preconditions;

/**
 * Component of one fragment. The fragments inject nothing; they only cast it to their injector.
 */
public final class FragmentComponentImpl implements FragmentComponent, GeneratedComponent,
        FragmentDnsTestInjector, FragmentSearchInjector, FragmentHomeInjector,
        FragmentSettingInjector, AddressBookHomeFragmentInjector,
        AddressBookFavoritesFragmentInjector {

    public final AppComponent singletonComponent;
    /**
     * Holds the concrete activity component type, so this component can reach the activity scope
     * it was built under.
     */
    public final ActivityComponentImpl activityComponent;
    public final Fragment fragment;

    public FragmentComponentImpl(AppComponent singletonComponent, ActivityComponentImpl activityComponent,
                                 Fragment fragment) {
        this.singletonComponent = singletonComponent;
        this.activityComponent = activityComponent;
        this.fragment = fragment;
    }

    public static final class Builder implements FragmentComponentBuilder {
        public final AppComponent singletonComponent;
        public final ActivityComponentImpl activityComponent;
        public Fragment fragment;

        public Builder(AppComponent singletonComponent, ActivityComponentImpl activityComponent) {
            this.singletonComponent = singletonComponent;
            this.activityComponent = activityComponent;
        }

        @Override
        public FragmentComponentBuilder fragment(Fragment fragment) {
            // Null is rejected when the fragment is set and checked again in build, so a component
            // never holds a null fragment.
            this.fragment = Preconditions.checkNotNull(fragment);
            return this;
        }

        @Override
        public FragmentComponent build() {
            // Throws if fragment() was never called on this builder.
            Preconditions.checkNotNull(fragment);
            return new FragmentComponentImpl(singletonComponent, activityComponent, fragment);
        }
    }
}
