/*
 * View model that owns one StartupTasks flow, built from the ping, preference and user services,
 * and registers itself as that flow's listener when it is created. The id returned by addListener
 * is kept so that onCleared can unregister it. Without that step the flow would keep a reference
 * to this view model after its screen is gone.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.preferences.LocalPrefs;
import app.user.UserService;
import android.util.Pair;
import net.galtator.PingService;
import startup.StartupTasks;

/**
 * Start-up state of RoutingActivity. The steps of flow post their results to startupState as
 * Pair(step, result), observed by ResultObserver kind 1.
 */
public class StartupViewModel extends ViewModel {
    public final MutableLiveData<Pair> startupState = new MutableLiveData<>();
    public final StartupTasks flow;
    public final int listenerId;

    public StartupViewModel(PingService pingService, LocalPrefs localPrefs, UserService userService) {
        this.flow = new StartupTasks(pingService, localPrefs, userService);
        this.listenerId = flow.addListener(this);
    }

    /**
     * Goes on with the step after the current one, e.g. once the guest account was created.
     */
    public final void continueStartup() {
        flow.proceed();
    }

    @Override
    protected void onCleared() {
        flow.removeListener(listenerId);
    }
}
