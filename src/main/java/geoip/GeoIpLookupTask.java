/*
 * Resolves queued IP addresses to geolocation results, and separately acts as the continuation
 * that retries IP detection. run drains the provider's pending queue and answers each address from
 * the geo_ip_cache table when an unexpired row parses. It collects the other addresses into one
 * comma-joined remote request. Listeners get up to two dispatches per run: cache hits as kind 0,
 * then either a kind 1 batch where every miss carries the same failure or a kind 2 batch with one
 * result per distinct miss; fetched results are then written back to the cache. then ignores the
 * queue and uses mode only to pick which address family to retry.
 */
package geoip;

import android.database.Cursor;
import android.util.Log;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.lanlalin.myip.ipaddress.speedtest.provider.geoip.GeoIpResponse;
import com.lanlalin.myip.ipaddress.speedtest.provider.local.geoip.GeoIpRow;

import app.utils.AppUtils;

import geoipcache.GeoIpCacheDao;

import app.callback.ErrorSupplier;

import util.Checks;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import android.util.Pair;
import com.lanlalin.myip.ipaddress.speedtest.common.Result;

import task.CallableTask;

public final class GeoIpLookupTask implements CallableTask, Continuation {
    /**
     * Read only by then, where 1 retries IPv4 detection and any other value retries IPv6. run does
     * not look at it.
     */
    public final int mode;
    public final GeoIpProvider provider;

    public GeoIpLookupTask(GeoIpProvider provider, int mode) {
        this.mode = mode;
        this.provider = provider;
    }

    @Override
    public void run() {
        List<String> missedIps = new ArrayList<>();
        ArrayList<Pair> resolvedRows = new ArrayList<>();
        String currIp;
        // Counts cache misses and is checked before the increment, so a run takes at most 22
        // misses (the 22nd sees count 21 and breaks). Addresses still queued wait for a later run,
        // and cache hits are not counted.
        int count = 0;
        while ((currIp = provider.pendingIps.poll()) != null) {
            GeoIpCacheDao dao = provider.database.geoIpCacheDao();
            // One query per address. The finally block below closes the cursor and releases the
            // pooled query even if a column lookup throws.
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM geo_ip_cache WHERE ip = ?", 1);
            query.bindString(1, currIp);
            RoomDatabase roomDb = dao.database;
            roomDb.assertNotSuspendingTransaction();
            Cursor cursor = DBUtil.query(roomDb, query, false, null);
            GeoIpRow ipCache = null;
            try {
                int ipIndex = CursorUtil.getColumnIndexOrThrow(cursor, "ip");
                int jsonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "json");
                int expiryIndex = CursorUtil.getColumnIndexOrThrow(cursor, "expiry_millis");
                // Only the first matching row is read. When there is no row, ipCache stays null
                // and the address counts as a miss.
                if (cursor.moveToFirst()) {
                    ipCache = new GeoIpRow();
                    if (cursor.isNull(ipIndex)) {
                        ipCache.ip = null;
                    } else {
                        ipCache.ip = cursor.getString(ipIndex);
                    }
                    if (cursor.isNull(jsonIndex)) {
                        ipCache.json = null;
                    } else {
                        ipCache.json = cursor.getString(jsonIndex);
                    }
                    if (cursor.isNull(expiryIndex)) {
                        ipCache.expiryMillis = null;
                    } else {
                        ipCache.expiryMillis = cursor.getLong(expiryIndex);
                    }
                }
            } finally {
                cursor.close();
                query.release();
            }
            // a cached row is used only while its expiry time has not passed
            if (Checks.isNotNull(ipCache) && ipCache.expiryMillis != null && System.currentTimeMillis() - ipCache.expiryMillis <= 0) {
                // A row whose stored JSON does not parse gives null here, and the address is
                // fetched again as a miss.
                GeoIpInfo geo = GeoIpInfo.parse(ipCache.json);
                if (geo != null) {
                    resolvedRows.add(new Pair(currIp, Result.createSuccessful(geo)));
                    continue;
                }
            }
            missedIps.add(currIp);
            if (count > 20) {
                break;
            }
            count++;
        }
        // Cache hits reach listeners before any network call, so a slow request does not hold them
        // up.
        if (resolvedRows.size() > 0)
            provider.dispatch(new GeoIpResultCallback(0, resolvedRows));

