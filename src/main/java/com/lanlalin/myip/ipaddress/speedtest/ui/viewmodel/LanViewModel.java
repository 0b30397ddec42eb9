/*
 * Watches for a validated Wi-Fi or cellular network through a ConnectivityManager callback kept on
 * the shared WifiProvider. startScan registers that callback and gives the result 3 seconds; a
 * failed or timed-out check removes the callback, and onCleared removes any that remain. A
 * LanViewModelHolder listener is registered at construction and removed in onCleared. The lanInfo
 * and scanError LiveData fields are public for observers; this class never writes them itself.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel;

import net.WifiProvider;
import net.WifiNetworkCallback;

import ui.LanViewModelHolder;

import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.lanlalin.myip.ipaddress.speedtest.provider.lan.LanException;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.callback.CallbackDispatcher;

public class LanViewModel extends ViewModel {
    public final WifiProvider lanDiscovery;
    public final int callbackId;
    /**
     * Guards startScan against overlapping scans; this class only sets it, to true.
     */
    public boolean started = false;
    public final MutableLiveData lanInfo = new MutableLiveData();
    public final MutableLiveData scanError = new MutableLiveData();

    public LanViewModel(WifiProvider lanDiscovery) {
        this.lanDiscovery = lanDiscovery;
        // The id returned here is what onCleared passes to removeListener.
        this.callbackId = lanDiscovery.addListener(new LanViewModelHolder(this));
    }

    @Override
    public final void onCleared() {
        WifiProvider provider = lanDiscovery;
        // Null when no scan has registered a callback, or when a failed scan or an earlier clear
        // already removed it.
        WifiNetworkCallback callback = provider.callback;
        if (callback != null) {
            ConnectivityManager connectivityManager = ContextCompat.getSystemService(provider.context, ConnectivityManager.class);
            if (connectivityManager != null) {
                connectivityManager.unregisterNetworkCallback(callback);
            }
            // Nulled so a later unregister is not attempted on a callback that is already removed;
            // ConnectivityManager throws IllegalArgumentException for an unregistered callback.
            provider.callback = null;
        }
        // Removes only the listener this view model added, using its id.
        provider.removeListener(callbackId);
    }

    public final void startScan() {
        // started is reset when the scan completes (CallbackDispatcher kind 10), so a scan in
        // progress is not started twice.
        if (started) return;
        // Set before any work, so a second call that arrives while this scan runs returns at the
        // check above.
        started = true;
        WifiProvider provider = lanDiscovery;
        Task scanner;
        // Locks provider so that reading, unregistering and replacing provider.callback happen
        // as one step.
        synchronized (provider) {
            TaskCompletionSource source = new TaskCompletionSource<>();
            ConnectivityManager connectivityManager = ContextCompat.getSystemService(provider.context, ConnectivityManager.class);
            // With no ConnectivityManager the task has already failed with LanException; it still
            // passes through the timeout and both listeners below.
            if (connectivityManager == null) {
                source.trySetException(new LanException());
                scanner = source.getTask();
            } else {
                WifiNetworkCallback previous = provider.callback;
                if (previous != null) {
                    // The old callback must be unregistered before its reference is overwritten,
                    // or it would stay registered with nothing left to remove it.
                    connectivityManager.unregisterNetworkCallback(previous);
                }
                AtomicBoolean delivered = new AtomicBoolean(false);
                // The new callback gets the same source whose task is returned below, along with
                // the delivered flag.
                WifiNetworkCallback callback = new WifiNetworkCallback(provider, connectivityManager, delivered, source);
                // Wi-Fi or cellular transport with a validated connection
                connectivityManager.registerNetworkCallback(new NetworkRequest.Builder()
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                        .build(), callback);
                provider.callback = callback;
                scanner = source.getTask();
            }
        }
        // If scanner has not completed within 3 seconds, the timeout task fails with a
        // TimeoutException, even if the network callback reports later.
        Task timeout = Tasks.withTimeout(scanner, 3L, TimeUnit.SECONDS);
        timeout.addOnCompleteListener(task -> {
            // A scan that failed or timed out leaves no network callback registered.
            if (!task.isSuccessful()) {
                synchronized (provider) {
                    ConnectivityManager connectivityManager = ContextCompat.getSystemService(provider.context, ConnectivityManager.class);
                    // Both checks are needed: there may be no registered callback, and the service
                    // lookup can return null; provider.callback is cleared in either case.
                    if (provider.callback != null && connectivityManager != null) {
                        connectivityManager.unregisterNetworkCallback(provider.callback);
                    }
                    provider.callback = null;
                }
            }
        });
        // This listener is added after the cleanup listener and receives the same completed
        // timeout task.
        timeout.addOnCompleteListener(new CallbackDispatcher(this, 10));
    }
}
