package com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel;

import androidx.emoji2.text.n_2;
import androidx.lifecycle.e0_2;
import androidx.lifecycle.y0_2;

import app.background.MainHandlerHolder;

import java.util.HashMap;

import net.galtator.PingConfig;
import net.galtator.PingState;
import net.galtator.PingService;

public class PingViewModel extends y0_2 {
    public final PingService pinger;
    public final int pingerCallbackId;

    public PingConfig pingTask = null;
    public final Object lock = new Object();
    public final HashMap results = new HashMap<>();

    public final e0_2 status = new e0_2();
    public final e0_2 latency = new e0_2();

    public PingViewModel(PingService pinger) {
        this.pinger = pinger;
        this.pingerCallbackId = pinger.addListener(this);
    }

    @Override
    public final void c() {
        pinger.removeListener(pingerCallbackId);
    }

    /**
     * The state change is posted, but results is cleared right away on the calling thread.
     */
    public final void onStatusChanged(PingState state, Exception error) {
        MainHandlerHolder.post(new n_2(this, state, error, 8));
        if (PingState.DOWN.equals(state)) results.clear();
    }

    /**
     * Runs the service's task on the background executor when the network is up.
     */
    public final void pingIfOnline() {
        PingService ds = pinger;
        // A networkType of -1 counts as down. Any other value counts as up.
        PingState state = ds.networkMonitor.networkType == -1 ? PingState.DOWN : PingState.UP;
        if (state.equals(PingState.UP)) {
            MainHandlerHolder.executor.execute(
                    new androidx.activity.b_2(ds, 15));
        }
    }
}
