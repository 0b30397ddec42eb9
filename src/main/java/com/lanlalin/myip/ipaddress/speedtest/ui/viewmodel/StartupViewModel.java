package com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.background.MainHandlerHolder;
import app.background.TaskRunnable;
import app.callback.CallbackDispatcher;
import app.preferences.LocalPrefs;
import app.routing.ErrorKind;
import app.routing.StartupFlow;
import app.user.UserService;
import app.util2.Pair2;
import app.util2.TaskCompletionSource2;
import net.galtator.PingService;

/**
 * Runs the start-up checks of RoutingActivity off the main thread. Each result is posted to
 * startupState as Pair2(step, result), observed by ResultObserver kind 1.
 */
public class StartupViewModel extends ViewModel {
    public final MutableLiveData<Pair2> startupState = new MutableLiveData<>();
    public final PingService pingService;
    public final LocalPrefs localPrefs;
    public final UserService userService;
    public final StartupFlow flow = new StartupFlow(this);

    public StartupViewModel(PingService pingService, LocalPrefs localPrefs, UserService userService) {
        this.pingService = pingService;
        this.localPrefs = localPrefs;
        this.userService = userService;
    }

    /**
     * Goes on with the step after the current one, e.g. once the guest account was created.
     */
    public final void continueStartup() {
        flow.proceed();
    }

    public final void runStep(ErrorKind step) {
        MainHandlerHolder.executor.execute(() -> {
            Exception failure = null;
            try {
                check(step);
            } catch (Exception e) {
                failure = e;
            }
            flow.stepDone();
            if (failure == null) {
                new CallbackDispatcher(step, 0).accept(this);
            } else {
                MainHandlerHolder.post(new TaskRunnable(26, this, new Pair2(step, TaskCompletionSource2.createFailed(failure))));
            }
        });
    }

    private void check(ErrorKind step) throws Exception {
        switch (step) {
            case PING_LIBRARY:
                pingService.runPing();
                return;
            case TERMS:
                if (!(Boolean) localPrefs.store.get(Boolean.class, Boolean.FALSE, "user_accepted_terms")) {
                    throw new IllegalStateException("terms of use not accepted");
                }
                return;
            case ACCOUNT:
                if (!userService.hasUser()) {
                    throw new IllegalStateException("no guest account");
                }
                return;
            default:
        }
    }
}
