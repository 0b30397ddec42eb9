/*
 * Shows two policy links and an account-deletion button over a status overlay, with every click
 * routed to PrivacyClickListener by kind. Two flags decide whether back may leave the screen: it
 * works while the screen is interactive, or after a failed deletion through retryEnabled. The
 * showStatus overloads make the overlay visible and set its icon and text; neither hides the
 * overlay again or changes the flags.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.activity;

import android.os.Bundle;
import android.view.View;

import java.util.Optional;

import alert.PresetAlert;
import app.binding.ActivityPrivacyCenterBinding;
import app.callback.UiActionConsumer;
import app.ui.callbacks.HiltBaseActivity;
import app.ui.callbacks.PrivacyClickListener;
import app.user.UserService;

/**
 * Privacy center: privacy policy and terms of use pages, and deletion of the guest account. The
 * deletion (DeleteConfirmClickListener kind 0, CallbackDispatcher kind 6) reports through the status
 * overlay.
 */
public class PrivacyCenterActivity extends HiltBaseActivity {

    public ActivityPrivacyCenterBinding binding;
    // Injected by HiltBaseActivity type 4
    public UserService userService;
    // False while the account is being deleted: back is ignored meanwhile
    public boolean interactive = true;
    // Set when a deletion failed: the screen can be left or the deletion tried again
    public boolean retryEnabled = false;

    public PrivacyCenterActivity() {
        super(4);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPrivacyCenterBinding.inflate(getLayoutInflater());
        setContentView(binding.root);
        // This must come before getSupportActionBar, so that the next line acts on this toolbar.
        setSupportActionBar(binding.toolbar);
        Optional.ofNullable(getSupportActionBar()).ifPresent(new UiActionConsumer(5));
        binding.toolbar.setNavigationOnClickListener(new PrivacyClickListener(this, 0));
        binding.btnPrivacyPolicy.setOnClickListener(new PrivacyClickListener(this, 1));
        binding.btnTermsOfUse.setOnClickListener(new PrivacyClickListener(this, 2));
        binding.btnDeleteAccount.setOnClickListener(new PrivacyClickListener(this, 3));
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed only while interactive and retryEnabled are both false, that is, while
        // a deletion is running and has not failed.
        if (interactive || retryEnabled) {
            super.onBackPressed();
        }
    }

    public final void showStatus(PresetAlert alert, int messageRes) {
        binding.alertView.setPresetAlert(alert);
        binding.statusText.setText(messageRes);
        binding.statusContainer.setVisibility(View.VISIBLE);
    }

    public final void showStatus(PresetAlert alert, int messageRes, Object detail) {
        binding.alertView.setPresetAlert(alert);
        // detail fills the format argument of messageRes.
        binding.statusText.setText(getString(messageRes, detail));
        binding.statusContainer.setVisibility(View.VISIBLE);
    }
}
