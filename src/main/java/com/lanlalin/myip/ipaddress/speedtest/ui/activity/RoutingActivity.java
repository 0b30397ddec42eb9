/*
 * Drives the start-up through StartupTasks, which is kept in the view model so the flow survives
 * the activity being recreated. The activity observes startupState and starts the flow only while
 * its next step is still 0. When the flow reaches its final state, handleFinalState opens the main
 * screen.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.ViewModelProvider;

import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.StartupViewModel;

import app.callback.CallbackDispatcher;
import app.preferences.LocalPrefs;
import startup.StartupTasks;
import app.ui.callbacks.HiltBaseActivity;
import app.ui.callbacks.ResultObserver;

/**
 * Launcher. Runs the start-up steps (ping library, terms of use, guest account) and then opens
 * MainActivity.
 */
public final class RoutingActivity extends HiltBaseActivity {
    // Injected by HiltBaseActivity type 5
    public LocalPrefs localPrefs;
    public StartupViewModel viewModel;
    public StartupTasks flow;
    // The result goes to CallbackDispatcher's default onActivityResult: OK continues the start-up
    public final ActivityResultLauncher<Intent> createAccountLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CallbackDispatcher(this, 0));

    public RoutingActivity() {
        super(5);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this).get(StartupViewModel.class);
        flow = viewModel.flow;
        // Bound to this activity's lifecycle, so a recreated activity registers again and receives
        // the latest state.
        viewModel.startupState.observe(this, new ResultObserver(this, 1));
        // A recreated activity picks up the running flow through the view model
        if (flow.next == 0) {
            flow.proceed();
        }
    }

    public final void handleFinalState() {
        startActivity(new Intent(this, MainActivity.class));
        // finish removes the launcher from the back stack, so back from the main screen does not
        // return to start-up.
        finish();
    }
}