        if (missedIps.size() == 0) {
            return;
        }
        // The queue can hold an address more than once. distinct keeps the first occurrence in
        // order, so a,b,a becomes the request parameter "a,b".
        List<String> distinctMisses = missedIps.stream().distinct().collect(Collectors.toList());
        StringJoiner joiner = new StringJoiner(",");
        for (String ip : distinctMisses) {
            joiner.add(ip);
        }
        String requestParam = joiner.toString();
        // A fresh list, so the cache hits already dispatched are not sent again.
        resolvedRows = new ArrayList<>();
        List<GeoIpResponse> responses;
        try {
            // ResultMapper(0) yields null for a response with total 0. That empties the Optional,
            // so orElseThrow throws the ErrorSupplier(2) exception, which lands in the catch below
            // just like a network error.
            responses = (List<GeoIpResponse>) Checks.toOptional(provider.dataSource.getGeoIpData(requestParam))
                    .map(new ResultMapper(0))
                    .orElseThrow(new ErrorSupplier(2));
        } catch (Exception e) {
            // Every distinct miss gets a failed Result carrying the same exception, and nothing is
            // written to the cache.
            for (String ip : distinctMisses) {
                Pair row = new Pair(ip, Result.createFailed(e));
                resolvedRows.add(row);
            }
            provider.dispatch(new GeoIpResultCallback(1, resolvedRows));
            return;
        }
        Map map = new HashMap<>();
        for (GeoIpResponse response : responses) {
            // Responses with empty data are skipped, and putIfAbsent keeps the first response for
            // an address that appears twice.
            if (!Checks.isEmpty(response.data)) {
                try {
                    GeoIpInfo info = GeoIpInfo.parse(response.data);
                    map.putIfAbsent(response.ip, Result.createSuccessful(info));
                } catch (Exception ignored) {

                }
            }
        }
        for (String ip : distinctMisses) {
            // Results follow the order of distinctMisses. An address the service did not answer
            // gets a failed Result with a "not found" exception.
            Result value = (Result) map.getOrDefault(ip, Result.createFailed(new Exception("not found")));
            Pair row = new Pair(ip, value);
            resolvedRows.add(row);
        }
        // Listeners are notified before the cache write, so a failing insert does not stop
        // delivery.
        provider.dispatch(new GeoIpResultCallback(2, resolvedRows));
        // ResultMapper(1) turns each entry in map into a GeoIpRow with a one-day expiry. Addresses
        // without a response are not stored.
        provider.database.geoIpCacheDao()
            .insertGeoIpRows(
                (List) map.entrySet().stream().map(new ResultMapper(1)).collect(Collectors.toList())
        );


    }

    @Override
    public Object then(Task result) {
        if (mode == 1) {
            // Only a socket timeout triggers a single retry, with a 12000 ms timeout and attempts
            // set to 1. Any other failure, and any success, is passed on unchanged.
            if (!result.isSuccessful() && result.getException() instanceof SocketTimeoutException) {
                Log.w("GeoIpProvider", "retrying to detect IPv4 with longer timeout");
                result = AppUtils.callTask(new IpDetectTask(provider, 12000, 1, 1), null);
            }
            return result;
        }

        if (!result.isSuccessful() && result.getException() instanceof SocketTimeoutException) {
            Log.w("GeoIpProvider", "retrying to detect IPv6 with longer timeout");
            result = AppUtils.callTask(new IpDetectTask(provider, 12000, 1, 0), null);
        }
        return result;
    }
}
