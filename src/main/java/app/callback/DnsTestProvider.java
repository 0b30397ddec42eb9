/*
 * Runs one DNS leak test on background threads and reports to listeners through dispatch. runTest
 * fetches a token, a session and the host list, sets activeTest and announces the session. It then
 * starts the poller and PARALLEL_REQUESTS sendRequests workers, which share requestCount to split
 * the configured total, and waits for them before finishing completion. stop clears running, stops
 * the poller, copies results under resultLock, and saves them with saveResult on the executor
 * before posting the finished callback to the main thread. The atomic counters and volatile fields
 * are shared across these threads.
 */
package app.callback;

import android.util.Log;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.lanlalin.myip.ipaddress.speedtest.provider.dnstest.model.DnsTestHost;
import com.lanlalin.myip.ipaddress.speedtest.provider.dnstest.model.DnsTestToken;
import com.lanlalin.myip.ipaddress.speedtest.provider.local.LocalDatabase;
import com.lanlalin.myip.ipaddress.speedtest.provider.local.dnstest.DnsTestSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import app.api.ApiService;
import app.api.IpDetectService;
import app.background.BaseProvider;
import app.background.MainHandlerHolder;
import app.config.ConfigEntity;
import app.dns.DnsTestEntity;
import app.repository.ConfigRepository;
import dnstest.DnsTestResponse;
import model.DnsResultToken;
import retrofit2.Response;

/**
 * Runs the DNS leak test. It gets a test token and a session from the server, sends the
 * configured number of requests to the test hosts (each one is resolved through the device's DNS
 * servers), and meanwhile polls the result URL, which tells which DNS servers asked and how
 * often. Listeners are the DnsTestViewModels; at the end the result is stored in dns_test.
 */
public final class DnsTestProvider extends BaseProvider {
    // Requests sent at the same time
    public static final int PARALLEL_REQUESTS = 4;
    /**
     * One second between polls; runTest also waits twice this after the last request.
     */
    public static final long POLL_INTERVAL_MILLIS = 1000L;

    public final ApiService apiService;
    public final IpDetectService ipDetectService;
    public final LocalDatabase database;
    public final ConfigRepository localRepo;
    // The same API client fetches the results and sends the test requests
    public final ApiService resultSource;
    public final ResolvePoller poller;

    /**
     * Workers keep taking requests only while this is true; stop sets it to false.
     */
    public final AtomicBoolean running = new AtomicBoolean(false);
    // Request workers still running
    public final AtomicInteger activeCount = new AtomicInteger(0);
    // Requests handed out so far
    public final AtomicInteger requestCount = new AtomicInteger(0);
    /**
     * Finished requests, failed ones included; reset to 0 at each test start.
     */
    public final AtomicInteger completedCount = new AtomicInteger(0);
    /**
     * Requests for this test, taken from the config's dnsMaxTest.
     */
    public final AtomicInteger totalCount = new AtomicInteger(0);
    public final AtomicInteger failCount = new AtomicInteger(0);
    /**
     * Guards results; stop copies the map under this lock before saving it on another thread.
     */
    public final Object resultLock = new Object();
    // DNS server -> hits, as last reported by the result URL
    public final HashMap results = new HashMap();
    /**
     * stop takes and clears this with getAndSet(null), so only one stop call ever handles a given
     * source.
     */
    public final AtomicReference hostTokenSource = new AtomicReference();
    public volatile DnsResultToken currentResult;
    // The session of the running test; its result is stored when the test stops
    public volatile DnsTestSection activeTest;

    public DnsTestProvider(ApiService apiService, IpDetectService ipDetectService, LocalDatabase localDb,
                           ConfigRepository localRepo) {
        this.apiService = apiService;
        this.ipDetectService = ipDetectService;
        this.database = localDb;
        this.localRepo = localRepo;
        this.resultSource = apiService;
        // Type 0 makes the poller poll the DNS test results.
        this.poller = new ResolvePoller(this, MainHandlerHolder.INSTANCE, "dns-test", 0);
    }

    public final void setActiveTest(DnsTestSection test) {
        this.activeTest = test;
    }

