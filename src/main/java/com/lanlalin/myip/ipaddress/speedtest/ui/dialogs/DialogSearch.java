/*
 * Shows a search dialog whose results are location records. Preferences and analytics are injected
 * at attach time, and onCreate obtains a SearchViewModel. onCreateView then inflates the layout,
 * builds a binding and subscribes observers to the model's locations, state, error, selection and
 * hint streams. An optional query argument either starts a search at once or resets the model to
 * its input state. The popup menu handler reads the model's current location or selected text to
 * copy values or open a map intent. onAttach must run before onCreateView, because the analytics
 * and settings fields used there are filled by injection.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.dialogs;

import A3.ArgumentMapper;
import A3.EditTextConsumer;

import B3.ResultAdapter;

import C3.AdapterObserver;
import C3.ClickListener;
import C3.ComponentCallback;
import C3.DelayedRunnable;
import C3.DialogCallback;
import C3.FocusListener;
import C3.ResultCallback;
import C3.StateObserver;

import E3.DialogFragmentBase;

import G3.TextSetter;

import I3.SearchState;
import I3.SearchViewModel;

import U4.ClipboardUtil;
import U4.Preconditions;

import Z3.ComponentContextWrapper;
import Z3.ComponentManager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.A_2;
import androidx.lifecycle.Z;
import androidx.lifecycle.a0_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.ResultHost;

import b4.GeneratedComponentOwner;

import b5.ViewModelProviderImpl;

import com.google.android.material.textfield.TextInputLayout;
import com.lanlalin.myip.ipaddress.speedtest.R;
import com.lanlalin.myip.ipaddress.speedtest.ui.components.HintView;
import com.lanlalin.myip.ipaddress.speedtest.ui.components.IPDataView;
import com.lanlalin.myip.ipaddress.speedtest.ui.components.MapImageView;

import H2.AppComponent;
import H2.ComponentProvider;

import J2.SearchLayoutBinding;

import java.util.Locale;
import java.util.Optional;

import j0.FragmentHost;

import k1.ContextUtils;

import l.MenuItemClickListener;

import m1.FormatUtils;

import m3.LocationInfo;

import n0.DefaultCreationExtras;

import Q2.AnalyticsLogger;

import q3.PreferenceStore;

import s4.KClassRef;
import s4.Intrinsics;
import s4.Reflection;

import v3.AppUtils;

import X1.ShareTextFormatter;

import a.ViewFinder;

/**
 * Dialog fragment that also acts as its own menu-item click listener and as the owner of a lazily
 * built dependency component. The attach, context and injection methods share the component fields
 * below.
 */
public class DialogSearch extends DialogFragmentBase implements MenuItemClickListener, GeneratedComponentOwner {
    /**
     * Wrapper around the base context. It is created once by initContextWrapper and returned by
     * getContext, and onAttach(Activity) compares its activity with the newly attached one.
     */
    public ComponentContextWrapper componentContext;
    /**
     * Holds ContextUtils.isRtl of the base context, taken when the wrapper is made. While this is
     * true, getContext keeps returning the wrapper even after the base context has become null.
     */
    public boolean parentContextAvailable;
    /**
     * Volatile so that the double-checked creation in generatedComponent publishes a fully built
     * manager to other threads.
     */
    public volatile ComponentManager componentManager;
    public final Object lock = new Object();
    /**
     * Guards injectIfNeeded, so the providers are resolved once even though both onAttach
     * overloads call it.
     */
    public boolean injected = false;

    // Dependencies
    public PreferenceStore settings;
    public AnalyticsLogger analytics;

