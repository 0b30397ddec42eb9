/*
 * Drives the ping library for the view models. checkLibrary tests the library and records the
 * outcome in preferences. startPing hands config text to the pinger and, if that succeeds,
 * restarts the poller that reports result lines through addResult; stopPing halts both. Starting
 * and stopping the pinger share the service's lock, and each ends by dispatching a callback to the
 * listeners.
 */
package net.galtator;

import android.content.Context;

import com.lanlalin.myip.ipaddress.speedtest.provider.ping.PingGo;
import com.lanlalin.myip.ipaddress.speedtest.provider.ping.exception.PingTestException;

import app.background.BaseProvider;

import app.callback.ModelResultCallback;
import app.callback.ResolvePoller;

import app.background.MainHandlerHolder;
import app.background.TaskRunnable;

import results.TestLibResult;

import app.preferences.PreferencesStore;

import app.repository.ConfigRepository;

import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.PingViewModel;

import ping.PingResult;

public final class PingService extends BaseProvider {
    public final PreferencesStore settings;
    public final ConfigRepository configRepository;
    public final PingGo pinger;
    public final ResolvePoller worker;

    public PingService(Context context, PreferencesStore settings,
            ConfigRepository configRepository) {
        this.settings = settings;
        this.configRepository = configRepository;
        this.pinger = new PingGo(context);
        // A socket choice saved by an earlier passing test is applied here, because checkLibrary
        // returns early once the library has passed.
        if (settings.get(Boolean.class, false, "lib_ping_use_socket")) {
            this.pinger.useFd = true;
        }
        this.worker = new ResolvePoller(this, MainHandlerHolder.INSTANCE, "read-ping", 1);
    }

    public final void checkLibrary() throws PingTestException {
        int status = getStatus();
        // The alert status is written only on a first check, when the stored status is still 0.
        boolean isInitMode = (status == 0);
        // Status 1 means the library already passed its test.
        if (status == 1) {
            return;
        }

        TestLibResult result = PingGo.testLibrary();
        int outcome = result.status;

        // Outcome 0 throws without storing anything, so the next call tests again.
        if (outcome == 0) {
            throw new PingTestException(1);
        }

        if (outcome == 1) {
            // Stored status 3 is not 1, so later calls rerun the test, but they no longer write
            // the alert status.
            settings.put(Integer.class, 3, "lib_ping_status");
            if (isInitMode) {
                setAlertStatus(0);
            }
            throw new PingTestException(2);
        }

        // Any other outcome counts as a pass and is saved so that later calls return early;
        // outcome 3 still throws after saving.
        settings.put(Integer.class, 1, "lib_ping_status");
        settings.put(Boolean.class, result.useSocket, "lib_ping_use_socket");
        this.pinger.useFd = result.useSocket;

        if (result.status == 3) {
            if (isInitMode) {
                setAlertStatus(1);
            }
            throw new PingTestException(3);
        }
    }

    public final int getStatus() {
        return this.settings.get(Integer.class, 0, "lib_ping_status");
    }

    public final void setAlertStatus(int status) {
        this.settings.put(Integer.class, status, "lib_ping_alert_status");
    }

    public final void startPing(String config) {
        Exception exception = null;
        try {
            synchronized (this) {
                this.pinger.start(config);
            }
        } catch (Exception e) {
            exception = e;
        }

        // On failure the exception goes to listeners as a ModelResultCallback, and the poller is
        // left as it was.
        if (exception == null) {
            this.worker.stop();
            this.worker.start(100L, false);
            this.dispatch(new PingCallback(0));
        } else {
            this.dispatch(new ModelResultCallback(exception, 1));
        }
    }

    public final void stopPing() {
        synchronized (this) {
            this.worker.stop();
            this.pinger.stop();
        }
        this.dispatch(new PingCallback(1));
    }

    /**
     * Called by the poller for each result line; the view models get it on the main thread.
     */
    public final void addResult(PingResult result) {
        this.dispatch(listener -> {
            PingViewModel viewModel = (PingViewModel) listener;
            // Results are keyed by host, so a newer result replaces the older one for that host.
            synchronized (viewModel.lock) {
                viewModel.results.put(result.host, result);
            }
            MainHandlerHolder.post(new TaskRunnable(24, viewModel, result));
        });
    }
}
