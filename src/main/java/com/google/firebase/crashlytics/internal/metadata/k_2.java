package com.google.firebase.crashlytics.internal.metadata;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.google.firebase.crashlytics.internal.Logger;
import com.google.firebase.crashlytics.internal.common.CommonUtils;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.FirebaseInstallationsException;
import com.lanlalin.myip.ipaddress.speedtest.provider.local.address.AddressUpdateException;
import com.lanlalin.myip.ipaddress.speedtest.provider.local.dnstest.DnsTestSection;
import com.lanlalin.myip.ipaddress.speedtest.provider.network.NetworkException;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.DnsTestViewModel;

import app.background.DialogButtonHandler;

import util.Checks;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicMarkableReference;

import database.SqlDatabase;
import database.SqlQuery;

import org.json.JSONException;
import org.json.JSONObject;

import dbutil.QueryUtil;

import http.ApiResponse;

import app.user.UserService;

import app.callback.CancelRunnable;
import app.callback.DatabaseHolder;
import app.callback.DnsTestProvider;
import app.callback.PairResultCallback;
import app.callback.ResolvePoller;

import task.CallableTask;
import task.MainHandlerHolder;
import task.TaskBase;

import model.DnsResultToken;

import dao.DnsTestDao;

import config.ConfigProvider;

import entity.ConfigEntity;

import net.galtator.PingService;
import net.galtator.PingState;

// Runs one of several background tasks, chosen by the type given at construction.
public final class k_2 implements Callable {
    public final int a;
    public final Object b;

    public k_2(Object obj, int type) {
        this.a = type;
        this.b = obj;
    }

