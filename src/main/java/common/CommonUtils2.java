package common;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.database.provider.AppComponent;
import app.di.ViewModelFactory;
import dagger.hilt.internal.GeneratedComponentManager;

/**
 * Shared static helpers of the screens (view-model factory, formatters); each area adds the
 * members its callers use.
 */
public final class CommonUtils2 {
    private CommonUtils2() {}

    // Hex digits of a nonce hash, lower case.
    public static final char[] hexDigits = "0123456789abcdef".toCharArray();

    /**
     * View-model factory of an activity: the app's view models are built from the singleton
     * component, any other class by the activity's default factory.
     */
    public static ViewModelProvider.Factory createViewModelFactory(ComponentActivity activity, ViewModelProvider.Factory delegate) {
        AppComponent component = (AppComponent) ((GeneratedComponentManager<?>) activity.getApplication()).generatedComponent();
        return new ViewModelFactory(component, delegate);
    }

    /**
     * View-model factory of a fragment, built like the activity's.
     */
    public static ViewModelProvider.Factory wrapViewModelFactory(Fragment fragment, ViewModelProvider.Factory delegate) {
        return createViewModelFactory(fragment.requireActivity(), delegate);
    }
}
