/*
 * Shows the addresses from the DAO's observeVisible query in a two-column grid, with Hilt wiring
 * around the fragment lifecycle. On attach, the fragment builds its component context wrapper once
 * and fetches the generated component once, guarded by injected. getContext and the layout
 * inflater both hand out that wrapped context. onCreateView builds the binding, takes the
 * activity-scoped AddressViewModel, wires the adapter, grid and decoration, and starts observing;
 * onDestroyView drops the binding. The adapter's listener is a FragmentHolder that points back at
 * this fragment.
 */
package addressbook;

import app.speedtest.list.FavoriteAdapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.UiActionConsumer;

import com.lanlalin.myip.ipaddress.speedtest.R;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.AddressViewModel;

import android.content.ContextWrapper;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

import databinding.FragmentListBinding;

import java.util.Optional;

import app.ui.callbacks.ResultObserver;

import net.galtator.PingCallback;

import app.ui.listener.BaseFragment;

import app.utils.AppUtils;

import androidx.viewbinding.ViewBindings;

public class AddressBookFavoritesFragment extends BaseFragment implements GeneratedComponentManager<Object> {
    /**
     * Set by the first initializeComponentContext call and never reset, so a re-attach reuses it;
     * onAttach(Activity) checks that it still belongs to the new activity.
     */
    public ContextWrapper contextWrapper;
    /**
     * Read at the same time as contextWrapper is built; when true, getContext keeps returning the
     * wrapper even after the base context is gone.
     */
    public boolean getContextFixDisabled;
    /**
     * Volatile so the unlocked first check in generatedComponent sees a fully built manager
     * published by another thread.
     */
    public volatile FragmentComponentManager componentManager;
    public AddressViewModel viewModel;
    public FragmentListBinding binding;
    public FavoriteAdapter favoriteAdapter;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;
    /**
     * Registered in a field initializer because AndroidX requires registration before the fragment
     * is created; registering later throws.
     */
    public final ActivityResultLauncher resultLauncher = registerForActivityResult(new AddressContract(1), new PingCallback(4));

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        // Cloning makes every view inflated through this inflater see a wrapper tied to this
        // fragment rather than the plain host context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    // Creates the component context wrapper once
    public final void initializeComponentContext() {
        // Only the first call builds the wrapper; later calls from getContext or either onAttach
        // overload do nothing.
        if (contextWrapper == null) {
            Context context = super.getContext();
            contextWrapper = FragmentComponentManager.createContextWrapper(context, this);
            getContextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking: the outer test skips the lock once the manager exists, and the
        // inner test stops two threads that both saw null from creating two managers.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the factory from super so ViewModels requested through this fragment go through
        // the Hilt factory.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Context getContext() {
        ContextWrapper context;
        // A null base context means the fragment is not attached; with the fix enabled this
        // returns null, as a plain fragment would, instead of a stale wrapper.
        if (super.getContext() == null && !getContextFixDisabled) {
            context = null;
        } else {
            initializeComponentContext();
            context = contextWrapper;
        }
        return context;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails when an earlier attach built the wrapper for a different activity, since the
        // cached wrapper would still point at the old one.
        AppUtils.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        // Guarded so the component is fetched once across both attach paths. The cast throws if
        // the component lacks AddressBookFavoritesFragmentInjector.
        if (!injected) {
            injected = true;
            ((AddressBookFavoritesFragmentInjector) generatedComponent()).getClass();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // This overload skips the activity check and goes straight to building the wrapper and
        // fetching the component.
        initializeComponentContext();
        if (!injected) {
            injected = true;
            ((AddressBookFavoritesFragmentInjector) generatedComponent()).getClass();
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // binding stays null until onCreateView runs again; anything reading it afterwards
        // must check first.
        binding = null;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_address_book_favorites, container, false);
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.recycler_view);
        // Fails at once with the resource name of the missing id when the layout lacks the list.
        if (recyclerView == null) {
            String message = "Missing required view with ID: "
                    .concat(view.getResources().getResourceName(R.id.recycler_view));
            throw new NullPointerException(message);
        }
        // The cast requires the layout root to be a NestedScrollView; any other root type throws
        // ClassCastException here.
        binding = new FragmentListBinding((NestedScrollView) view, recyclerView, 0);
        // Scoped to the activity, so this fragment and AddressBookHomeFragment in the same
        // activity share one AddressViewModel.
        viewModel = new ViewModelProvider(requireActivity()).get(AddressViewModel.class);

        favoriteAdapter = new FavoriteAdapter(requireContext());
        favoriteAdapter.listener = new FragmentHolder(this);
        // Two columns; the decoration below is given the same span count so its row math matches
        // the grid.
        GridLayoutManager layoutManager = new GridLayoutManager(requireContext(), 2);
        binding.recyclerView.setLayoutManager(layoutManager);
        // The item animator can be null, so the consumer runs only when one is set.
        Optional.ofNullable(binding.recyclerView.getItemAnimator())
                .ifPresent(new UiActionConsumer(11));
        // Span 2 with 48 dp under the last row. For 5 items, 5 % 2 = 1 gives lastRowStart (1 + 2)
        // * 2 - 2 = 4, so only position 4 gets the bottom gap; for 4 items it is 4 / 2 * 2 - 2 =
        // 2, so positions 2 and 3 do.
        binding.recyclerView.addItemDecoration(new GridSpacingItemDecoration(requireContext(), 2, 48));

        binding.recyclerView.setAdapter(favoriteAdapter);

        // Observing with the view lifecycle owner stops updates when the view is destroyed; the
        // next onCreateView registers a fresh observer.
        viewModel.addressDao.observeVisible().observe(getViewLifecycleOwner(), new ResultObserver(this, 4));

        return binding.root;
    }
}