    // State
    public final Point mapSize = new Point(720, 360);
    /**
     * True only for the duration of setSearchText's write into the field, false at all other
     * times.
     */
    public boolean updatingText = false;
    public SearchViewModel viewModel;
    public SearchLayoutBinding binding;
    /**
     * Registered with the dialog's dispatcher in onCreateView and scoped to the view lifecycle.
     */
    public final ResultCallback resultObserver = new ResultCallback(this, 1);

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        injectIfNeeded();
    }

    @Override
    public final void onAttach(Activity activity) {
        // Marks the super-call as made without invoking the base Activity overload. It then checks
        // that a wrapper left from an earlier attach belongs to this same activity; a different
        // activity fails the state check.
        called = true;
        ComponentContextWrapper contextWrapper = this.componentContext;
        Preconditions.checkState(contextWrapper == null || ComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        injectIfNeeded();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyDialogStyle();
        a0_2 store = getViewModelStore();
        Z factory = getDefaultViewModelProviderFactory();
        DefaultCreationExtras extras = getDefaultViewModelCreationExtras();
        Intrinsics.checkNotNullParameter(factory, "factory");
        // Builds the provider from this fragment's store, the wrapped factory returned by
        // getDefaultViewModelProviderFactory and the default extras, so the model is scoped to
        // this fragment's ViewModelStore.
        ViewModelProviderImpl provider = new ViewModelProviderImpl(store, factory, extras);
        KClassRef modelClass = Reflection.getOrCreateKotlinClass(SearchViewModel.class);
        String canonicalName = FormatUtils.getCanonicalName(modelClass);
        // A class without a canonical name, such as a local or anonymous class, cannot form the
        // key and is rejected.
        if (canonicalName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels".toString());
        }
        // The key is the default-key prefix followed by SearchViewModel's canonical name, so
        // repeated calls against the same store return the same instance.
        viewModel = (SearchViewModel) provider.getViewModel(modelClass,
                "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(canonicalName));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // Needs analytics injected by onAttach; the event is logged on every view creation,
        // including when the view is recreated.
        analytics.logEvent("fragment_search");

        View view = inflater.inflate(2131558461, container, false);
        // missingId always holds the id about to be looked up, so when a lookup returns null the
        // exception at the end names that first absent view.
        int missingId = 2131362160;
        // This child, and the frame checked further in, are only required to exist; neither is
        // passed into the binding.
        if ((LinearLayout) ViewFinder.findChildViewById(view, 2131362160) != null) {
            missingId = 2131362159;
            IPDataView ipDataView = (IPDataView) ViewFinder.findChildViewById(view, 2131362159);
            if (ipDataView != null) {
                missingId = 2131362458;
                NestedScrollView scrollView = (NestedScrollView) ViewFinder.findChildViewById(view, 2131362458);
                if (scrollView != null) {
                    missingId = 2131362461;
                    HintView hintView = (HintView) ViewFinder.findChildViewById(view, 2131362461);
                    if (hintView != null) {
                        missingId = 2131362462;
                        TextInputLayout searchInput = (TextInputLayout) ViewFinder.findChildViewById(view, 2131362462);
                        if (searchInput != null) {
                            missingId = 2131362463;
                            if ((FrameLayout) ViewFinder.findChildViewById(view, 2131362463) != null) {
                                missingId = 2131362464;
                                FrameLayout mapContainer = (FrameLayout) ViewFinder.findChildViewById(view, 2131362464);
                                if (mapContainer != null) {
                                    missingId = 2131362468;
                                    MapImageView mapView = (MapImageView) ViewFinder.findChildViewById(view, 2131362468);
                                    if (mapView != null) {
                                        missingId = 2131362472;
                                        RecyclerView resultList = (RecyclerView) ViewFinder.findChildViewById(view, 2131362472);
                                        if (resultList != null) {
                                            missingId = 2131362473;
                                            LinearLayout resultLayout = (LinearLayout) ViewFinder.findChildViewById(view, 2131362473);
                                            if (resultLayout != null) {
                                                ConstraintLayout root = (ConstraintLayout) view;
                                                // The binding holds the looked-up views until
                                                // onDestroyView clears it.
                                                binding = new SearchLayoutBinding(root, ipDataView, scrollView, hintView,
                                                        searchInput, mapContainer, mapView, resultList, resultLayout);

                                                // Initialize views
                                                ResultAdapter adapter = new ResultAdapter();
                                                adapter.listener = new DialogCallback(this);
                                                requireContext();
                                                LinearLayoutManager layoutManager = new LinearLayoutManager(1);
                                                ((RecyclerView) binding.resultList).setLayoutManager(layoutManager);
                                                ((RecyclerView) binding.resultList).setItemViewCacheSize(20);
                                                ((RecyclerView) binding.resultList).setAdapter(adapter);
                                                // Every observer is tied to the view lifecycle
                                                // owner, so it stops receiving updates when the view
                                                // is destroyed and is added again on the next
                                                // onCreateView.
                                                viewModel.locations.e(getViewLifecycleOwner(), new AdapterObserver(adapter, 1));
                                                viewModel.state.e(getViewLifecycleOwner(), new StateObserver(this, 0));
                                                viewModel.error.e(getViewLifecycleOwner(), new StateObserver(this, 1));
                                                viewModel.selected.e(getViewLifecycleOwner(), new StateObserver(this, 2));
                                                viewModel.hintSource.e(getViewLifecycleOwner(), new StateObserver(this, 3));

                                                ((MapImageView) binding.mapView).setState(null);
                                                ((MapImageView) binding.mapView).setOnMapSizeUpdatedListener(new DialogCallback(this));
                                                binding.ipDataView.setOnClickListener(new ClickListener(this, 1));
                                                ((MapImageView) binding.mapView).setOnClickListener(new ClickListener(this, 2));
                                                TextInputLayout input = (TextInputLayout) binding.searchInput;
                                                input.setStartIconOnClickListener(new ClickListener(this, 0));
                                                FocusListener focusListener = new FocusListener(this, 1);
                                                // Both consumers run only when the input layout has
                                                // an edit text.
                                                Optional.ofNullable(input.getEditText()).ifPresent(new EditTextConsumer(focusListener, 5));
                                                Optional.ofNullable(input.getEditText()).ifPresent(new EditTextConsumer(this, 2));

                                                // Initialize text
                                                String query = (String) Optional.ofNullable(arguments).map(new ArgumentMapper(6))
                                                        .orElse(null);
                                                // For an empty query the model is reset to input
                                                // mode by hand: the result flag and query text are
                                                // cleared, the state becomes INPUT and a pending
                                                // hint source, if any, is attached again. The field
                                                // is then cleared and a delayed task is posted on
                                                // the input after 200 ms.
                                                if (TextUtils.isEmpty(query)) {
                                                    SearchViewModel model = this.viewModel;
                                                    model.hasResult = false;
                                                    model.queryText.k("");
                                                    model.state.k(SearchState.INPUT);
                                                    A_2 source = model.pendingSource;
                                                    if (source != null) {
                                                        model.hintSource.n(source);
                                                    }
                                                    setSearchText("");
                                                    ((TextInputLayout) binding.searchInput).postDelayed(new DelayedRunnable(this, 1), 200L);
                                                } else {
                                                    // The text is shown first, passing through
                                                    // setSearchText, and the search then starts with the
                                                    // raw query, which is not sanitized.
                                                    setSearchText(query);
                                                    viewModel.search(query);
                                                }

                                                // Show hint
                                                if (!(Boolean) settings.hintShown.e()) {
                                                    settings.hintShown.i(Boolean.TRUE);
                                                    ((HintView) binding.hintView).schedule(500L, 5000L);
                                                }

                                                Dialog dialog = this.dialog;
                                                // Only a ResultHost dialog has a dispatcher; for any
                                                // other dialog type resultObserver is never
                                                // registered.
                                                if (dialog instanceof ResultHost) {
                                                    ((ResultHost) dialog).dispatcher.addCallback(getViewLifecycleOwner(), resultObserver);
                                                }
                                                return binding.root;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Releases the destroyed view hierarchy. Binding-based calls after this point, such as
        // setSearchText, need a new onCreateView first.
        binding = null;
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflated views receive a ComponentContextWrapper built from the inflater and this
        // fragment, instead of the plain inflater context.
        return inflater.cloneInContext(new ComponentContextWrapper(inflater, this));
    }

    public final void initContextWrapper() {
        // Runs only once; later calls keep the first wrapper even if the base context changes, and
        // onAttach(Activity) checks that the activity matches.
        if (componentContext == null) {
            Context context = super.getContext();
            componentContext = new ComponentContextWrapper(context, this);
            parentContextAvailable = ContextUtils.isRtl(super.getContext());
        }
    }

    public final void injectIfNeeded() {
        if (!injected) {
            injected = true;
            // The component comes from generatedComponent, so the first injection also creates the
            // component manager.
            AppComponent component = ((ComponentProvider) (ComponentCallback) this.generatedComponent()).appComponent;
            this.settings = (PreferenceStore) component.preferenceStoreProvider.get();
            this.analytics = (AnalyticsLogger) component.analyticsLoggerProvider.get();
        }
    }

    /**
     * Precondition: the binding is set, that is, the call falls between onCreateView and
     * onDestroyView. The text passes through AppUtils.sanitize; if the layout has no edit text
     * nothing is written, but the flag still goes up and back down.
     */
    public final void setSearchText(String text) {
        updatingText = true;
        TextInputLayout input = (TextInputLayout) binding.searchInput;
        String sanitized = AppUtils.sanitize(text);
        Optional.ofNullable(input.getEditText()).ifPresent(new TextSetter(sanitized));
        updatingText = false;
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked creation: the unlocked check skips the lock once the manager exists, and
        // the locked check stops two threads from both creating one.
        if (this.componentManager == null) {
            synchronized (this.lock) {
                if (this.componentManager == null) {
                    this.componentManager = new ComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    @Override
    public final Z getDefaultViewModelProviderFactory() {
        // The provider built in onCreate uses this wrapped factory.
        return AppUtils.wrapFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Context getContext() {
        // Returns null only when there is no base context and the stored flag is false. Otherwise
        // it returns the wrapper, creating it first if needed.
        if (super.getContext() == null && !parentContextAvailable) {
            return null;
        } else {
            this.initContextWrapper();
            return this.componentContext;
        }
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        // Returns true for each of the four handled ids, even when only a toast is shown, and
        // false for any other id so that other handlers can take it.
        int itemId = item.getItemId();
        if (itemId == R.id.action_copy_ip) {
            LocationInfo location = viewModel.getLocation();
            if (location == null) {
                Toast.makeText(requireContext(), R.string.error_nothing_to_copy, Toast.LENGTH_SHORT).show();
                return true;
            }

            ClipboardUtil.copy(requireContext(), ShareTextFormatter.format(requireContext(), location, null));
            analytics.logEvent("event_copy");
            return true;
        }

        if (itemId == R.id.action_copy_query) {
            SearchViewModel model = this.viewModel;
            String text = null;
            // Selected text counts only after a result exists; the empty-query reset clears
            // hasResult, so a copy at that point shows the toast.
            if (model.hasResult) {
                text = model.selected.text;
            }
            if (TextUtils.isEmpty(text)) {
                Toast.makeText(requireContext(), R.string.error_nothing_to_copy, Toast.LENGTH_SHORT).show();
                return true;
            }

            ClipboardUtil.copy(requireContext(), text);
            analytics.logEvent("event_copy");
            return true;
        }

        // Both actions share the location and coordinate checks; a missing latitude or longitude
        // gets a different toast from a missing location.
        if (itemId == R.id.action_copy_coord || itemId == R.id.action_open_map) {
            LocationInfo location = viewModel.getLocation();
            if (location == null) {
                Toast.makeText(requireContext(), R.string.error_nothing_to_copy, Toast.LENGTH_SHORT).show();
                return true;
            }

            if (TextUtils.isEmpty(location.getLatitude()) || TextUtils.isEmpty(location.getLongitude())) {
                Toast.makeText(requireContext(), R.string.error_no_map, Toast.LENGTH_SHORT).show();
                return true;
            }

            if (itemId == R.id.action_copy_coord) {
                // Latitude and longitude are sanitized before being put into the coordinate format
                // resource.
                String text = requireContext().getString(R.string.format_coord, AppUtils.sanitize(location.getLatitude()), AppUtils.sanitize(location.getLongitude()));
                ClipboardUtil.copy(requireContext(), text);
                analytics.logEvent("event_copy");
                return true;
            }

            // Map zoom construction: halve the metres per pixel until the accuracy radius fits the map width
            String coord = String.format("%s,%s", location.getLatitude(), location.getLongitude());
            // The default zoom of 12 stays when the accuracy is empty or not an integer, because
            // zoom is reset to 1 only after parseInt succeeds.
            int zoom = 12;
            if (!TextUtils.isEmpty(location.getAccuracy())) {
                try {
                    int accuracy = Integer.parseInt(location.getAccuracy());
                    zoom = 1;
                    int width = mapSize.x;
                    float worldSize = 156412.0F;
                    // Example with width 720 and accuracy 1000: 720 × 156412 far exceeds
                    // 1,000,000. The loop halves seven times (156412 / 128 ≈ 1222, and 720 × 1222
                    // ≈ 880,000 ≤ 1,000,000), so zoom ends at 8. A larger accuracy exits sooner
                    // and gives a smaller zoom.
                    while ((width * worldSize) > (accuracy * 1000)) {
                        worldSize /= 2;
                        zoom++;
                    }
                } catch (Exception ignored) {}
            }

            // Locale.US keeps the zoom digits in ASCII. The coordinate appears both as the centre
            // and as the query, as in geo:lat,lon?z=8&q=lat,lon, with the title appended in
            // parentheses when it is non-empty.
            String uriString = String.format(Locale.US, "geo:%s?z=%d&q=%s", coord, zoom, coord);
            String marker = ShareTextFormatter.formatTitle(location);
            if (!TextUtils.isEmpty(marker)) uriString += String.format("(%s)", marker);

            Uri mapUri = Uri.parse(uriString);
            Intent intent = new Intent(Intent.ACTION_VIEW, mapUri);
            // Because the intent is restricted to the Maps package, resolveActivity returns null
            // when that app cannot handle it, and then nothing is launched.
            intent.setPackage("com.google.android.apps.maps");

            if (intent.resolveActivity(requireContext().getPackageManager()) != null) {
                // Starts the activity through the host's context; a detached fragment throws
                // instead.
                FragmentHost fragmentHost = this.host;
                if (fragmentHost == null) {
                    throw new IllegalStateException("Fragment " + this + " not attached to Activity");
                }
                fragmentHost.context.startActivity(intent, null);
            }

            // Logged whether or not an activity was started.
            analytics.logEvent("event_open_map");
            return true;
        }
        return false;
    }
}
