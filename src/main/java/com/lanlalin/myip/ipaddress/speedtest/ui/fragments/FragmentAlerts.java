/*
 * Builds the alerts screen: a single list that observes the view model's alerts data and is filled
 * by a load run on the repository's query executor. The context-wrapping and one-time logger
 * injection match the address book, with the injection written inline in both A and z under the
 * same injected flag. C checks the required views and binds them, configures the list with a
 * spacing decoration, and registers the adapter's observer. It then submits the source query and
 * forwards the task's result into the same alerts data. D clears the binding.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.fragments;

import screens.BaseFragment;
import screens.FragmentEntryPoint;
import screens.ObserverCallback;

import di.ComponentProvider;

import analytics.AnalyticsLogger;

import repositories.AlertsRepository;
import repositories.ResultCallback;

import injection.ComponentContextWrapper;
import injection.ComponentManager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.C_2;
import androidx.lifecycle.Z;
import androidx.lifecycle.b0_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import views.ViewFinder;

import layouts.ViewModelProviderImpl;

import com.lanlalin.myip.ipaddress.speedtest.ui.components.Divider;

import viewmodels.AlertsViewModel;

import adapters.AlertsAdapter;
import adapters.LiveDataCallback;

import decorations.SpacingItemDecoration;

import providers.ViewModelProviderFactory;

import checks.Preconditions;

import contexts.ContextUtils;

import factories.AppUtils;

import generated.GeneratedComponentOwner;

import activities.HostActivity;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

import futures.TaskResult;
import futures.TaskHolder;

import completion.CompletionSource;

import tasks.RunnableTask;

import sources.AlertsSource;

public class FragmentAlerts extends BaseFragment implements GeneratedComponentOwner {

    public AnalyticsLogger analyticsLogger;

    /**
     * Holds the root, title and list from a successful C until D sets it back to null.
     */
    public ViewModelProviderImpl binding;
    public AlertsViewModel viewModel;
    public ComponentContextWrapper componentContext;
    public boolean hasDirectBootContext;
    public volatile ComponentManager componentManager;
    public final Object componentManagerLock = new Object();
    public boolean injected = false;

    @Override
    public final void A(Context context) {
        super.A(context);
        ensureComponentContext();
        // Same guard as the block in z: whichever runs first fetches the logger, and the other
        // then skips it.
        if (!injected) {
            injected = true;
            FragmentEntryPoint provider = (FragmentEntryPoint) generatedComponent();
            ComponentProvider provider2 = (ComponentProvider) provider;
            analyticsLogger = (AnalyticsLogger) provider2.appComponent.analyticsLoggerProvider.get();
        }
    }

    @Override
    public final void B(Bundle savedInstanceState) {
        super.B(savedInstanceState);
        // Unlike the address book, the factory is built on P() cast to b0_2 rather than on this
        // fragment.
        ViewModelProviderFactory factory = new ViewModelProviderFactory((b0_2) P());
        viewModel = (AlertsViewModel) factory.get(AlertsViewModel.class);
    }

    @Override
    public final View C(LayoutInflater inflater, ViewGroup container) {

        analyticsLogger.logScreen("fragment_alerts");

        View view = inflater.inflate(2131558449, container, false);
        // As in the address book, id tracks the view being checked so the failure path at the end
        // can name the first missing one.
        int id = 2131361887;
        Divider toolbar = (Divider) ViewFinder.findChildViewById(view, id);
        if (toolbar != null) {
            id = 2131361888;
            LinearLayout toolbarLayout = (LinearLayout) ViewFinder.findChildViewById(view, id);
            if (toolbarLayout != null) {
                id = 2131361895;
                TextView toolbarTitle = (TextView) ViewFinder.findChildViewById(view, id);
                if (toolbarTitle != null) {
                    id = 2131361896;
                    RecyclerView alertsRecycler = (RecyclerView) ViewFinder.findChildViewById(view, id);
                    if (alertsRecycler != null) {
                        ConstraintLayout root = (ConstraintLayout) view;

                        // The Divider and the LinearLayout are only required to exist; the binding
                        // keeps the root, title and list.
                        binding = new ViewModelProviderImpl(root, toolbarTitle, alertsRecycler, 4);

                        AlertsAdapter adapter = new AlertsAdapter(Q());

                        RecyclerView recyclerView = (RecyclerView) binding.recyclerView;
                        Q();
                        recyclerView.setLayoutManager(new LinearLayoutManager(1));
                        // Fixed size is set to true here, unlike both lists in the address book.
                        recyclerView.setHasFixedSize(true);
                        recyclerView.g(new SpacingItemDecoration(Q()));
                        ((RecyclerView) binding.recyclerView).setAdapter(adapter);

                        // Starts false and is created fresh with each view, then handed to the
                        // observer callback so it is shared with that callback.
                        AtomicBoolean hasSelectionMode = new AtomicBoolean();

                        // liveDataAlerts
                        C_2 observable = viewModel.alerts;
                        ObserverCallback observerTask = new ObserverCallback(this, adapter, hasSelectionMode, 1);
                        observable.e(r(), observerTask);

                        // Runs the source query on the repository executor and forwards the result to the live data
                        AlertsViewModel alertsViewModel = this.viewModel;
                        HostActivity activity = P();
                        AlertsRepository repository = alertsViewModel.repository;
                        // The load runs on the repository database's query executor, not on the
                        // thread calling C.
                        Executor executor = repository.database.queryExecutor;
                        AlertsSource source = repository.source;
                        // The ResultCallback over the source is the work; RunnableTask ties it to
                        // the completion and to taskResult, whose result is observed below.
                        ResultCallback callback = new ResultCallback(source, 0);
                        // The inner completion, and the holder inside it, are what the rejection
                        // handler checks to see whether the work already finished.
                        CompletionSource completion = new CompletionSource(7);
                        CompletionSource innerCompletion = (CompletionSource) completion.inner;
                        TaskResult taskResult = new TaskResult(innerCompletion);
                        try {
                            // If the executor refuses the task, the completion is cancelled unless
                            // its inner holder is already done, so a rejected submission ends
                            // cancelled rather than left pending.
                            executor.execute(new RunnableTask(completion, taskResult, callback, 0));
                        } catch (RejectedExecutionException e) {
                            if (!((TaskHolder) innerCompletion.inner).isDone()) {
                                completion.cancel();
                            }
                        }
                        C_2 alertsData = alertsViewModel.alerts;
                        LiveDataCallback liveDataCallback = new LiveDataCallback(alertsData, 7);
                        // Observed with the HostActivity returned by P() as owner, not with r();
                        // the LiveDataCallback writes into the view model's alerts data, which the
                        // observer registered above passes to the adapter.
                        taskResult.result.observe(activity, liveDataCallback);
                        return (ConstraintLayout) binding.root;
                    }
                }
            }
        }

        // id is the ID whose lookup returned null, turned into a resource name for the exception.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    public final void D() {
        super.D();
        binding = null;
    }

    @Override
    public final LayoutInflater G(Bundle savedInstanceState) {
        LayoutInflater inflater = super.G(savedInstanceState);
        // Layouts inflated in C through this copy get a ComponentContextWrapper as their context.
        return inflater.cloneInContext(new ComponentContextWrapper(inflater, this));
    }

    public final void ensureComponentContext() {
        // Built once; the check in z relies on this wrapper still holding the first context.
        if (componentContext == null) {
            Context context = super.m();
            componentContext = new ComponentContextWrapper(context, this);
            hasDirectBootContext = ContextUtils.isDirectBoot(super.m());
        }
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked locking with the volatile field ensures that a single manager is built
        // even when threads race.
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
        // Null only when there is no superclass context and the direct-boot flag is false.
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
        // A second call with a different activity than the one the wrapper holds fails this check.
        boolean onlyInjectIfNotAlreadyInjected =
                hiltWrapperContext == null || ComponentManager.unwrap(hiltWrapperContext) == activity;
        Preconditions.checkState(onlyInjectIfNotAlreadyInjected,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        ensureComponentContext();
        if (!injected) {
            injected = true;
            FragmentEntryPoint provider = (FragmentEntryPoint) generatedComponent();
            ComponentProvider provider2 = (ComponentProvider) provider;
            analyticsLogger = (AnalyticsLogger) provider2.appComponent.analyticsLoggerProvider.get();
        }
    }
}