    /**
     * The test body, run on a background thread. completion gets a null result when all requests
     * are done, or the failure; it is cancelled with source when the test is stopped.
     */
    public final void runTest(TaskCompletionSource completion, CancellationTokenSource source) {
        // Checked before the test is marked started and in every worker loop.
        CancellationToken cancel = source.getToken();
        boolean started = false;
        try {
            // execute() is synchronous, so runTest blocks its thread for each server round trip
            // and must not run on the main thread.
            Response<DnsTestToken> tokenResponse = apiService.getDnsTestToken().execute();
            DnsTestToken token = tokenResponse.body();
            // A non-2xx reply, a missing body or a missing access token all fail here; the throw
            // lands in the catch below, which reports it because the test has not started.
            if (!tokenResponse.isSuccessful() || token == null || token.accessToken == null) {
                throw (RuntimeException) new ErrorSupplier(0).get();
            }
            Log.d("DnsTestProvider", "creating test session");
            // The session is created at the token's postUrl and authorized with its access token.
            Response<DnsTestResponse> sessionResponse = apiService.createDnsTestSession(token.postUrl, token.accessToken).execute();
            DnsTestResponse session = sessionResponse.body();
            if (!sessionResponse.isSuccessful() || session == null || session.sessionId == null) {
                throw (RuntimeException) new ErrorSupplier(1).get();
            }
            // An unsuccessful reply gives a null body, which leaves endpoints empty and fails the
            // test below.
            List<DnsTestHost> hosts = apiService.getDnsTestHosts(token.accessToken).execute().body();
            ArrayList<String> endpoints = new ArrayList<>();
            if (hosts != null) {
                for (DnsTestHost host : hosts) {
                    // Null hosts and hosts with no or empty endpoint are skipped.
                    if (host != null && host.endpoint != null && !host.endpoint.isEmpty()) {
                        endpoints.add(host.endpoint);
                    }
                }
            }
            if (endpoints.isEmpty()) {
                throw (RuntimeException) new ErrorSupplier(1).get();
            }
            // A stop during setup ends the test here, before activeTest is set, so stop finds no
            // section and stores nothing.
            if (cancel.isCancellationRequested()) {
                return;
            }
            setActiveTest(new DnsTestSection(session.sessionId));
            // From here on, errors no longer send the failure callback, because listeners already
            // have the session.
            started = true;
            // Kind 17 carries the session as a finished task; the catch uses the same kind to
            // carry a failure.
            dispatch(new CallbackDispatcher(Tasks.forResult(session), 17));

            ConfigEntity config = localRepo.database.configDao().getConfig();
            // A missing config row or an unset dnsMaxTest falls back to
            // ConfigRepository.DEFAULT_CONFIG.
            Integer maxTest = config == null || config.dnsMaxTest == null
                    ? ConfigRepository.DEFAULT_CONFIG.dnsMaxTest : config.dnsMaxTest;
            totalCount.set(maxTest.intValue());
            completedCount.set(0);
            failCount.set(0);
            // Stores the access token and token.getUrl before polling starts.
            currentResult = new DnsResultToken(token.accessToken, token.getUrl);
            poller.start(POLL_INTERVAL_MILLIS, false);
            // A stop that came before the start above could not stop this poller
            if (!running.get()) {
                poller.stop();
            }

            Log.d("DnsTestProvider", "sending " + maxTest + " requests");
            // With a total of 10 and 3 hosts, the four workers share indices 0 to 9, and index i
            // goes to host i % 3: host 0 gets 0, 3, 6 and 9.
            for (int i = 0; i < PARALLEL_REQUESTS; i++) {
                activeCount.incrementAndGet();
                MainHandlerHolder.executor.execute(() -> sendRequests(endpoints, token.accessToken, cancel));
            }
            // Checks every 100 ms; cancelling ends the wait without waiting for the workers to
            // return.
            while (activeCount.get() > 0 && !cancel.isCancellationRequested()) {
                Thread.sleep(100L);
            }
            // Lets the result URL count the last requests before the test ends.
            Thread.sleep(2 * POLL_INTERVAL_MILLIS);
            // trySetResult leaves a completion that was already cancelled or failed unchanged.
            completion.trySetResult(null);
        } catch (Exception e) {
            Log.e("DnsTestProvider", "dns test error: " + e.getMessage());
            // A failure during setup reaches listeners through kind 17; after the start it only
            // fails completion.
            if (!started) {
                dispatch(new CallbackDispatcher(Tasks.forException(e), 17));
            }
            completion.trySetException(e);
        }
    }

    /**
     * One request worker: takes the next request number until all are sent or the test stops.
     * Each request goes to the test hosts in turn; a failed request still counts as done.
     */
    public final void sendRequests(List<String> endpoints, String token, CancellationToken cancel) {
        try {
            int index;
            while (running.get() && !cancel.isCancellationRequested()
                    && (index = requestCount.getAndIncrement()) < totalCount.get()) {
                String endpoint = endpoints.get(index % endpoints.size());
                try {
                    // The time and index in the query give every request a distinct URL. The reply
                    // is discarded, since the counts come from the polled results.
                    resultSource.fetch(endpoint + "?t=" + System.currentTimeMillis() + "-" + index, token).execute();
                } catch (Exception e) {
                    Log.w("DnsTestProvider", "request error: " + e.getMessage());
                }
                // Success and failure both count as done.
                completedCount.incrementAndGet();
            }
        } finally {
            // The finally block always runs, so a worker that throws still lowers activeCount and
            // runTest's wait loop can end.
            activeCount.decrementAndGet();
        }
    }

    /**
     * Ends the test, with the error that ended it or null. A test that had a session gets its
     * result stored, then the listeners hear that it finished.
     */
    public final void stop(Exception error) {
        running.set(false);
        poller.stop();
        // Hands any pending host token source to UiActionConsumer kind 0 and leaves none behind.
        Optional.ofNullable((CancellationTokenSource) hostTokenSource.getAndSet(null)).ifPresent(new UiActionConsumer(0));
        DnsTestSection section = activeTest;
        setActiveTest(null);
        // Without a session nothing is saved and no finished callback is sent.
        if (section == null) {
            return;
        }
        HashMap snapshot;
        synchronized (resultLock) {
            // The copy lets saving run on the executor while polling may still update results.
            snapshot = new HashMap(results);
        }
        MainHandlerHolder.executor.execute(() -> {
            try {
                saveResult(section, snapshot);
            } catch (Exception e) {
                Log.e("DnsTestProvider", "unable to store dns test result: " + e.getMessage());
            }
            // Posted to the main thread after the save attempt, whether or not saving threw.
            MainHandlerHolder.post(() -> dispatch(new ModelResultCallback(error, 0)));
        });
    }

    public final void saveResult(DnsTestSection section, Map result) {
        ArrayList<DnsTestEntity> rows = new ArrayList<>();
        for (Object entry : result.entrySet()) {
            Map.Entry server = (Map.Entry) entry;
            // One row per DNS server: a result {server A: 12} becomes one row of (createdAt,
            // sessionId, server A, 12). Keys must be String and values Integer, or the casts throw
            // inside stop's try.
            rows.add(new DnsTestEntity(section.createdAt, section.sessionId, (String) server.getKey(), (Integer) server.getValue()));
        }
        // An empty result inserts nothing.
        if (!rows.isEmpty()) {
            database.dnsTestDao().insertAll(rows);
        }
    }
}
