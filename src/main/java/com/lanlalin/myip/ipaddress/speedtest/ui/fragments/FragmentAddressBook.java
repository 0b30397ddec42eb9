/*
 * Builds the address-book screen, which shows two lists fed by one live query over the addresses
 * table. When a context arrives, A and z wrap it in a ComponentContextWrapper and inject the
 * analytics logger, with each step running once. B obtains the view model, and C checks that every
 * required child view exists, builds the binding, and configures the two RecyclerViews with their
 * own adapters and a shared click listener. C then observes a query grouped by hostname and hands
 * each result to both adapters. D clears the binding.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.fragments;

import sql.SqlQuery;

import screens.AddressAdapterListener;
import screens.BaseFragment;
import screens.FragmentComponentHolder;
import screens.ObserverCallback;

import analytics.AnalyticsLogger;

import injection.ComponentContextWrapper;
import injection.ComponentManager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Z;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import views.ViewFinder;

import com.lanlalin.myip.ipaddress.speedtest.ui.components.Divider;

import dao.AddressDao;
import dao.AddressQueryCallable;

import factories.AppUtils;

import di.ComponentProvider;

import bindings.DialogAccountBinding;

import viewmodels.AddressBookViewModel;

import adapters.AddressAdapter;

import providers.ViewModelProviderFactory;

import checks.Preconditions;

import contexts.ContextUtils;

import generated.GeneratedComponentOwner;

public class FragmentAddressBook extends BaseFragment implements GeneratedComponentOwner {

    public AnalyticsLogger analyticsLogger;

    /**
     * Non-null only from a successful C until D; anything reading it after D sees null.
     */
    public DialogAccountBinding binding;
    public AddressBookViewModel viewModel;
    public ComponentContextWrapper componentContext;
    /**
     * Records whether the context seen when the wrapper was built counted as direct boot; m() uses
     * it to keep returning the wrapper when the superclass has no context.
     */
    public boolean hasDirectBootContext;
    /**
     * Volatile so the double-checked creation in generatedComponent publishes a fully constructed
     * manager to other threads.
     */
    public volatile ComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    /**
     * Guards injectFragment, which both A and z call, so the logger is fetched from the component
     * only on the first call.
     */
    public boolean injected = false;

    @Override
    public final void A(Context context) {
        super.A(context);
        ensureComponentContext();
        injectFragment();
    }

    @Override
    public final void B(Bundle savedInstanceState) {
        super.B(savedInstanceState);
        // The factory is built on this fragment itself, whereas FragmentAlerts builds its factory
        // on P().
        ViewModelProviderFactory factory = new ViewModelProviderFactory(this);
        viewModel = (AddressBookViewModel) factory.get(AddressBookViewModel.class);
    }

    @Override
    public final View C(LayoutInflater inflater, ViewGroup container) {

        // Logged every time C runs, so a rebuilt view logs the screen again.
        analyticsLogger.logScreen("fragment_addresses");

        View view = inflater.inflate(2131558448, container, false);
        // id always holds the ID being checked, so when any lookup returns null control falls out
        // of the nested ifs and the error names that view; for example, a missing title leaves id
        // at the third ID.
        int id = 2131361874;
        RecyclerView addressesRecycler = (RecyclerView) ViewFinder.findChildViewById(view, id);
        if (addressesRecycler != null) {
            id = 2131361875;
            // The Divider and the NestedScrollView are only required to exist; neither is kept in
            // the binding.
            if ((Divider) ViewFinder.findChildViewById(view, id) != null) {
                id = 2131361876;
                TextView hostnameAddressTitle = (TextView) ViewFinder.findChildViewById(view, id);
                if (hostnameAddressTitle != null) {
                    id = 2131361877;
                    RecyclerView hostnameRecycler = (RecyclerView) ViewFinder.findChildViewById(view, id);
                    if (hostnameRecycler != null) {
                        id = 2131361883;
                        if ((NestedScrollView) ViewFinder.findChildViewById(view, id) != null) {
                            id = 2131362171;
                            TextView textClear = (TextView) ViewFinder.findChildViewById(view, id);
                            if (textClear != null) {
                                id = 2131362172;
                                TextView textEdit = (TextView) ViewFinder.findChildViewById(view, id);
                                if (textEdit != null) {
                                    ConstraintLayout root = (ConstraintLayout) view;

                                    binding = new DialogAccountBinding(
                                            root, addressesRecycler, hostnameAddressTitle, hostnameRecycler, textClear, textEdit);

                                    // Each list gets its own adapter, but both share one listener
                                    // so that clicks in either list reach the same handler on this
                                    // fragment.
                                    AddressAdapter hostnameAdapter = new AddressAdapter(Q());
                                    AddressAdapter addressAdapter = new AddressAdapter(Q());

                                    AddressAdapterListener clickListener = new AddressAdapterListener(this);
                                    hostnameAdapter.clickListener = clickListener;
                                    addressAdapter.clickListener = clickListener;

                                    // Nested scrolling is off so the enclosing NestedScrollView
                                    // does the scrolling; fixed size is off because the item count
                                    // changes with each query result, and up to 20 offscreen item
                                    // views are kept for reuse.
                                    Q();
                                    ((RecyclerView) binding.hostnameRecycler).setLayoutManager(new LinearLayoutManager(1));
                                    ((RecyclerView) binding.hostnameRecycler).setNestedScrollingEnabled(false);
                                    ((RecyclerView) binding.hostnameRecycler).setHasFixedSize(false);
                                    ((RecyclerView) binding.hostnameRecycler).setItemViewCacheSize(20);

                                    Q();
                                    ((RecyclerView) binding.addressesRecycler).setLayoutManager(new LinearLayoutManager(1));
                                    ((RecyclerView) binding.addressesRecycler).setNestedScrollingEnabled(false);
                                    ((RecyclerView) binding.addressesRecycler).setHasFixedSize(false);
                                    ((RecyclerView) binding.addressesRecycler).setItemViewCacheSize(20);

                                    ((RecyclerView) binding.hostnameRecycler).setAdapter(hostnameAdapter);
                                    ((RecyclerView) binding.addressesRecycler).setAdapter(addressAdapter);

                                    // liveDataAddresses
                                    AddressDao dao = (AddressDao) viewModel.repository.dao;
                                    // GROUP BY returns one row per distinct hostname rather than
                                    // one per stored address.
                                    String sql = "SELECT * FROM addresses GROUP BY hostname";
                                    SqlQuery statement = SqlQuery.create(0, sql);
                                    // Naming the addresses table lets the invalidation tracker
                                    // rerun the query after any write to that table, so both lists
                                    // refresh without a manual reload.
                                    String[] tableNames = new String[]{"addresses"};
                                    AddressQueryCallable callable = new AddressQueryCallable(dao, statement, 1);
                                    // The same ObserverCallback receives both adapters, so one
                                    // query result updates both lists.
                                    dao.database.invalidationTracker.createLiveData(tableNames, callable)
                                            .e(r(), new ObserverCallback(this, hostnameAdapter, addressAdapter, 0));

                                    return (ConstraintLayout) binding.root;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only when a lookup failed; id is then the first missing view's ID, turned into
        // its resource name for the message.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public final void D() {
        super.D();
        // Drops the binding so the fragment stops holding the views built in C.
        binding = null;
    }

    @Override
    public final LayoutInflater G(Bundle savedInstanceState) {
        LayoutInflater inflater = super.G(savedInstanceState);
        // Layouts inflated through the returned copy get a ComponentContextWrapper around the
        // superclass inflater as their context.
        return inflater.cloneInContext(new ComponentContextWrapper(inflater, this));
    }

    public final void ensureComponentContext() {
        // Only the first call builds the wrapper; later calls keep it even if super.m() has
        // changed, which is the case z rejects.
        if (componentContext == null) {
            Context context = super.m();
            componentContext = new ComponentContextWrapper(context, this);
            hasDirectBootContext = ContextUtils.isDirectBoot(super.m());
        }
    }

    public final void injectFragment() {
        if (!injected) {
            injected = true;
            // Both casts throw ClassCastException if the generated component does not implement
            // these types.
            FragmentComponentHolder holder = (FragmentComponentHolder) generatedComponent();
            ComponentProvider provider = (ComponentProvider) holder;
            analyticsLogger = (AnalyticsLogger) provider.appComponent.analyticsLoggerProvider.get();
        }
    }

    @Override
    public final Object generatedComponent() {
        // The unlocked first check spares later calls the lock; the second check inside the lock
        // stops two racing threads from each building a manager.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = new ComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    @Override
    public final Z h() {
        return AppUtils.createFactory(this, super.h());
    }

    @Override
    public final Context m() {
        // Returns null only when the superclass has no context and the direct-boot flag is false;
        // otherwise it makes sure the wrapper exists and returns it.
        if (super.m() == null && !hasDirectBootContext) {
            return null;
        }
        ensureComponentContext();
        return componentContext;
    }

    @Override
    public final void z(Activity activity) {
        F_3 = true;
        ComponentContextWrapper hiltWrapperContext = componentContext;
        // Passes when no wrapper exists yet or the existing wrapper unwraps to this same activity;
        // a second call with a different activity fails the check, because the wrapper from the
        // first context would otherwise stay in use.
        boolean onlyInjectIfNotAlreadyInjected =
                hiltWrapperContext == null || ComponentManager.unwrap(hiltWrapperContext) == activity;
        Preconditions.checkState(onlyInjectIfNotAlreadyInjected,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        ensureComponentContext();
        injectFragment();
    }
}
