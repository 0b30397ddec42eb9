/*
 * Shows an account dialog whose title is filled from a cached static token or from a background
 * task. Both onAttach overloads build a context wrapper and then inject fields once from the
 * singleton component. onCreateDialog inflates the layout through the wrapping inflater, checks
 * that each required child exists, and stores the binding. onCreateView then wires the three
 * buttons and the title. It reads that binding, so onCreateDialog must have run first or it throws
 * NullPointerException. Component creation uses double-checked locking on componentLock.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.dialogs;

import observers.TextObserver;

import dialoghelpers.AccountClickListener;
import dialoghelpers.DelegatingTask;
import dialoghelpers.FragmentComponent;

import checks.Preconditions;
import checks.ProvisionChecks;

import componentmanagers.ComponentContextWrapper;
import componentmanagers.ComponentManager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import generated.GeneratedComponentOwner;

import providers.ProviderProxy;

import com.google.android.material.button.MaterialButton;

import alerts.AlertDialogBuilder;

import compat.DialogParams;

import injection.AppComponent;
import injection.ComponentProvider;

import bindings.DialogAccountBinding;

import futures.FutureUtils;

import tasks.FutureRunnable;

import viewfinder.ViewFinder;

import fragments.BaseDialogFragment;

import contexts.ContextUtils;

import resolvers.ResolverFuture;

import concurrency.FutureCompleter;
import concurrency.FutureImpl;

import preferences.PreferenceStore;

import utils.AppUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;

public class DialogAccount extends BaseDialogFragment implements GeneratedComponentOwner {
    public PreferenceStore accountManager;
    public Executor backgroundExecutor;
    public ProviderProxy pingProvider;
    public ProviderProxy speedProvider;
    public ProviderProxy historyProvider;
    public DialogAccountBinding binding;

    /**
     * Shared by every instance and volatile, so a value written on another thread is seen here.
     * When it is non-null, onCreateView uses it directly and starts no background work.
     */
    public static volatile String accountToken;

    public ComponentContextWrapper componentManager;
    public boolean hasParentContext;
    /**
     * Volatile so the double-checked locking in generatedComponent never hands out a partly built
     * manager.
     */
    public volatile ComponentManager fragmentComponentManager;
    public final Object componentLock = new Object();
    /**
     * Both onAttach overloads call injectIfNeeded, and this flag keeps the injected fields from
     * being set more than once.
     */
    public boolean injected = false;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initComponentManager();
        injectIfNeeded();
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup parent) {
        // onDetach reads this flag to decide whether to call super.onDetach.
        hasCreatedView = true;
        Dialog currentDialog = dialog;
        if (currentDialog != null) {
            currentDialog.setCancelable(true);
        }
        ((MaterialButton) binding.button).setOnClickListener(new AccountClickListener(this, 0));
        ((MaterialButton) binding.button2).setOnClickListener(new AccountClickListener(this, 1));
        ((MaterialButton) binding.button1).setOnClickListener(new AccountClickListener(this, 2));

        final TextView title = (TextView) binding.title;
        // The title gets this text first and is then passed to the observer below along with the
        // future's result.
        title.setText(2132017417);

        FutureImpl accountFuture;
        if (accountToken != null) {
            // A cached token is wrapped in an already-completed future, so the observer receives
            // it without touching the executor.
            accountFuture = FutureUtils.immediateFuture(accountToken);
        } else {
            // Run the task on the background executor and expose its result as a future
            Executor executor = backgroundExecutor;
            DelegatingTask task = new DelegatingTask(this, 0);
            ResolverFuture resolver = new ResolverFuture(7);
            ResolverFuture delegate;
            // The completer is built on the resolver's delegate, and completer.future is the
            // future the title observer watches.
            FutureCompleter completer = new FutureCompleter(delegate = (ResolverFuture) resolver.delegate);
            try {
                executor.execute(new FutureRunnable(resolver, completer, task, 0));
            } catch (RejectedExecutionException e) {
                // If the executor refuses the runnable, the resolver is failed unless its future
                // is already done, so the future is settled rather than left pending.
                if (!((FutureImpl) delegate.delegate).isDone()) {
                    resolver.fail();
                }
            }
            accountFuture = completer.future;
        }

        // The observer is tied to this dialog's lifecycle, so it goes with the dialog.
        accountFuture.observe(this, new TextObserver(title, 2));

        return null;
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        // Cloning with a ComponentContextWrapper means views inflated through this inflater see
        // the fragment's wrapped context.
        return layoutInflater.cloneInContext(new ComponentContextWrapper(layoutInflater, this));
    }

    @Override
    public final void onDetach() {
        if (hasCreatedView) {
            super.onDetach();
        }
    }

    @Override
    public final Dialog onCreateDialog() {
        LayoutInflater inflater = layoutInflater;
        // The inflater is built once and cached in the layoutInflater field, so later calls reuse
        // it.
        if (inflater == null) {
            inflater = onGetLayoutInflater(null);
            layoutInflater = inflater;
        }
        View view = inflater.inflate(2131558456, null, false);
        // Each required child is checked in turn; the first missing one is reported
        int missingId = 2131362004;
        if ((LinearLayout) ViewFinder.findChildViewById(view, 2131362004) != null) {
            missingId = 2131362005;
            MaterialButton firstButton = (MaterialButton) ViewFinder.findChildViewById(view, 2131362005);
            if (firstButton != null) {
                missingId = 2131362006;
                MaterialButton secondButton = (MaterialButton) ViewFinder.findChildViewById(view, 2131362006);
                if (secondButton != null) {
                    missingId = 2131362007;
                    MaterialButton thirdButton = (MaterialButton) ViewFinder.findChildViewById(view, 2131362007);
                    if (thirdButton != null) {
                        missingId = 2131362008;
                        if ((LinearLayout) ViewFinder.findChildViewById(view, 2131362008) != null) {
                            missingId = 2131362009;
                            if ((LinearLayout) ViewFinder.findChildViewById(view, 2131362009) != null) {
                                missingId = 2131362010;
                                TextView titleView = (TextView) ViewFinder.findChildViewById(view, 2131362010);
                                if (titleView != null) {
                                    missingId = 2131362011;
                                    FrameLayout frame = (FrameLayout) ViewFinder.findChildViewById(view, 2131362011);
                                    if (frame != null) {
                                        // The binding exists only once all eight children are
                                        // found; onCreateView and getView depend on it.
                                        binding = new DialogAccountBinding((ConstraintLayout) view, firstButton,
                                                secondButton, thirdButton, titleView, frame);
                                        final AlertDialogBuilder builder = new AlertDialogBuilder(requireContext(), 0);
                                        ConstraintLayout root = (ConstraintLayout) binding.root;
                                        ((DialogParams) builder.params).view = root;
                                        return builder.create();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public final void initComponentManager() {
        // Built lazily once; whether a parent context existed is recorded at the same moment and
        // later read by getContext.
        if (componentManager == null) {
            componentManager = new ComponentContextWrapper(super.getContext(), this);
            hasParentContext = ContextUtils.hasContext(super.getContext());
        }
    }

    public final void injectIfNeeded() {
        if (!injected) {
            injected = true;
            AppComponent component =
                    ((ComponentProvider) (FragmentComponent) generatedComponent()).singletonComponent;
            accountManager = (PreferenceStore) component.preferenceStoreProvider.get();
            ScheduledExecutorService service = (ScheduledExecutorService) component.executorProvider.get();
            // The executor is null-checked before it is stored, so backgroundExecutor is never set
            // to null here.
            ProvisionChecks.checkNotNull(service);
            backgroundExecutor = service;
            pingProvider = ProviderProxy.of(component.pingProvider);
            speedProvider = ProviderProxy.of(component.speedProvider);
            historyProvider = ProviderProxy.of(component.historyProvider);
        }
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking: the lock is taken only while the manager is still null, and the
        // field is checked again inside it.
        if (fragmentComponentManager == null) {
            synchronized (componentLock) {
                if (fragmentComponentManager == null) {
                    fragmentComponentManager = new ComponentManager(this);
                }
            }
        }
        return fragmentComponentManager.generatedComponent();
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return AppUtils.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Context getContext() {
        // Returns null only when there is no base context and none was recorded at wrapper
        // creation; otherwise it returns the lazily built wrapper.
        if (super.getContext() == null && !hasParentContext) {
            return null;
        }
        initComponentManager();
        return componentManager;
    }

    @Override
    public final View getView() {
        // Throws NullPointerException if called before onCreateDialog has set the binding.
        return (ConstraintLayout) binding.root;
    }

    @Override
    public final void onAttach(Activity activity) {
        hasAttached = true;
        ComponentContextWrapper wrapper = this.componentManager;
        // Attaching again to a different activity than the one the existing wrapper resolves to
        // fails this state check.
        Preconditions.checkState(
                wrapper == null || ComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initComponentManager();
        injectIfNeeded();
    }
}
