/*
 * Holds the services, database and shared state used by the geolocation tasks. detectIp runs a
 * 5000 ms detection whose continuation retries once at 12000 ms on timeout. startLookup drains
 * pendingIps on a background task, with at most two such tasks admitted by lookupPermits.
 */
package geoip;

import com.google.android.gms.tasks.Task;
import com.lanlalin.myip.ipaddress.speedtest.provider.local.LocalDatabase;

import app.api.ApiService;
import app.api.IpDetectService;

import app.utils.AppUtils;

import app.background.BaseProvider;

import app.callback.CallbackDispatcher;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;

public final class GeoIpProvider extends BaseProvider {

    public final IpDetectService api;
    public final ApiService dataSource;
    public final LocalDatabase database;

    public Task ipv4Task;
    public Task ipv6Task;

    /**
     * Filled by other code and drained with poll by GeoIpLookupTask.run. Because it is a
     * thread-safe blocking queue, producers and the draining task can run on different threads.
     */
    public final LinkedBlockingQueue<String> pendingIps = new LinkedBlockingQueue<>();
    public final Semaphore lookupPermits = new Semaphore(2);

    public Task detectIp(boolean ipv4) {
        if (ipv4) {
            return AppUtils.callTask(new IpDetectTask(this, 5000, 0, 1), null)
                    .continueWithTask(new GeoIpLookupTask(this, 1));
        } else {
            return AppUtils.callTask(new IpDetectTask(this, 5000, 0, 0), null)
                    .continueWithTask(new GeoIpLookupTask(this, 2));
        }
    }

    public void startLookup() {
        // tryAcquire does not wait. When both permits are taken, the call returns and the queued
        // addresses wait for a later lookup.
        if (!lookupPermits.tryAcquire()) {
            return;
        }
        AppUtils.submitTask(new GeoIpLookupTask(this, 0), null)
                .addOnCompleteListener(new CallbackDispatcher(this, 1));
    }

    public GeoIpProvider(IpDetectService api, ApiService dataSource, LocalDatabase database) {
        this.api = api;
        this.dataSource = dataSource;
        this.database = database;
    }
}
