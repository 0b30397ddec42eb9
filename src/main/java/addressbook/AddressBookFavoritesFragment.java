package addressbook;

import app.speedtest.list.FavoriteAdapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.q0_2;
import androidx.lifecycle.a1_2;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.UiActionConsumer;

import com.lanlalin.myip.ipaddress.speedtest.R;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.AddressViewModel;

import common.CommonUtils2;

import component.ComponentProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager.FragmentContextWrapper;

import databinding.FragmentListBinding;

import java.util.Optional;

import app.ui.callbacks.ResultObserver;

import net.galtator.PingCallback;

import app.ui.listener.CounterFragment;

import app.utils.AppUtils;

import views.ViewFinder;

import w8.n0_2;

public class AddressBookFavoritesFragment extends CounterFragment implements ComponentProvider {
    public FragmentContextWrapper contextWrapper;
    public boolean getContextFixDisabled;
    public volatile FragmentComponentManager componentManager;
    public AddressViewModel viewModel;
    public FragmentListBinding binding;
    public FavoriteAdapter favoriteAdapter;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;
    /**
     * Created during field initialization, so it exists before any view is built and can stay
     * final.
     */
    public final androidx.activity.result.e_2 resultLauncher = (androidx.activity.result.e_2) L(new q0_2(1), new PingCallback(4));

    @Override
    public final LayoutInflater B(Bundle bundle) {
        LayoutInflater inflater = super.B(bundle);
        // Every inflater handed out is cloned around a wrapper for this fragment, so inflated
        // views get the fragment's component context.
        return inflater.cloneInContext(new FragmentContextWrapper(inflater, this));
    }

    // Creates the component context wrapper once
    public final void initializeComponentContext() {
        // Runs only once; later attaches keep the first wrapper and the flag read at that time.
        if (contextWrapper == null) {
            Context context = super.i();
            contextWrapper = new FragmentContextWrapper(context, this);
            getContextFixDisabled = CommonUtils2.isGetContextFixDisabled(super.i());
        }
    }

    @Override
    public final Object getComponent() {
        // Double-checked locking. The volatile field ensures other threads see a fully built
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
    public final a1_2 getDefaultViewModelProviderFactory() {
        return CommonUtils2.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Context i() {
        FragmentContextWrapper context;
        // Returns null when detached, unless the flag is set; then the cached wrapper is returned
        // even without a base context.
        if (super.i() == null && !getContextFixDisabled) {
            context = null;
        } else {
            initializeComponentContext();
            context = contextWrapper;
        }
        return context;
    }

    @Override
    public final void u(Activity activity) {
        J = true;
        FragmentContextWrapper contextWrapper = this.contextWrapper;
        // Attaching to a different activity than the wrapper's fails the state check; the fragment
        // must not be retained.
        AppUtils.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initializeComponentContext();
        // Guarded so the component is fetched once across both attach paths. The cast throws if
        // the component lacks AddressBookEntryPoint.
        if (!injected) {
            injected = true;
            ((AddressBookEntryPoint) getComponent()).getClass();
        }
    }

    @Override
    public final void v(Context context) {
        super.v(context);
        initializeComponentContext();
        if (!injected) {
            injected = true;
            ((AddressBookEntryPoint) getComponent()).getClass();
        }
    }

    @Override
    public final void z() {
        J = true;
        // binding stays null until x runs again; anything reading it afterwards must check first.
        binding = null;
    }

    @Override
    public final View x(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_address_book_favorites, container, false);
        RecyclerView recyclerView = (RecyclerView) ViewFinder.findChildViewById(view, R.id.recycler_view);
        // A layout without recycler_view fails fast, with the resource name in the message.
        if (recyclerView == null) {
            String message = "Missing required view with ID: "
                    .concat(view.getResources().getResourceName(R.id.recycler_view));
            throw new NullPointerException(message);
        }
        binding = new FragmentListBinding((NestedScrollView) view, recyclerView, 0);
        viewModel = (AddressViewModel) new n0_2(M()).o(AddressViewModel.class);

        favoriteAdapter = new FavoriteAdapter(N());
        favoriteAdapter.listener = new FragmentHolder(this);
        N();
        GridLayoutManager layoutManager = new GridLayoutManager();
        binding.recyclerView.setLayoutManager(layoutManager);
        Optional.ofNullable(binding.recyclerView.getItemAnimator())
                .ifPresent(new UiActionConsumer(11));
        // Two columns, with a 48 dp gap under the last row.
        binding.recyclerView.g(new GridSpacingItemDecoration(N(), 2, 48));

        binding.recyclerView.setAdapter(favoriteAdapter);

        viewModel.addressDao.observeFavorites().e(m(), new ResultObserver(this, 4));

        return binding.root;
    }
}
