/*
 * Performs blocking background work chosen by kind: polling a DNS test result endpoint or reading
 * ping output (3), running a task (4), listing stored DNS test sessions (5), checking the user
 * profile (6), or loading the stored config (any other kind). target is the object that work acts
 * on, and its type must match the kind. The kind 3 branch writes into the provider's shared
 * results, counters and listeners and posts cancels to the main handler, and its Boolean result
 * says whether to poll again. Nothing is kept between calls, so each call re-reads the target's
 * state.
 */
package com.google.firebase.crashlytics.internal.metadata;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import com.lanlalin.myip.ipaddress.speedtest.provider.local.dnstest.DnsTestSection;
import com.lanlalin.myip.ipaddress.speedtest.provider.network.NetworkException;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.DnsTestViewModel;

import util.Checks;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import app.user.UserService;

import app.callback.CancelRunnable;
import app.callback.DatabaseHolder;
import app.callback.DnsTestProvider;
import app.callback.PairResultCallback;
import app.callback.ResolvePoller;

import task.CallableTask;
import app.background.MainHandlerHolder;

import model.DnsResultToken;

import dnstests.DnsTestDao;

import app.repository.ConfigRepository;

import app.config.ConfigEntity;

import net.galtator.PingService;
import ping.PingResult;

// Runs one of several background tasks, chosen by the kind given at construction.
public final class BackgroundCallable implements Callable {
    public final int kind;
    public final Object target;

