/*
 * Adds a new address entry or edits an existing one in a dialog backed by AddressViewModel.
 * onCreate resolves the view model from the fragment's store. onCreateView inflates the layout and
 * checks each required child. It reads an id from the arguments, where -1 means none. A
 * non-negative id picks the header title and starts a live query for that row. saveAddress
 * validates the port, logs an event, fills either addressDraft or a fresh entity, and saves it on
 * the database's query executor. The outcome goes to DialogCallback. Because the binding is
 * cleared in onDestroyView, the text getters and saveAddress work only while the view exists.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.dialogs;

import layouts.DialogEditAddressBinding;

import persistence.AddressRepository;
import persistence.QueryStatement;

import headers.ArgumentMapper;
import headers.HeaderBuilder;
import headers.HeaderItem;
import headers.HeaderModel;
import headers.SeriesDrawCallback;

import dialoghelpers.AddressComponent;
import dialoghelpers.AdapterObserver;
import dialoghelpers.DelegatingTask;
import dialoghelpers.DialogCallback;
import dialoghelpers.EditTextConsumer;
import dialoghelpers.ResultCallback;

import basedialogs.DialogFragmentBase;

import viewmodels.AddressViewModel;

import componentmanagers.ComponentContextWrapper;
import componentmanagers.ComponentManager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import dialogsupport.ResultHost;

import generated.GeneratedComponentOwner;

import viewmodelproviders.ViewModelResolver;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lanlalin.myip.ipaddress.speedtest.ui.components.HeaderView;

import colors.ColorResolver;

import compat.HostActivity;

import contexts.ContextUtils;

import database.DatabaseHolder;

import addresses.AddressDao;
import addresses.AddressEntity;
import addresses.AddressQueryCallable;

import formatting.FormatUtils;

import extras.ViewModelExtras;

import injection.ComponentProvider;

import resolvers.ResolverFuture;

import concurrency.FutureCompleter;
import concurrency.FutureImpl;
import concurrency.ImmediateExecutor;

import analytics.AnalyticsLogger;

import checks.Preconditions;

import reflection.ClassReferences;
import reflection.KClassRef;
import reflection.NullSafety;

import enums.ErrorCodes;

import tasks.FutureRunnable;

import utils.AddressValidator;
import utils.AppUtils;
import utils.InvalidAddressException;

import viewfinder.ViewFinder;

import java.util.ArrayList;
import java.util.Optional;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public class DialogEditAddress extends DialogFragmentBase implements GeneratedComponentOwner {
    public AnalyticsLogger analytics;
    public AddressViewModel viewModel;
    public DialogEditAddressBinding binding;

    public ComponentContextWrapper componentManager;
    public boolean hasParentContext;
    public volatile ComponentManager fragmentComponentManager;
    public final Object componentLock = new Object();
    public boolean injected = false;

    /**
     * -1 is the marker for no stored id; onCreateView overwrites it from the arguments.
     */
    public long addressId = -1L;
    /**
     * When this is still null at save time, saveAddress builds a new entity with favorite and
     * selected set to false.
     */
    public AddressEntity addressDraft = null;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initComponentManager();
        injectIfNeeded();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prepareDialog();
        ViewModelStore store = getViewModelStore();
        ViewModelProvider.Factory factory = getDefaultViewModelProviderFactory();
        ViewModelExtras creationExtras = getDefaultViewModelCreationExtras();
        // The factory is checked before the resolver is built, so a missing factory fails here and
        // not inside resolve.
        NullSafety.checkParameter(factory, "factory");
        ViewModelResolver resolver = new ViewModelResolver(store, factory, creationExtras);
        KClassRef modelClass = ClassReferences.classOf(AddressViewModel.class);
        String canonicalName = FormatUtils.getCanonicalName(modelClass);
        // Local and anonymous classes have no canonical name, and the lookup key below is built
        // from it.
        if (canonicalName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels".toString());
        }
        // The key is the default-key prefix plus the canonical name, so repeated resolves against
        // the same store return one shared instance.
        viewModel = (AddressViewModel) resolver.resolve(modelClass,
                "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(canonicalName));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        final View root = inflater.inflate(2131558458, container, false);
        // Each required child is checked in turn; the first missing one is reported
        int missingId = 2131362076;
        TextInputLayout firstInputLayout = (TextInputLayout) ViewFinder.findChildViewById(root, 2131362076);
        if (firstInputLayout != null) {
            missingId = 2131362077;
            TextInputLayout secondInputLayout = (TextInputLayout) ViewFinder.findChildViewById(root, 2131362077);
            if (secondInputLayout != null) {
                missingId = 2131362126;
                HeaderView header = (HeaderView) ViewFinder.findChildViewById(root, 2131362126);
                if (header != null) {
                    missingId = 2131362581;
                    if ((TextInputEditText) ViewFinder.findChildViewById(root, 2131362581) != null) {
                        binding = new DialogEditAddressBinding((ConstraintLayout) root, firstInputLayout,
                                secondInputLayout, header);

                        // ArgumentMapper(4) extracts the id. Missing arguments, or a mapper that
                        // yields null, leave the Optional empty and give -1.
                        this.addressId = (Long) Optional.ofNullable(arguments)
                                .map(new ArgumentMapper(4))
                                .orElse(-1L);

                        final HeaderBuilder builder = HeaderView.defaultItem();
                        builder.centerTitle = true;
                        // Only negative ids pick the second title; an id of 0 counts as an
                        // existing entry and picks the first.
                        builder.title = this.addressId >= 0L ? 2132017303 : 2132017193;
                        HeaderItem cancelItem = new HeaderItem(2131248126,
                                ColorResolver.getColor(requireContext(), 2131099685), 2132017460, false);
                        // The item list is created on demand before the cancel item is appended.
                        if ((ArrayList) builder.items == null) {
                            builder.items = new ArrayList<>();
                        }
                        ((ArrayList) builder.items).add(cancelItem);
                        HeaderModel model = builder.build();

                        ((HeaderView) binding.header).setItems(model);
                        ((HeaderView) binding.header).setOnItemClickListener(new DialogCallback(this));

                        long id = this.addressId;
                        if (id >= 0L) {
                            AddressDao dao = (AddressDao) viewModel.repository.dao;
                            // The id is bound to the single placeholder. The live data is keyed to
                            // the addresses table and observed with the view's lifecycle owner, so
                            // updates stop when the view is destroyed.
                            QueryStatement statement = QueryStatement.acquire(1, "SELECT * FROM addresses WHERE id = ?");
                            statement.bindLong(1, id);
                            dao.database.invalidationTracker
                                    .createLiveData(new String[]{"addresses"}, new AddressQueryCallable(dao, statement, 2))
                                    .observe(getViewLifecycleOwner(), new AdapterObserver(this, 0));
                        }

                        // getEditText can return null, in which case Optional skips the consumer.
                        // Index 1 goes with the port field and index 2 with the address field.
                        Optional.ofNullable(((TextInputLayout) binding.portLayout).getEditText())
                                .ifPresent(new EditTextConsumer(this, 1));
                        Optional.ofNullable(((TextInputLayout) binding.addressLayout).getEditText())
                                .ifPresent(new EditTextConsumer(this, 2));

                        final Dialog currentDialog = dialog;
                        // Handle back event
                        if (currentDialog instanceof ResultHost) {
                            ((ResultHost) currentDialog).backDispatcher.addCallback(getViewLifecycleOwner(), backCallback);
                        }
                        return (ConstraintLayout) binding.root;
                    }
                }
            }
        }
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // After this, getAddressText, getPortText and saveAddress would throw NullPointerException
        // until a new view is created.
        binding = null;
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
        return layoutInflater.cloneInContext(new ComponentContextWrapper(layoutInflater, this));
    }

    public final String getAddressText() {
        // The EditText is passed through ArgumentMapper(2) and then (3); an absent field or a null
        // result gives an empty string.
        return (String) Optional.ofNullable(((TextInputLayout) binding.addressLayout).getEditText())
                .map(new ArgumentMapper(2))
                .map(new ArgumentMapper(3))
                .orElse("");
    }

    public final String getPortText() {
        return (String) Optional.ofNullable(((TextInputLayout) binding.portLayout).getEditText())
                .map(new ArgumentMapper(2))
                .map(new ArgumentMapper(3))
                .orElse("");
    }

    public final void initComponentManager() {
        if (componentManager == null) {
            componentManager = new ComponentContextWrapper(super.getContext(), this);
            hasParentContext = ContextUtils.hasContext(super.getContext());
        }
    }

    public final void injectIfNeeded() {
        // The only field injected in this dialog is the analytics logger, and the flag keeps it to
        // one assignment.
        if (!injected) {
            injected = true;
            analytics = (AnalyticsLogger)
                    ((ComponentProvider) (AddressComponent) generatedComponent()).singletonComponent.analyticsProvider.get();
        }
    }

    @Override
    public final Object generatedComponent() {
        if (fragmentComponentManager == null) {
            synchronized (componentLock) {
                if (fragmentComponentManager == null) {
                    fragmentComponentManager = new ComponentManager(this);
                }
            }
        }
        return fragmentComponentManager.generatedComponent();
    }

    public final void saveAddress() {
        String port;
        try {
            port = AddressValidator.validate(getPortText());
        } catch (InvalidAddressException e) {
            // The reason's ordinal picks the port field's error text for ordinals 0 to 3. For
            // example, ordinal 2 sets the third message. Any other ordinal sets no error text but
            // still stops the save.
            int reasonIndex = ErrorCodes.ordinalOf(e.reason);
            if (reasonIndex != 0) {
                if (reasonIndex != 1) {
                    if (reasonIndex != 2) {
                        if (reasonIndex == 3) {
                            ((TextInputLayout) binding.portLayout).setError(requireContext().getResources().getString(2132017314));
                        }
                    } else {
                        ((TextInputLayout) binding.portLayout).setError(requireContext().getResources().getString(2132017313));
                    }
                } else {
                    ((TextInputLayout) binding.portLayout).setError(requireContext().getResources().getString(2132017312));
                }
            } else {
                ((TextInputLayout) binding.portLayout).setError(requireContext().getResources().getString(2132017315));
            }
            // A failed validation returns before the analytics event and before any database work.
            return;
        }

        // The event is logged only after the port has passed validation.
        analytics.logEvent("event_save_address");

        AddressEntity address = this.addressDraft;
        if (address == null) {
            address = new AddressEntity();
            address.favorite = address.selected = Boolean.FALSE;
        }

        // The validated port string is stored, while the address text is read as typed.
        address.port = port;
        address.address = getAddressText();

        // Save on the database executor and report the outcome back to this dialog
        AddressRepository repository = viewModel.repository;
        // The save runs on the database's query executor, so the entity is written off the calling
        // thread.
        Executor executor = ((DatabaseHolder) repository.databaseHolder).database.queryExecutor;
        SeriesDrawCallback saveAction = new SeriesDrawCallback(10, repository, address);
        DelegatingTask task = new DelegatingTask(saveAction, 2);
        ResolverFuture resolver = new ResolverFuture(7);
        ResolverFuture delegate;
        FutureCompleter completer = new FutureCompleter(delegate = (ResolverFuture) resolver.delegate);
        try {
            executor.execute(new FutureRunnable(resolver, completer, task, 0));
        } catch (RejectedExecutionException e) {
            // If the executor refuses the runnable, the resolver is failed unless its future is
            // already done, so observers get a settled result.
            if (!((FutureImpl) delegate.delegate).isDone()) {
                resolver.fail();
            }
        }
        HostActivity activity = requireActivity();
        DialogCallback resultCallback = new DialogCallback(this);
        FutureImpl future = completer.future;
        // The result is observed with the host activity as its owner, and a second DialogCallback
        // is also added as a plain listener on the same future.
        future.observeResult(activity, resultCallback);
        DialogCallback completionListener = new DialogCallback(this);
        future.addListener(ImmediateExecutor.INSTANCE, completionListener);
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return AppUtils.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Context getContext() {
        // Returns null only when there is no base context and none was recorded when the wrapper
        // was built.
        if (super.getContext() == null && !hasParentContext) {
            return null;
        }
        initComponentManager();
        return componentManager;
    }

    @Override
    public final void onAttach(Activity activity) {
        hasAttached = true;
        ComponentContextWrapper wrapper = this.componentManager;
        // A second attach to a different activity than the wrapper resolves to fails this state
        // check.
        Preconditions.checkState(
                wrapper == null || ComponentManager.findActivity(wrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initComponentManager();
        injectIfNeeded();
    }

    /**
     * Created with the fragment; onCreateView registers it on the dialog's back dispatcher only
     * when the dialog is a ResultHost.
     */
    public final ResultCallback backCallback = new ResultCallback(this, 0);
}
