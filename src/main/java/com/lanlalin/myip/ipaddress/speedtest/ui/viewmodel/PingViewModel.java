/*
 * Relays PingService events to LiveData for the ping screen: it registers itself as a listener at
 * construction and removes itself in onCleared. Status changes are posted through
 * MainHandlerHolder, a DOWN state empties results, and stopping a session runs on
 * MainHandlerHolder.executor.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.background.MainHandlerHolder;

import java.util.HashMap;

import net.galtator.PingConfig;
import net.galtator.PingState;
import net.galtator.PingService;

public class PingViewModel extends ViewModel {
    public final PingService pingService;
    public final int pingerCallbackId;

    /**
     * Starts null and is not assigned in this class.
     */
    public PingConfig pingConfig = null;
    public final Object lock = new Object();
    public final HashMap results = new HashMap<>();

    public final MutableLiveData status = new MutableLiveData();
    public final MutableLiveData latency = new MutableLiveData();

    public PingViewModel(PingService pingService) {
        this.pingService = pingService;
        // The id returned here is the only handle onCleared has for removing this listener.
        this.pingerCallbackId = pingService.addListener(this);
    }

    @Override
    public final void onCleared() {
        pingService.removeListener(pingerCallbackId);
    }

    public final void onStatusChanged(PingState state, Exception error) {
        // setValue is called inside the posted lambda, not here, because LiveData.setValue must
        // run on the main thread.
        MainHandlerHolder.post(() -> status.setValue(state));
        // The equals call is made on the constant, so a null state is simply not DOWN.
        if (PingState.DOWN.equals(state)) results.clear();
    }

    /**
     * Forgets the results of the previous host list.
     */
    public final void reset() {
        synchronized (lock) {
            results.clear();
        }
    }

    /**
     * Stops the ping session on the background executor while one is running.
     */
    public final void stopPingIfRunning() {
        // A pingId of -1 means no session runs.
        if (pingService.pinger.pingId != -1) {
            // stopPing is handed to the executor, so the caller does not wait for the session to
            // stop.
            MainHandlerHolder.executor.execute(pingService::stopPing);
        }
    }
}
