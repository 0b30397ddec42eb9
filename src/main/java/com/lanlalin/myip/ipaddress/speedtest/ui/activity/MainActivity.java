/*
 * Sets up the bottom navigation, in-app update checks and the rating prompt around a single
 * NavHostFragment. onCreate wires navigation and the update manager every time, but runs the
 * account check and the rating prompt only on a fresh start, so recreating the activity does not
 * repeat them. onResume asks the update manager for fresh update info each time the screen
 * returns. The rating flow turns on the stored exp_rating_next_millis: showRatingIfDue reads it,
 * and onRatingFinished pushes it forward each time it runs, offering the store rating only when
 * liked is true.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.activity;

import android.os.Bundle;

import java.util.Optional;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.firebase.crashlytics.internal.metadata.BackgroundCallable;
import com.lanlalin.myip.ipaddress.speedtest.R;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.ExperienceViewModel;

import app.binding.ActivityMainBinding;
import app.callback.CallbackDispatcher;
import app.callback.UiActionConsumer;
import app.preferences.PreferencesStore;
import app.ui.callbacks.ActivityResultListener;
import app.ui.callbacks.DestinationChangeListener;
import app.ui.callbacks.DialogClickListener;
import app.ui.callbacks.HiltBaseActivity;
import app.ui.callbacks.TimedStatus;
import app.ui.callbacks.UpdateStateListener;
import app.user.UserService;
import app.utils.AppUtils;

/**
 * Main screen: bottom navigation over Home, Search, DNS test and Settings. It also checks the
 * guest account with the server, offers in-app updates and asks for a rating now and then.
 */
public final class MainActivity extends HiltBaseActivity {
    // Time until the rating prompt is shown again: two days, as the first prompt (TaskRunnable 18)
    public static final long RATING_INTERVAL_MILLIS = 172800000L;

    // Injected by HiltBaseActivity type 3
    public UserService userService;
    public ActivityMainBinding binding;
    public ExperienceViewModel experienceViewModel;
    public AppUpdateManager updateManager;
    public UpdateStateListener updateListener;
    public Snackbar updateSnackbar;
    public final TimedStatus updateStatus = new TimedStatus();
    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before start; its IntentSenderRequest type is the launcher type that AppUpdateManager's
     * update flow takes.
     */
    public final ActivityResultLauncher<IntentSenderRequest> updateLauncher =
            registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), new ActivityResultListener(this));

    public MainActivity() {
        super(3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screens draw behind the status bar and place their views by the window insets
        Optional.ofNullable(getWindow()).ifPresent(new UiActionConsumer(3));
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.root);
        experienceViewModel = new ViewModelProvider(this).get(ExperienceViewModel.class);

        // findFragmentById finds the host only because setContentView above has already inflated
        // the layout that declares it.
        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        NavController navController = navHostFragment.getNavController();
        // The bottom bar selects destinations and follows the controller's current destination.
        NavigationUI.setupWithNavController(binding.navView, navController);
        navController.addOnDestinationChangedListener(new DestinationChangeListener(this));

        updateManager = AppUpdateManagerFactory.create(this);
        updateListener = new UpdateStateListener(this);

        // savedInstanceState is null only on a fresh start; after recreation, the check and the
        // prompt have already run for this screen.
        if (savedInstanceState == null) {
            // A guest account the server no longer knows (4040) is signed out and the app starts
            // over at the launcher.
            AppUtils.callTask(new BackgroundCallable(userService, 6), null)
                    .addOnCompleteListener(this, new CallbackDispatcher(this, 5));
            showRatingIfDue();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also resumes an immediate update that was left running
        if (updateManager != null) {
            // Tied to the activity, so the listener is removed at onStop and never runs on a
            // stopped screen.
            updateManager.getAppUpdateInfo().addOnSuccessListener(this, new ActivityResultListener(this));
        }
    }

    /**
     * The prompt shows once exp_rating_next_millis (scheduled by the start-up on a first run) has
     * passed, unless exp_rating_disabled is set.
     */
    public final void showRatingIfDue() {
        PreferencesStore store = experienceViewModel.preferences.store;
        // A set disabled flag wins over any stored time.
        if (store.get(Boolean.class, Boolean.FALSE, "exp_rating_disabled")) {
            return;
        }
        long nextMillis = store.get(Long.class, 0L, "exp_rating_next_millis");
        // 0 means nothing has been scheduled, so no prompt appears; otherwise the prompt waits
        // until now reaches the stored time, so with a stored 5000, now 4999 returns and now 5000
        // shows the prompt.
        if (nextMillis == 0L || System.currentTimeMillis() < nextMillis) {
            return;
        }
        // Not cancelable, so back and outside taps do nothing and only one of the three buttons
        // closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.rating_title)
                .setMessage(R.string.rating_message)
                .setCancelable(false)
                .setPositiveButton(R.string.rating_yes, new DialogClickListener(this, 0))
                .setNegativeButton(R.string.rating_never, new DialogClickListener(this, 1))
                .setNeutralButton(R.string.rating_later, new DialogClickListener(this, 3))
                .show();
    }

    /**
     * Moves the next prompt on. When the user likes the app, the store rating is offered right
     * away.
     */
    public final void onRatingFinished(boolean liked) {
        // The next time is now plus 172800000 ms (2 × 24 × 3600 × 1000); for example, finishing at
        // t = 1000000 stores 173800000.
        experienceViewModel.preferences.store.put(Long.class,
                System.currentTimeMillis() + RATING_INTERVAL_MILLIS, "exp_rating_next_millis");
        if (liked) {
            // A second dialog, also not cancelable; its later button shares DialogClickListener
            // kind 3 with the first prompt.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.rating_store_title)
                    .setMessage(R.string.rating_store_message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.rating_rate, new DialogClickListener(this, 2))
                    .setNegativeButton(R.string.rating_later, new DialogClickListener(this, 3))
                    .show();
        }
    }
}
