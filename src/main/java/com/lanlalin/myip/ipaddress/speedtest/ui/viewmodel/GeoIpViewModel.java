/*
 * Registers with the provider at construction and unregisters and empties cache in onCleared.
 * mergedResult has two sources, ipv4Result and ipv6Result, each through its own ViewModelObserver.
 * requestGeoIp resets the stored addresses, takes a new request id and hooks a per-request
 * TaskCompletionSource onto each shared lookup task; GeoIpTaskListener then receives each outcome
 * with that id. Provider results arriving through onResult are not handled inline but posted
 * through MainHandlerHolder.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel;

import ui.ViewModelObserver;
import ui.GeoIpTaskListener;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import app.background.MainHandlerHolder;

import app.background.TaskRunnable;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicInteger;

import geoip.GeoIpResultListener;
import geoip.GeoIpProvider;

/**
 * Combines the IPv4 and IPv6 lookups into mergedResult. Lookups are shared through
 * geoIpRepository, and each request is numbered.
 */
public class GeoIpViewModel extends ViewModel implements GeoIpResultListener {
    public final GeoIpProvider geoIpRepository;
    public final int callbackId;
    public final MutableLiveData ipv4Result = new MutableLiveData();
    public final MutableLiveData ipv6Result = new MutableLiveData();
    public final MutableLiveData ipv4GeoResult = new MutableLiveData();
    public final MutableLiveData ipv6GeoResult = new MutableLiveData();
    public final MediatorLiveData mergedResult = new MediatorLiveData();
    public final MutableLiveData loading = new MutableLiveData();

    /**
     * Guards the reset of ipv4Address and ipv6Address in requestGeoIp.
     */
    public final Object lock = new Object();
    /**
     * Starts at 0, so the first requestGeoIp call gets id 1, the next 2, and so on; both listeners
     * of one call receive the same id.
     */
    public final AtomicInteger requestCounter = new AtomicInteger(0);

    public String ipv4Address = "";
    public String ipv6Address = "";

    /**
     * Emptied in onCleared; not otherwise touched in this class.
     */
    public final HashMap cache = new HashMap<>();

    public GeoIpViewModel(GeoIpProvider geoIpRepository) {
        this.geoIpRepository = geoIpRepository;
        // The id returned here is the only handle onCleared has for removing this listener.
        callbackId = geoIpRepository.addListener(this);

        mergedResult.addSource(ipv4Result, new ViewModelObserver(mergedResult, 0));
        mergedResult.addSource(ipv6Result, new ViewModelObserver(mergedResult, 1));
    }

    @Override
    public final void onResult(List results) {
        MainHandlerHolder.post(new TaskRunnable(23, this, results));
    }

    @Override
    public final void onCleared() {
        geoIpRepository.removeListener(callbackId);
        cache.clear();
    }

    public final void requestGeoIp() {
        synchronized (lock) {
            ipv4Address = "";
            ipv6Address = "";
        }

        // Taken after the addresses are reset, so the new id belongs to a request that starts from
        // empty addresses.
        final int currentId = requestCounter.incrementAndGet();

        // Reuse a lookup that is still running, otherwise start a new one
        TaskCompletionSource ipv4Source = new TaskCompletionSource<>();
        Task ipv4Task = geoIpRepository.ipv4Task;
        // With no shared task, or a finished one, a fresh IPv4 lookup starts; a task still running
        // is reused, so two quick calls share one lookup.
        if (ipv4Task == null || ipv4Task.isComplete() || ipv4Task.isCanceled()) {
            ipv4Task = geoIpRepository.detectIp(true);
        }
        // Each request listens on its own ipv4Source, which is fed by the shared task.
        ipv4Task.addOnCompleteListener(task -> forward(task, ipv4Source));
        // Written back so the next call can find and reuse a lookup that is still running.
        geoIpRepository.ipv4Task = ipv4Task;
        ipv4Source.getTask().addOnCompleteListener(
                new GeoIpTaskListener(this, currentId, 0));

        TaskCompletionSource ipv6Source = new TaskCompletionSource<>();
        Task ipv6Task = geoIpRepository.ipv6Task;
        // Same reuse rule as IPv4, applied to the shared IPv6 task.
        if (ipv6Task == null || ipv6Task.isComplete() || ipv6Task.isCanceled()) {
            ipv6Task = geoIpRepository.detectIp(false);
        }
        ipv6Task.addOnCompleteListener(task -> forward(task, ipv6Source));
        geoIpRepository.ipv6Task = ipv6Task;
        ipv6Source.getTask().addOnCompleteListener(
                new GeoIpTaskListener(this, currentId, 1));
    }

    // Copies the shared task's outcome into one request's source.
    private static void forward(Task task, TaskCompletionSource source) {
        // The trySet calls do not throw if the source already has an outcome. A canceled shared
        // task is not successful and has no exception, so it reaches the last branch and fails the
        // source with a CancellationException.
        if (task.isSuccessful()) {
            source.trySetResult(task.getResult());
        } else if (task.getException() != null) {
            source.trySetException(task.getException());
        } else {
            source.trySetException(new CancellationException());
        }
    }
}