    @Override
    public final Object call() throws FirebaseInstallationsException, AddressUpdateException {
        // Each case casts b to a different type, so the type passed to the constructor must match
        // the object, or the cast throws ClassCastException.
        switch (this.a) {
            case 0:
                return UserMetadata.a((UserMetadata) this.b);
            case 1: {
                l_2 keyValueMetadata = (l_2) this.b;
                // Clears the pending-write slot before taking the snapshot. A change made while
                // this write runs then queues a new write instead of being lost.
                keyValueMetadata.b.set(null);
                Map map = null;
                synchronized (keyValueMetadata) {
                    // The mark is set by l_2.b on every accepted change. An unmarked map means
                    // nothing changed since the last write, so nothing is written.
                    if (keyValueMetadata.a.isMarked()) {
                        b_2 metadataMap = (b_2) keyValueMetadata.a.getReference();
                        synchronized (metadataMap) {
                            // Copies the map under its own lock so the file is written from a
                            // fixed snapshot, outside both locks.
                            map = Collections.unmodifiableMap(new HashMap(metadataMap.a));
                        }
                        AtomicMarkableReference atomicMarkableReference = keyValueMetadata.a;
                        // Clears the mark while still holding the l_2 lock, which l_2.b also
                        // takes. No change can be marked between the copy and the reset.
                        atomicMarkableReference.set((b_2) atomicMarkableReference.getReference(), false);
                    }
                }
                if (map != null) {
                    e_2 metadataStore = keyValueMetadata.d.metaDataStore;
                    String sessionId = keyValueMetadata.d.sessionIdentifier;
                    boolean isInternal = keyValueMetadata.c;
                    File file;
                    // Internal and regular keys go to separate session files, "internal-keys" and
                    // "keys".
                    if (isInternal) {
                        file = metadataStore.a.getSessionFile(sessionId, "internal-keys");
                    } else {
                        file = metadataStore.a.getSessionFile(sessionId, "keys");
                    }
                    BufferedWriter bufferedWriter = null;
                    try {
                        String json = new JSONObject(map).toString();
                        bufferedWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), e_2.b));
                        bufferedWriter.write(json);
                        bufferedWriter.flush();
                    } catch (Exception e) {
                        Logger.getLogger().w("Error serializing key/value metadata.", e);
                        e_2.d(file);
                    } finally {
                        // Runs on every path, including after a failed write.
                        CommonUtils.closeOrLog(bufferedWriter, "Failed to close key/value metadata file.");
                    }
                }
                return null;
            }
            case 2:
                return FirebaseInstallations.e((FirebaseInstallations) this.b);
            case 3:
                // Returns a Boolean for whether polling should go on.
                ResolvePoller poller = (ResolvePoller) (TaskBase) this.b;
                switch (poller.type) {
                    case 0: {
                        DnsTestProvider provider = (DnsTestProvider) poller.provider;
                        // A stopped provider ends polling without counting a failure.
                        if (!provider.running.get()) {
                            return Boolean.FALSE;
                        }
                        boolean keepPolling = false;
                        DnsResultToken currentResult = provider.currentResult;
                        // With no current result token, this returns false and the fail count is
                        // untouched.
                        if (currentResult != null) {
                            String token = currentResult.token;
                            // Appends the current time in milliseconds so each request URL
                            // differs.
                            String url = currentResult.url + "?t=" + System.currentTimeMillis();
                            Log.d("DnsTestProvider", "fetching result");
                            boolean failed = false;
                            try {
                                ApiResponse response = provider.resultSource.fetch(url, token).execute();
                                // A 401 cancels the test on the main thread with code 0. It is
                                // neither a failure nor a reason to keep polling.
                                if (response.statusCode() == 401) {
                                    Log.w("DnsTestProvider", "canceled due to session expired");
                                    MainHandlerHolder.post(new CancelRunnable(provider, 0));
                                } else if (!response.isSuccessful() || Checks.isNullOrEmpty((String) response.body)) {
                                    Log.w("DnsTestProvider", "unable to get dns test result");
                                    failed = true;
                                } else {
                                    String body = (String) response.body;
                                    HashMap resultMap = null;
                                    try {
                                        HashMap hashMap = new HashMap();
                                        // Expects a "map" object of names to ints. A JSON error or
                                        // an empty map leaves resultMap null. Nothing is stored or
                                        // published, but polling still follows the running flag.
                                        JSONObject mapJson = new JSONObject(body).getJSONObject("map");
                                        Iterator keys = mapJson.keys();
                                        while (keys.hasNext()) {
                                            String key = (String) keys.next();
                                            hashMap.put(key, Integer.valueOf(mapJson.getInt(key)));
                                        }
                                        if (!hashMap.isEmpty()) {
                                            resultMap = hashMap;
                                        }
                                    } catch (JSONException ignored) {
                                    }
                                    if (Checks.isNotNull(resultMap)) {
                                        synchronized (provider.resultLock) {
                                            provider.results.putAll(resultMap);
                                        }
                                        Log.d("DnsTestProvider", "found " + resultMap.size() + " items");
                                        // Listeners are read under the provider lock; null entries
                                        // are skipped.
                                        synchronized (provider) {
                                            if (((SparseArray) provider.listeners).size() > 0) {
                                                for (int i = 0; i < ((SparseArray) provider.listeners).size(); i++) {
                                                    Object listener = ((SparseArray) provider.listeners).valueAt(i);
                                                    if (listener != null) {
                                                        ((DnsTestViewModel) listener).dnsResults.update(resultMap);
                                                    }
                                                }
                                            }
                                        }
                                        // Example: 3 completed of 8 gives 37.5, which rounds to
                                        // 38. With a total of 0, 0/0 is NaN and rounds to 0, and
                                        // n/0 is infinite and clamps to 100.
                                        int completed = provider.completedCount.get();
                                        // Progress as a percentage, clamped to 0..100.
                                        int min = Math.min(100, Math.max(0, Math.round((((float) completed) / ((float) provider.totalCount.get())) * 100.0f)));
                                        provider.publishProgress(new PairResultCallback(completed, min));
                                    }
                                    keepPolling = provider.running.get();
                                }
                            } catch (Exception e) {
                                Log.e("DnsTestProvider", "fetch dns test result error: " + e.getMessage());
                                failed = true;
                            }
                            // The fail count keeps growing across polls. The sixth failure posts a
                            // cancel with code 1, and every failed poll returns false.
                            if (failed && provider.failCount.incrementAndGet() > 5) {
                                Log.w("DnsTestProvider", "canceled due to poll failed many times");
                                MainHandlerHolder.post(new CancelRunnable(provider, 1));
                            }
                        }
                        return Boolean.valueOf(keepPolling);
                    }
                    default: {
                        DialogButtonHandler provider = poller.provider;
                        PingService pingService = (PingService) provider;
                        // A pid of -1 counts as DOWN. Ping is stopped, and polling ends.
                        if (!(pingService.pinger.pid == -1 ? PingState.DOWN : PingState.UP).equals(PingState.UP)) {
                            pingService.stopPing();
                            return Boolean.FALSE;
                        }
                        try {
                            String readOutput = ((PingService) provider).pinger.readOutput();
                            boolean noOutput;
                            // Null output is treated like a dead process: ping stops and polling
                            // ends.
                            if (readOutput == null) {
                                noOutput = true;
                            } else {
                                noOutput = false;
                            }
                            if (noOutput) {
                                ((PingService) provider).stopPing();
                                return Boolean.FALSE;
                            }
                            // Empty lines are skipped. Each line splits into at most 3 parts, so
                            // the third keeps any further commas.
                            for (String line : TextUtils.split(readOutput, "\n")) {
                                if (line.length() != 0) {
                                    String[] split = line.split(",", 3);
                                    ((PingService) provider).addResult(new androidx.fragment.app.f_2(5, split, line));
                                }
                            }
                        } catch (Exception e) {
                            // Any error while reading or parsing stops ping instead of
                            // propagating.
                            pingService.stopPing();
                            return Boolean.FALSE;
                        }
                        return Boolean.TRUE;
                    }
                }
            case 4:
                ((CallableTask) this.b).run();
                return null;
            case 5: {
                DnsTestDao dnsTestDao = ((DatabaseHolder) this.b).database.dnsTestDao();
                dnsTestDao.getClass();
                // Returns one row per session, newest first. found is the number of rows stored
                // for that session.
                SqlQuery acquire = SqlQuery.acquire(0, "SELECT session_id AS sessionId, COUNT(session_id) AS found, created_date AS createdAt FROM dns_test GROUP BY session_id ORDER BY created_date DESC");
                SqlDatabase database = dnsTestDao.db;
                database.assertNotSuspendingTransaction();
                Cursor cursor = QueryUtil.query(database, acquire);
                try {
                    ArrayList arrayList = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        DnsTestSection dnsTestSection = new DnsTestSection();
                        // Null columns map to null fields rather than 0.
                        if (cursor.isNull(0)) {
                            dnsTestSection.sessionId = null;
                        } else {
                            dnsTestSection.sessionId = cursor.getString(0);
                        }
                        if (cursor.isNull(1)) {
                            dnsTestSection.found = null;
                        } else {
                            dnsTestSection.found = Integer.valueOf(cursor.getInt(1));
                        }
                        if (cursor.isNull(2)) {
                            dnsTestSection.createdAt = null;
                        } else {
                            dnsTestSection.createdAt = Long.valueOf(cursor.getLong(2));
                        }
                        arrayList.add(dnsTestSection);
                    }
                    return arrayList;
                } finally {
                    // The cursor is closed and the query released even if reading a row throws.
                    cursor.close();
                    acquire.release();
                }
            }
            case 6: {
                UserService userService = (UserService) this.b;
                userService.getClass();
                try {
                    userService.api.getProfile().execute();
                    return 0;
                } catch (IOException e) {
                    // Only a NetworkException cause with code 4040 signs the user out and returns
                    // 4040. Other IO errors return 0, the same as success, and non-IO exceptions
                    // propagate.
                    if ((e.getCause() instanceof NetworkException) && ((NetworkException) e.getCause()).code == 4040) {
                        userService.signOut2();
                        return 4040;
                    } else {
                        return 0;
                    }
                }
            }
            default: {
                ConfigProvider configProvider = (ConfigProvider) this.b;
                ConfigEntity config = configProvider.database.configDao().getConfig();
                ConfigEntity defaultConfig = ConfigProvider.defaultConfig;
                // With no stored config, the shared default is returned.
                if (config != null) {
                    return config;
                }
                return defaultConfig;
            }
        }
    }
}
