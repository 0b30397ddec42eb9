/*
 * Lists the addresses from the shared AddressViewModel's observeAddresses stream in a single
 * vertical column, where each row can be edited, deleted or have its visibility toggled. Attach
 * and context handling use the same Hilt pattern as the favorites fragment: a wrapper built once,
 * a component fetched once behind injected, and a double-checked component manager. onCreateView
 * creates the binding, hands row actions to AddressItemActions together with the view model, and
 * observes the address list with the view lifecycle. AddressItemActions reaches back into
 * resultLauncher to open the edit flow.
 */
package addressbook;

import app.speedtest.list.AddressHomeAdapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlalin.myip.ipaddress.speedtest.R;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.AddressViewModel;

import android.content.ContextWrapper;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

import databinding.FragmentListBinding;

import app.ui.callbacks.ResultObserver;

import net.galtator.PingCallback;

import app.ui.listener.BaseFragment;

import app.utils.AppUtils;

import androidx.viewbinding.ViewBindings;

public class AddressBookHomeFragment extends BaseFragment implements GeneratedComponentManager<Object> {

    /**
     * Built once by initializeComponentContext; on a later attach, onAttach(Activity) requires it
     * to belong to the same activity.
     */
    public ContextWrapper contextWrapper;
    public boolean getContextFixDisabled;
    /**
     * Volatile for the lock-free read in generatedComponent.
     */
    public volatile FragmentComponentManager componentManager;
    public FragmentListBinding binding;
    public AddressHomeAdapter adapter;
    public final Object componentManagerLock = new Object();
    /**
     * Shared by both onAttach overloads so the component is fetched only once, whichever overload
     * runs.
     */
    public boolean injected = false;
    /**
     * Must be registered during construction; AddressItemActions.onEditClicked launches it with an
     * address id.
     */
    public final ActivityResultLauncher resultLauncher = registerForActivityResult(new AddressContract(1), new PingCallback(5));

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        // Views inflated through the returned inflater see the fragment's wrapper context.
        return inflater.cloneInContext(FragmentComponentManager.createContextWrapper(inflater, this));
    }

    // Creates the component context wrapper once
    public final void initializeComponentContext() {
        if (contextWrapper == null) {
            Context context = super.getContext();
            contextWrapper = FragmentComponentManager.createContextWrapper(context, this);
            getContextFixDisabled = FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking; only a thread that still finds null inside the lock creates the
        // manager.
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
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Context getContext() {
        ContextWrapper context;
        // After detach the base context is null; with the fix on, null is returned rather than the
        // cached wrapper.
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
        // A non-null wrapper from an earlier attach must resolve to this activity, otherwise
        // checkState fails with this message.
        AppUtils.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        // Guarded so the component is fetched once across both attach paths. The cast throws if
        // the component lacks AddressBookHomeFragmentInjector.
        if (!injected) {
            injected = true;
            ((AddressBookHomeFragmentInjector) generatedComponent()).getClass();
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initializeComponentContext();
        if (!injected) {
            injected = true;
            ((AddressBookHomeFragmentInjector) generatedComponent()).getClass();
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
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the view to the container.
        View view = inflater.inflate(R.layout.fragment_address_book_home, container, false);
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.recycler_view);
        // Throws with the missing id's resource name instead of failing later on a null list.
        if (recyclerView == null) {
            String resourceName = view.getResources().getResourceName(R.id.recycler_view);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // The root must be a NestedScrollView for this cast to succeed.
        binding = new FragmentListBinding((NestedScrollView) view, recyclerView, 1);
        // Activity scope gives the same instance the favorites fragment uses; it is kept local and
        // passed to AddressItemActions instead of being stored.
        AddressViewModel viewModel = new ViewModelProvider(requireActivity()).get(AddressViewModel.class);
        adapter = new AddressHomeAdapter(requireContext(), true);
        // Row callbacks for edit, delete and the visibility toggle land in AddressItemActions,
        // which holds this fragment for its launcher and context.
        adapter.listener = new AddressItemActions(this, viewModel);

        // One span with a 96 dp bottom gap: every position % 1 is 0, so each item gets the left
        // gap and only position 0 gets the top gap. For 3 items, lastRowStart is 3 - 1 = 2, so
        // only the last item gets the bottom gap.
        binding.recyclerView.addItemDecoration(new GridSpacingItemDecoration(requireContext(), 1, 96));
        AppUtils.setupRecyclerView(binding.recyclerView, RecyclerView.VERTICAL, adapter);

        // Tied to the view lifecycle so updates stop with the view, and a fresh observer is
        // attached by the next onCreateView.
        viewModel.observeAddresses().observe(getViewLifecycleOwner(), new ResultObserver(this, 5));
        return binding.root;
    }
}