    /**
     * kind selects the branch in call, and target is the object it works on. Both are final, so
     * one instance always repeats the same work.
     */
    public BackgroundCallable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object call() throws Exception {
        // Each case casts target to a different type, so the kind passed to the constructor must match
        // the object, or the cast throws ClassCastException.
        switch (this.kind) {
            case 3:
                // Returns a Boolean for whether polling should go on.
                ResolvePoller poller = (ResolvePoller) this.target;
                // Poller type 0 polls a DNS test provider, and any other type is treated as a ping
                // service.
                switch (poller.type) {
                    case 0: {
                        // The provider is cast by poller.type, so the object stored there must
                        // match that type.
                        DnsTestProvider provider = (DnsTestProvider) poller.provider;
                        // A stopped provider ends polling without counting a failure.
                        if (!provider.running.get()) {
                            return Boolean.FALSE;
                        }
                        // Stays false unless a successful, non-empty response arrives while the
                        // provider is still running.
                        boolean keepPolling = false;
                        DnsResultToken currentResult = provider.currentResult;
                        // With no current result token, this returns false and the fail count is
                        // untouched.
                        if (currentResult != null) {
                            // token and url come from the same local reference, so they stay a
                            // matching pair even if currentResult is replaced during the request.
                            String token = currentResult.token;
                            // Appends the current time in milliseconds so each request URL
                            // differs.
                            String url = currentResult.url + "?t=" + System.currentTimeMillis();
                            Log.d("DnsTestProvider", "fetching result");
                            boolean failed = false;
                            try {
                                // execute runs the request synchronously on the calling thread.
                                // Any exception from here through the listener loop is caught
                                // below and counted as a failure.
                                Response response = provider.resultSource.fetch(url, token).execute();
                                // A 401 cancels the test on the main thread with code 0. It is
                                // neither a failure nor a reason to keep polling.
                                if (response.code() == 401) {
                                    Log.w("DnsTestProvider", "canceled due to session expired");
                                    // The cancel runs later on the main thread, and this call
                                    // still returns false right away.
                                    MainHandlerHolder.post(new CancelRunnable(provider, 0));
                                } else if (!response.isSuccessful() || Checks.isEmpty((String) response.body())) {
                                    Log.w("DnsTestProvider", "unable to get dns test result");
                                    failed = true;
                                } else {
                                    String body = (String) response.body();
                                    HashMap resultMap = null;
                                    try {
                                        HashMap parsed = new HashMap();
                                        // Expects a "map" object of names to ints. A JSON error or
                                        // an empty map leaves resultMap null. Nothing is stored or
                                        // published, but polling still follows the running flag.
                                        JSONObject mapJson = new JSONObject(body).getJSONObject("map");
                                        Iterator keys = mapJson.keys();
                                        while (keys.hasNext()) {
                                            String key = (String) keys.next();
                                            // getInt throws JSONException for a value it cannot
                                            // read as an int, which drops the whole map for this
                                            // poll, not just that entry.
                                            parsed.put(key, Integer.valueOf(mapJson.getInt(key)));
                                        }
                                        if (!parsed.isEmpty()) {
                                            resultMap = parsed;
                                        }
                                    } catch (JSONException ignored) {
                                    }
                                    if (Checks.isNotNull(resultMap)) {
                                        // resultLock guards the results map apart from the
                                        // provider lock used for the listeners.
                                        synchronized (provider.resultLock) {
                                            // Results build up across polls, and a name seen again
                                            // overwrites its older count.
                                            provider.results.putAll(resultMap);
                                        }
                                        Log.d("DnsTestProvider", "found " + resultMap.size() + " items");
                                        // Listeners are read under the provider lock; null entries
                                        // are skipped.
                                        synchronized (provider) {
                                            if (provider.listeners.size() > 0) {
                                                for (int i = 0; i < provider.listeners.size(); i++) {
                                                    Object listener = provider.listeners.valueAt(i);
                                                    if (listener != null) {
                                                        ((DnsTestViewModel) listener).testResults.postValue(resultMap);
                                                    }
                                                }
                                            }
                                        }
                                        // Example: 3 completed of 8 gives 37.5, which rounds to
                                        // 38. With a total of 0, 0/0 is NaN and rounds to 0, and
                                        // n/0 is infinite and clamps to 100.
                                        int completed = provider.completedCount.get();
                                        // Progress as a percentage, clamped to 0..100.
                                        int percent = Math.min(100, Math.max(0, Math.round(
                                                (((float) completed) / ((float) provider.totalCount.get()))
                                                * 100.0f)));
                                        // completed is read once and used both as the count and
                                        // for the percentage, so the two values in the pair agree.
                                        provider.publishProgress(
                                                new PairResultCallback(completed, percent));
                                    }
                                    // Reached for every non-empty successful body, even when
                                    // parsing yields nothing. Reading running again here means a
                                    // stop during the fetch ends polling.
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
                        // True only when a body was handled and the provider was still running. A
                        // 401, a failure or a missing token gives false.
                        return Boolean.valueOf(keepPolling);
                    }
                    default: {
                        // Any poller type other than 0 must carry a PingService, or this cast
                        // throws. The process id is checked before any output is read.
                        PingService pingService = (PingService) poller.provider;
                        // A pid of -1 means ping is down. Ping is stopped, and polling ends.
                        if (pingService.pinger.pingId == -1) {
                            pingService.stopPing();
                            return Boolean.FALSE;
                        }
                        try {
                            String readOutput = pingService.pinger.getResult();
                            // Null output is treated like a dead process: ping stops and polling
                            // ends.
                            if (readOutput == null) {
                                pingService.stopPing();
                                return Boolean.FALSE;
                            }
                            // Empty lines are skipped. Each line splits into at most 3 parts, so
                            // the third keeps any further commas.
                            for (String line : TextUtils.split(readOutput, "\n")) {
                                if (line.length() != 0) {
                                    // Example: "a,b,c,d" gives "a", "b" and "c,d". A line without
                                    // commas gives a single part, and PingResult receives it as
                                    // is.
                                    String[] split = line.split(",", 3);
                                    pingService.addResult(new PingResult(split, line));
                                }
                            }
                        } catch (Exception e) {
                            // Any error while reading or parsing stops ping instead of
                            // propagating.
                            pingService.stopPing();
                            return Boolean.FALSE;
                        }
                        // True means the output was read and every non-empty line was added, so
                        // polling goes on.
                        return Boolean.TRUE;
                    }
                }
            // Runs the task on the calling thread and returns null, so a caller gets no result
            // from this kind.
            case 4:
                ((CallableTask) this.target).run();
                return null;
            case 5: {
                DnsTestDao dnsTestDao = ((DatabaseHolder) this.target).database.dnsTestDao();
                // getClass throws NullPointerException here if the DAO is null, before the query
                // is acquired.
                dnsTestDao.getClass();
                // Returns one row per session, newest first. found is the number of rows stored
                // for that session.
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT session_id AS sessionId, COUNT(session_id) AS found, created_date AS createdAt FROM dns_test GROUP BY session_id ORDER BY created_date DESC", 0);
                RoomDatabase database = dnsTestDao.db;
                // Room throws if this runs inside a suspending transaction, so this blocking read
                // must not be called from one.
                database.assertNotSuspendingTransaction();
                // maybeCopy is false and the cancellation signal is null, so the cursor reads the
                // database directly and cannot be cancelled.
                Cursor cursor = DBUtil.query(database, query, false, null);
                try {
                    // Sized to the row count, so the list does not grow while it fills.
                    ArrayList sessions = new ArrayList(cursor.getCount());
                    // An empty table yields an empty list, not null.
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
                        sessions.add(dnsTestSection);
                    }
                    return sessions;
                } finally {
                    // The cursor is closed and the query released even if reading a row throws.
                    cursor.close();
                    query.release();
                }
            }
            case 6: {
                UserService userService = (UserService) this.target;
                try {
                    // The response is not inspected, so any call that completes returns 0 whatever
                    // its HTTP status.
                    userService.api.getProfile().execute();
                    return 0;
                } catch (IOException e) {
                    // Only a NetworkException cause with code 4040 signs the user out and returns
                    // 4040. Other IO errors return 0, the same as success, and non-IO exceptions
                    // propagate.
                    if ((e.getCause() instanceof NetworkException) && ((NetworkException) e.getCause()).code == 4040) {
                        // Sign-out happens on this thread before 4040 is returned.
                        userService.signOut();
                        return 4040;
                    } else {
                        return 0;
                    }
                }
            }
            default: {
                // Any kind other than 3 to 6 lands here, so target must be a ConfigRepository.
                ConfigRepository configProvider = (ConfigRepository) this.target;
                ConfigEntity config = configProvider.database.configDao().getConfig();
                // With no stored config, the shared default is returned.
                if (config != null) {
                    return config;
                }
                // The shared static instance itself is returned, so every caller without a stored
                // config gets the same object.
                return ConfigRepository.DEFAULT_CONFIG;
            }
        }
    }
}
