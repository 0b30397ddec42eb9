/*
 * Shows a progress screen while the guest account is created in the background, and keeps the
 * screen open until the result arrives. createAccount puts the screen back into its loading state
 * and clears retryEnabled before starting the task, so a tap during a running attempt does
 * nothing. The two showFailure overloads switch the icon to the error preset and set the title and
 * message, one of them with a formatted detail; neither changes retryEnabled.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.activity;

import android.os.Bundle;
import android.view.View;

import alert.PresetAlert;
import app.binding.ActivityCreateAccountBinding;
import app.callback.CallbackDispatcher;
import app.ui.callbacks.HiltBaseActivity;
import app.user.UserService;
import app.user.UserTask;
import app.utils.AppUtils;

import com.lanlalin.myip.ipaddress.speedtest.R;

/**
 * Creates the guest account: anonymous sign-in, then registration with the API server
 * (UserTask kind 0). CallbackDispatcher kind 4 shows the outcome; after a failure a tap on the
 * screen tries again.
 */
public final class CreateAccountActivity extends HiltBaseActivity implements View.OnClickListener {
    public ActivityCreateAccountBinding binding;
    // Injected by HiltBaseActivity type 1
    public UserService userService;
    // Set after a failure: a tap starts the registration again
    public boolean retryEnabled = false;

    public CreateAccountActivity() {
        super(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityCreateAccountBinding.inflate(getLayoutInflater());
        setContentView(binding.root);
        // The whole root view takes taps, so a tap anywhere retries once a retry is allowed.
        binding.root.setOnClickListener(this);
        // Every onCreate starts a new attempt, including after the activity is recreated.
        createAccount();
    }

    public final void createAccount() {
        retryEnabled = false;
        binding.progressIcon.setPresetAlert(PresetAlert.Loading);
        binding.titleText.setText(R.string.create_account_title);
        binding.messageText.setText(R.string.create_account_message);
        binding.titleText.setVisibility(View.VISIBLE);
        binding.messageText.setVisibility(View.VISIBLE);
        // Because the listener is tied to this activity, it is removed during onStop, and a result
        // that arrives later does not touch a stopped screen.
        AppUtils.submitTask(new UserTask(userService, 0), null)
                .addOnCompleteListener(this, new CallbackDispatcher(this, 4));
    }

    @Override
    public void onClick(View view) {
        if (retryEnabled) {
            createAccount();
        }
    }

    public final void showFailure(int titleRes, int messageRes) {
        binding.progressIcon.setPresetAlert(PresetAlert.Error);
        binding.titleText.setText(titleRes);
        binding.messageText.setText(messageRes);
    }

    public final void showFailure(int titleRes, int messageRes, Object detail) {
        binding.progressIcon.setPresetAlert(PresetAlert.Error);
        binding.titleText.setText(titleRes);
        // getString formats the message resource with detail as its argument.
        binding.messageText.setText(getString(messageRes, detail));
    }
}
