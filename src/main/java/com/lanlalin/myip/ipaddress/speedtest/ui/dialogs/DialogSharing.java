/*
 * Shows a dialog that previews a shared image file and offers three share buttons. onCreateDialog
 * inflates the layout, builds the binding and hands its root to an alert dialog. onCreateView then
 * reads the SharedContent argument, fills the preview and size label, hides the progress indicator
 * and attaches the button listeners, so it depends on onCreateDialog having run first. Injection
 * in onAttach supplies the executor and analytics, and setLoading disables the buttons and
 * cancellation while work is in progress.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.dialogs;

import A0.PostImageRunnable;

import A3.ArgumentMapper;

import C3.ShareButtonListener;
import C3.ComponentOwner;

import F3.SharedContent;

import H2.AppComponent;
import H2.ComponentProvider;

import Z3.ComponentManager;
import Z3.ComponentContextWrapper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Z;

import b4.GeneratedComponentOwner;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.lanlalin.myip.ipaddress.speedtest.R;

import j0.BaseDialogFragment;

import java.util.Optional;
import java.util.concurrent.Executor;

import m1.FormatUtils;

import v3.AppUtils;

import J2.SharingLayoutBinding;

import Q2.AnalyticsLogger;

import E1.AlertDialogBuilder;

import g.AlertParams;

import k1.ContextUtils;

import U4.Preconditions;

import a.ViewFinder;

public class DialogSharing extends BaseDialogFragment implements GeneratedComponentOwner {
    public ComponentContextWrapper componentContext;
    /**
     * Holds ContextUtils.isRtl of the base context when the wrapper is made; getContext uses it to
     * keep returning the wrapper after the base context is null.
     */
    public boolean parentContextAvailable;
    public volatile ComponentManager componentManager;
    public final Object lock = new Object();
    /**
     * Guards injectIfNeeded so the providers are resolved once across both onAttach overloads.
     */
    public boolean injected = false;

    // Dependencies
    public Executor executor;
    public AnalyticsLogger analytics;

    // State
    public SharedContent sharedContent;
    public SharingLayoutBinding binding;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // Logged on each view creation, before the argument is checked.
        analytics.logEvent("event_img_capture");

        SharedContent sharedContent = (SharedContent) Optional.ofNullable(arguments)
                .map(new ArgumentMapper(5))
                .orElse(null);
        // Missing content shows an error toast and dismisses the dialog, but the code below still
        // hides the progress and wires the buttons on the existing binding.
        if (sharedContent == null) {
            showErrorAndDismiss();
        } else {
            this.sharedContent = sharedContent;

            // Display image
            ImageView preview = (ImageView) binding.preview;
            // The preview image is set from the content's uri. The size label formats the file's
            // byte length through a string resource.
            preview.post(new PostImageRunnable(2, preview, sharedContent));
            preview.setImageURI(sharedContent.uri);
            ((TextView) binding.sizeText).setText(getString(new Object[]{FormatUtils.formatSize(requireContext(), sharedContent.file.length())}, R.string.format_image_size));
        }

        ((CircularProgressIndicator) binding.progress).setVisibility(View.GONE);
        ((MaterialButton) binding.secondButton).setOnClickListener(new ShareButtonListener(this, 0));
        ((MaterialButton) binding.thirdButton).setOnClickListener(new ShareButtonListener(this, 1));
        ((MaterialButton) binding.firstButton).setOnClickListener(new ShareButtonListener(this, 2));
        // Returns no view, because the content view already belongs to the alert dialog built in
        // onCreateDialog.
        return null;
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        return inflater.cloneInContext(new ComponentContextWrapper(inflater, this));
    }

    @Override
    public final Dialog onCreateDialog() {
        // Reuses the cached layout inflater. When none exists it creates one through
        // onGetLayoutInflater and caches it, so the inflated views get the component-wrapped
        // context.
        LayoutInflater inflater = layoutInflater;
        if (inflater == null) {
            inflater = onGetLayoutInflater(null);
            layoutInflater = inflater;
        }
        View view = inflater.inflate(2131558459, null, false);
        // missingId holds the id about to be looked up, so the exception at the end names the
        // first view that is absent.
        int missingId = 2131361933;
        MaterialButton button = (MaterialButton) ViewFinder.findChildViewById(view, 2131361933);
        if (button != null) {
            missingId = 2131361940;
            MaterialButton secondButton = (MaterialButton) ViewFinder.findChildViewById(view, 2131361940);
            if (secondButton != null) {
                missingId = 2131361941;
                MaterialButton thirdButton = (MaterialButton) ViewFinder.findChildViewById(view, 2131361941);
                if (thirdButton != null) {
                    missingId = 2131362150;
                    ImageView preview = (ImageView) ViewFinder.findChildViewById(view, 2131362150);
                    if (preview != null) {
                        missingId = 2131362151;
                        TextView sizeText = (TextView) ViewFinder.findChildViewById(view, 2131362151);
                        if (sizeText != null) {
                            missingId = 2131362427;
                            CircularProgressIndicator indicator = (CircularProgressIndicator) ViewFinder.findChildViewById(view, 2131362427);
                            if (indicator != null) {
                                LinearLayout layout = (LinearLayout) view;
                                SharingLayoutBinding sharingBinding = new SharingLayoutBinding();
                                sharingBinding.root = layout;
                                sharingBinding.firstButton = button;
                                sharingBinding.secondButton = secondButton;
                                sharingBinding.thirdButton = thirdButton;
                                sharingBinding.preview = preview;
                                sharingBinding.sizeText = sizeText;
                                sharingBinding.progress = indicator;
                                binding = sharingBinding;
                                Context context = requireContext();
                                AlertDialogBuilder builder = new AlertDialogBuilder(context, 0);
                                LinearLayout root = (LinearLayout) binding.root;
                                ((AlertParams) builder.params).view = root;
                                return builder.create();
                            }
                        }
                    }
                }
            }
        }
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    public final void showErrorAndDismiss() {
        Toast.makeText(requireContext(), R.string.error_data_gone, Toast.LENGTH_SHORT).show();
        // Dismisses the dialog right after queueing the toast.
        dismiss();
    }

    public final void initContextWrapper() {
        if (componentContext == null) {
            Context context = super.getContext();
            componentContext = new ComponentContextWrapper(context, this);
            parentContextAvailable = ContextUtils.isRtl(super.getContext());
        }
    }

    public final void injectIfNeeded() {
        if (!injected) {
            injected = true;
            AppComponent component = ((ComponentProvider) (ComponentOwner) this.generatedComponent()).appComponent;
            this.executor = (Executor) component.executorProvider.get();
            this.analytics = (AnalyticsLogger) component.analyticsLoggerProvider.get();
        }
    }

    /**
     * Requires a binding. Loading shows the indicator, disables all three buttons and blocks
     * cancelling, both on the fragment flag and on the dialog if it exists; false reverses each
     * step. The fragment flag is set even when the dialog is null.
     */
    public final void setLoading(boolean loading) {
        if (loading) {
            ((CircularProgressIndicator) binding.progress).setVisibility(View.VISIBLE);
            ((MaterialButton) binding.secondButton).setEnabled(false);
            ((MaterialButton) binding.thirdButton).setEnabled(false);
            ((MaterialButton) binding.firstButton).setEnabled(false);
            cancelable = false;
            Dialog dialog = this.dialog;
            if (dialog != null) dialog.setCancelable(false);
        } else {
            ((CircularProgressIndicator) binding.progress).setVisibility(View.GONE);
            ((MaterialButton) binding.secondButton).setEnabled(true);
            ((MaterialButton) binding.thirdButton).setEnabled(true);
            ((MaterialButton) binding.firstButton).setEnabled(true);
            cancelable = true;
            Dialog dialog = this.dialog;
            if (dialog != null) dialog.setCancelable(true);
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        initContextWrapper();
        injectIfNeeded();
    }

    @Override
    public final void onAttach(Activity activity) {
        // Marks the super-call as made, then requires that a wrapper from an earlier attach
        // belongs to this same activity.
        called = true;
        ComponentContextWrapper contextWrapper = this.componentContext;
        Preconditions.checkState(contextWrapper == null || ComponentManager.findActivity(contextWrapper) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        initContextWrapper();
        injectIfNeeded();
    }

    @Override
    public final Object generatedComponent() {
        // Double-checked creation on the volatile field, so only one manager is ever built.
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
        // Returns the base factory wrapped by AppUtils.wrapFactory.
        return AppUtils.wrapFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Context getContext() {
        // Returns null only without a base context and with the stored flag false; otherwise it
        // returns the wrapper, creating it if needed.
        if (super.getContext() == null && !parentContextAvailable) {
            return null;
        } else {
            this.initContextWrapper();
            return this.componentContext;
        }
    }
}
