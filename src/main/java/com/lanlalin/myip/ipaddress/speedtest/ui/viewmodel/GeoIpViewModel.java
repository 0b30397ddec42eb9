package com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel;

import ui.ViewModelObserver;
import ui.GeoIpTaskListener;

import androidx.lifecycle.c0_2;
import androidx.lifecycle.e0_2;
import androidx.lifecycle.y0_2;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.crashlytics.internal.common.v_2;

import app.background.MainHandlerHolder;

import app.background.k0_2;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import geoip.GeoIpResultListener;
import geoip.GeoIpProvider;

/**
 * Combines the ip and host lookups into mergedResult. Lookups are shared through geoIpRepository,
 * and each request is numbered.
 */
public class GeoIpViewModel extends y0_2 implements GeoIpResultListener {
    public final GeoIpProvider geoIpRepository;
    public final int callbackId;
    public final e0_2 ipResult = new e0_2();
    public final e0_2 hostResult = new e0_2();
    public final e0_2 locationResult = new e0_2();
    public final e0_2 errorResult = new e0_2();
    public final c0_2 mergedResult = new c0_2(0);
    public final e0_2 loading = new e0_2();

    public final Object lock = new Object();
    public final AtomicInteger requestCounter = new AtomicInteger(0);

    public String lastQuery = "";
    public String lastSource = "";

    public final HashMap cache = new HashMap<>();

    public GeoIpViewModel(GeoIpProvider geoIpRepository) {
        this.geoIpRepository = geoIpRepository;
        callbackId = geoIpRepository.addListener(this);

        // Both sources feed mergedResult and are told apart by codes 0 and 1.
        mergedResult.l(ipResult, new ViewModelObserver(mergedResult, 0));
        mergedResult.l(hostResult, new ViewModelObserver(mergedResult, 1));
    }

    @Override
    public final void onResult(List results) {
        // The result list is handed to MainHandlerHolder.post instead of being applied on the
        // calling thread.
        MainHandlerHolder.post(new k0_2(23, this, results));
    }

    @Override
    public final void c() {
        geoIpRepository.removeListener(callbackId);
        // The listener is removed before the cache is cleared.
        cache.clear();
    }

    public final void requestGeoIp() {
        synchronized (lock) {
            lastQuery = "";
            lastSource = "";
        }

        // currentId goes to both completion listeners so they can be compared with requestCounter.
        // For example, if the count is 3, results tagged 2 belong to an earlier request.
        final int currentId = requestCounter.incrementAndGet();

        // Reuse a lookup that is still running, otherwise start a new one
        TaskCompletionSource primarySource = new TaskCompletionSource<>();
        Task primaryTask = geoIpRepository.primaryTask;
        // A completed or cancelled task is replaced. A running one is shared with the earlier
        // request.
        if (primaryTask == null || primaryTask.isComplete() || primaryTask.isCanceled()) {
            primaryTask = geoIpRepository.startLookup(true);
        }
        // Each request listens on its own primarySource, which is fed by the shared task.
        primaryTask.addOnCompleteListener(new v_2(0, primarySource));
        geoIpRepository.primaryTask = primaryTask;
        primarySource.getTask().addOnCompleteListener(
                new GeoIpTaskListener(this, currentId, 0));

        TaskCompletionSource secondarySource = new TaskCompletionSource<>();
        Task secondaryTask = geoIpRepository.secondaryTask;
        if (secondaryTask == null || secondaryTask.isComplete() || secondaryTask.isCanceled()) {
            secondaryTask = geoIpRepository.startLookup(false);
        }
        secondaryTask.addOnCompleteListener(new v_2(1, secondarySource));
        geoIpRepository.secondaryTask = secondaryTask;
        secondarySource.getTask().addOnCompleteListener(
                new GeoIpTaskListener(this, currentId, 1));
    }
}
