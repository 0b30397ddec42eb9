package app.background;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.p1_2;
import androidx.fragment.app.strictmode.Violation;
import androidx.profileinstaller.ProfileInstallerInitializer;

import app.address.AddressRepository;
import app.callback.CallbackDispatcher;
import app.callback.DnsRepository;
import app.database.AddressDao;
import app.database.AddressEntity;
import app.database.EntityUpdateAdapter;
import app.event.EventPriority;
import app.ui.listener.DnsTestInsetsListener;
import app.ui.listener.IntPair;
import app.util2.LayoutCallback;
import app.util2.Pair2;
import app.util2.TaskCompletionSource2;
import app.utils.AppUtils;
import checks.NullChecks;
import collections.MapIterator;
import config.ConfigDao;
import config.ConfigEntity;
import dbutil.DbQueries;
import futures.ResolvableFutureBase;
import geoip.GeoIpInfo;
import logging.LogTags;
import ping.PingResult;
import prefs.LocalPrefs;
import profileinstall.HandlerFactory;
import profileinstall.ProfileTask;
import reports.ReportSender;
import repository.ConfigRepository;
import repository.RepositoryCall;
import repository.SettingChange;
import room.InvalidationCallback;
import room.InvalidationClient;
import room.ObserverEntry;
import room.PooledQuery;
import room.TableInvalidationTracker;
import room.TableObserver;
import room.TransactionDatabase;
import search.SearchDao;
import sqlite.SqlStatement;
import startup.StartupTasks;
import storage.SharedStatement;
import strictmode.PolicyHolder;
import strictmode.ViolationPolicy;
import transport.TransportHandle;
import transport.TransportHub;
import transport.TransportTarget;
import ui.DnsTestTaskListener;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.inject.Provider;
import com.lanlalin.myip.ipaddress.speedtest.ui.control.PingView;
import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentDnsTest;
import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentHome;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.DnsTestViewModel;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.GeoIpViewModel;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.PingViewModel;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.SearchViewModel;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.StartupViewModel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;

/**
 * Runs one of several small deferred tasks; {@code kind} selects the task and
 * {@code target} and {@code argument} hold its inputs.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Selects the branch in run(). Kind 3 and any kind above 25 have no case of their own and fall
     * to the default branch, which expects a StartupViewModel target.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    public TaskRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Always kind 7. This is the wrapper that mode-1 SerialExecutor queues: it runs the command,
     * then lets the executor start the next one.
     */
    public TaskRunnable(SerialExecutor executor, Runnable command) {
        this.kind = 7;
        this.argument = command;
        this.target = executor;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int kind = this.kind;
        Object target = this.target;
        Object argument = this.argument;
        // Each case casts target and argument to the types that kind expects. A kind paired with
        // the wrong objects fails with ClassCastException.
        switch (kind) {
            case 0:
                SerialExecutor serialExecutor = (SerialExecutor) target;
                Runnable runnable = (Runnable) argument;
                serialExecutor.getClass();
                // The finally block hands off to the next queued task even when this one throws.
                // Without it a single failing task would leave the executor's active slot set and
                // stall the queue. The exception still propagates.
                try {
                    runnable.run();
                    return;
                } finally {
                    serialExecutor.scheduleNext();
                }
            case 1:
                ((AppUtils) target).onTypefaceLoaded((Typeface) argument);
                return;
            case 2:
                EffectInfo transitionInfo = (androidx.fragment.app.i_2) target;
                p1_2 operation = (p1_2) argument;
                NullChecks.requireParameter(transitionInfo, "$transitionInfo");
                NullChecks.requireParameter(operation, "$operation");
                transitionInfo.complete();
                // Logs only when FragmentManager logging is enabled at VERBOSE (2).
                if (FragmentManager.isLoggingEnabled(2)) {
                    Log.v("FragmentManager", "Transition for operation " + operation + " has completed");
                    return;
                }
                return;
            case 4:
                String fragmentName = (String) target;
                Violation violation = (Violation) argument;
                ViolationPolicy policy = PolicyHolder.current;
                NullChecks.requireParameter(violation, "$violation");
                // Logs first, then rethrows the violation. Nothing after this line runs, and the
                // exception ends the posting thread.
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + fragmentName, violation);
                throw violation;
            case 5:
                ProfileInstallerInitializer profileInstallerInitializer = (ProfileInstallerInitializer) target;
                Context context = (Context) argument;
                profileInstallerInitializer.getClass();
                // The startup delay is 5000 ms plus a random 0–999 ms, because Math.max(1000, 1)
                // is 1000. So the task runs 5000–5999 ms after posting.
                Handler handler = Build.VERSION.SDK_INT >= 28 ? HandlerFactory.createAsync(Looper.getMainLooper()) : new Handler(Looper.getMainLooper());
                int delay = new Random().nextInt(Math.max(1000, 1));
                handler.postDelayed(new ProfileTask(context, 0), delay + 5000);
                return;
            case 6:
                InvalidationClient invalidationClient = (InvalidationClient) target;
                String[] tables = (String[]) argument;
                int callbackCode = InvalidationCallback.code;
                NullChecks.requireParameter(invalidationClient, "this$0");
                NullChecks.requireParameter(tables, "$tables");
                TableInvalidationTracker tracker = invalidationClient.tracker;
                // This snapshot means a caller changing its array after posting does not change
                // which tables observers are told about.
                String[] tablesCopy = (String[]) Arrays.copyOf(tables, tables.length);
                tracker.getClass();
                NullChecks.requireParameter(tablesCopy, "tables");
                // The observer map is read under its own lock. Remote observers are skipped, and
                // only local wrappers are notified.
                synchronized (tracker.observers) {
                    Iterator it = tracker.observers.iterator();
                    while (true) {
                        MapIterator mapIterator = (MapIterator) it;
                        if (!mapIterator.hasNext()) {
                            return;
                        }
                        Map.Entry entry = (Map.Entry) mapIterator.next();
                        NullChecks.requireValue(entry, "(observer, wrapper)");
                        TableObserver observer = (TableObserver) entry.getKey();
                        ObserverEntry wrapper = (ObserverEntry) entry.getValue();
                        if (!observer.isRemote()) {
                            wrapper.notifyByTableNames(tablesCopy);
                        }
                    }
                }
            case 7:
                Runnable command = (Runnable) argument;
                SerialExecutor commandExecutor = (SerialExecutor) target;
                NullChecks.requireParameter(command, "$command");
                NullChecks.requireParameter(commandExecutor, "this$0");
                // Same contract as case 0: the next task is scheduled even if this command throws.
                try {
                    command.run();
                    return;
                } finally {
                    commandExecutor.scheduleNext();
                }
            case 8:
                JobService jobService = (JobInfoSchedulerService) target;
                JobParameters jobParameters = (JobParameters) argument;
                int serviceConstant = JobInfoSchedulerService.a;
                // Passing false tells JobScheduler not to reschedule this job.
                jobService.jobFinished(jobParameters, false);
                return;
            case 9:
                ComponentRuntime.d((com.google.firebase.components.l_2) target, (Provider) argument);
                return;
            case 10:
                ComponentRuntime.c((com.google.firebase.components.k_2) target, (Provider) argument);
                return;
            case 11:
                Map.Entry handlerEntry = (Map.Entry) target;
                ((EventHandler) handlerEntry.getKey()).handle((Event) argument);
                return;
            case 12:
                com.google.firebase.concurrent.a_2 threadFactory = (com.google.firebase.concurrent.a_2) target;
                Runnable task = (Runnable) argument;
                // Priority and thread policy are set on the current thread before the task runs.
                // They are not restored afterwards.
                android.os.Process.setThreadPriority(threadFactory.c);
                StrictMode.ThreadPolicy threadPolicy = threadFactory.d;
                if (threadPolicy != null) {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                task.run();
                return;
            case 13:
                Callable callable = (Callable) target;
                com.google.android.gms.common.internal.e_2 completer = (com.google.android.gms.common.internal.e_2) argument;
                try {
                    Object result = callable.call();
                    com.google.firebase.concurrent.h_2 future = (com.google.firebase.concurrent.h_2) completer.b;
                    int futureConstant = com.google.firebase.concurrent.h_2.o;
                    future.getClass();
                    Object resolved = result;
                    // A null slot means "not yet resolved" to the CAS below, so a genuine null
                    // result is stored as NULL_MARKER.
                    if (result == null) {
                        resolved = ResolvableFutureBase.NULL_MARKER;
                    }
                    // The CAS succeeds only if nothing has resolved the future yet. If it has,
                    // this result is dropped.
                    if (ResolvableFutureBase.atomicHelper.casValue(future, null, resolved)) {
                        ResolvableFutureBase.complete(future);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    completer.l(e);
                    return;
                }
            case 14:
                com.google.firebase.concurrent.k_2 limitedExecutor = (com.google.firebase.concurrent.k_2) target;
                Runnable limitedTask = (Runnable) argument;
                Semaphore semaphore = limitedExecutor.b;
                // The permit is released and a() is called even if the task throws, so each task
                // returns exactly one permit.
                try {
                    limitedTask.run();
                    return;
                } finally {
                    semaphore.release();
                    limitedExecutor.a();
                }
            case 15:
                ReportSender reportSender = (ReportSender) target;
                CountDownLatch countDownLatch = (CountDownLatch) argument;
                reportSender.getClass();
                try {
                    TransportHandle transport = reportSender.transport;
                    EventPriority priority = EventPriority.HIGHEST;
                    // transport is declared as TransportHandle, so only a null transport reaches
                    // the warning branch.
                    if (transport instanceof TransportHandle) {
                        TransportTarget transportTarget = transport.target.withPriority(priority);
                        TransportHub.getInstance().uploader.upload(transportTarget, 1);
                    } else {
                        String tag = LogTags.tag("ForcedSender");
                        if (Log.isLoggable(tag, 5)) {
                            Log.w(tag, String.format("Expected instance of `TransportImpl`, got `%s`.", transport));
                        }
                    }
                } catch (SQLException ignored) {
                }
                countDownLatch.countDown();
                return;
            case 16:
                ConfigRepository configRepository = (ConfigRepository) target;
                SettingChange settingChange = (SettingChange) argument;
                ConfigDao configDao = configRepository.database.configDao();
                ConfigEntity config = configDao.loadConfig();
                // Fields 1–3 pick a column. Any other field value writes defaultValue. The row is
                // loaded before the transaction begins.
                IntPair change = (IntPair) settingChange;
                int field = change.first;
                int value = change.second;
                switch (field) {
                    case 1:
                        config.primaryValue = value;
                        break;
                    case 2:
                        config.secondaryValue = value;
                        break;
                    case 3:
                        config.tertiaryValue = value;
                        break;
                    default:
                        config.defaultValue = value;
                        break;
                }
                TransactionDatabase configDb = configDao.db;
                // Must be called off the main thread.
                configDb.assertNotMainThread();
                configDb.beginTransaction();
                try {
                    EntityUpdateAdapter updateAdapter = configDao.updateAdapter;
                    SqlStatement updateStatement = updateAdapter.acquire();
                    // The statement is released even if the update throws.
                    // setTransactionSuccessful is reached only on success, so a failure rolls the
                    // transaction back.
                    try {
                        updateAdapter.bind(updateStatement, config);
                        updateStatement.executeUpdateDelete();
                    } finally {
                        updateAdapter.release(updateStatement);
                    }
                    configDb.setTransactionSuccessful();
                } finally {
                    configDb.endTransaction();
                }
                return;
            case 17:
                AddressRepository addressRepository = (AddressRepository) target;
                AddressEntity[] addresses = (AddressEntity[]) argument;
                AddressDao addressDao = addressRepository.database.addressDao();
                // Inserts first, so the lookup below can pick a just-inserted row.
                addressDao.insertAll(Arrays.asList(addresses));
                if (addressDao.countVisible().intValue() == 0) {
                    // No default address yet: make the first stored one the default
                    AddressEntity addressEntity = null;
                    // Picks the lowest id. On an empty table addressEntity stays null and nothing
                    // else changes.
                    PooledQuery addressQuery = PooledQuery.acquire(0, "SELECT * FROM addresses ORDER BY id ASC LIMIT 1");
                    TransactionDatabase addressDb = addressDao.db;
                    addressDb.assertNotMainThread();
                    Cursor cursor = DbQueries.query(addressDb, addressQuery);
                    try {
                        int idIndex = DbQueries.columnIndex(cursor, "id");
                        int nameIndex = DbQueries.columnIndex(cursor, "name");
                        int hostnameIndex = DbQueries.columnIndex(cursor, "hostname");
                        int visibilityIndex = DbQueries.columnIndex(cursor, "home_visibility");
                        int defaultIndex = DbQueries.columnIndex(cursor, "home_default");
                        if (cursor.moveToFirst()) {
                            AddressEntity firstAddress = new AddressEntity();
                            // Null columns become null fields. Integer flags become Booleans,
                            // where any nonzero value is true.
                            firstAddress.id = cursor.isNull(idIndex) ? null : Long.valueOf(cursor.getLong(idIndex));
                            firstAddress.name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                            firstAddress.hostname = cursor.isNull(hostnameIndex) ? null : cursor.getString(hostnameIndex);
                            Integer visibility = cursor.isNull(visibilityIndex) ? null : Integer.valueOf(cursor.getInt(visibilityIndex));
                            firstAddress.homeVisible = visibility == null ? null : Boolean.valueOf(visibility.intValue() != 0);
                            Integer homeDefault = cursor.isNull(defaultIndex) ? null : Integer.valueOf(cursor.getInt(defaultIndex));
                            firstAddress.homeDefault = homeDefault != null ? Boolean.valueOf(homeDefault.intValue() != 0) : null;
                            addressEntity = firstAddress;
                        }
                    } finally {
                        // The cursor and pooled query are released even if reading a column
                        // throws.
                        cursor.close();
                        addressQuery.release();
                    }
                    if (addressEntity != null) {
                        // Clearing before setting leaves exactly one row with home_default.
                        addressDao.clearHomeDefault();
                        addressDao.setHomeDefault(addressEntity.getId());
                        return;
                    }
                    return;
                }
                return;
            case 18:
                StartupTasks startupTasks = (StartupTasks) target;
                LocalPrefs localPrefs = (LocalPrefs) argument;
                startupTasks.getClass();
                Log.w("StartupProvider", "Execute background task");
                if (startupTasks.ratingPending.get()) {
                    // Two days from now
                    Long nextRatingMillis = Long.valueOf(System.currentTimeMillis() + 172800000L);
                    localPrefs.store.put(Long.class, nextRatingMillis, "exp_rating_next_millis");
                    return;
                }
                return;
            case 19:
                FragmentDnsTest fragmentDnsTest = (FragmentDnsTest) target;
                String dnsQuery = (String) argument;
                DnsTestViewModel dnsTestViewModel = fragmentDnsTest.dnsTestViewModel;
                // Clears the previous run's result and error before the new query starts.
                dnsTestViewModel.running.k(new HashMap<>());
                dnsTestViewModel.testError.k(null);
                DnsRepository dnsRepository = dnsTestViewModel.dnsRepository;
                dnsRepository.getClass();
                AppUtils.runCancellable(new RepositoryCall(1, dnsRepository, dnsQuery), null).addOnCompleteListener(new DnsTestTaskListener(dnsTestViewModel, 2));
                return;
            case 20:
                FragmentDnsTest sheetFragment = (FragmentDnsTest) target;
                LayoutCallback layoutCallback = (LayoutCallback) argument;
                // Worked example: top 40, height 120 and strokeWidth 2 give a peek height of 162.
                int top = sheetFragment.binding.inputPanel.getTop();
                Integer peekHeight = Integer.valueOf(sheetFragment.binding.inputPanel.getHeight() + top + sheetFragment.strokeWidth);
                DnsTestInsetsListener insetsListener = (DnsTestInsetsListener) layoutCallback;
                FragmentDnsTest listenerFragment = insetsListener.fragment;
                // Kind 3 defers the sheet update to case 21, posted on loadingView. Every other
                // kind applies it immediately.
                switch (insetsListener.kind) {
                    case 3:
                        listenerFragment.binding.loadingView.post(new TaskRunnable(21, listenerFragment, peekHeight));
                        break;
                    default:
                        View root = listenerFragment.binding.root;
                        root.setLayoutParams(new CallbackDispatcher(peekHeight, 25).applyLayoutParams(root.getLayoutParams()));
                        // 8 is View.GONE.
                        listenerFragment.binding.loadingView.setVisibility(8);
                        int height = peekHeight.intValue();
                        listenerFragment.bottomSheetBehavior.z(height);
                        listenerFragment.binding.contentContainer.setPadding(0, 0, 0, height + listenerFragment.cornerRadius);
                        listenerFragment.bottomSheetBehavior.A(4);
                        listenerFragment.hasViewState = false;
                        break;
                }
                return;
            case 21:
                FragmentDnsTest collapsedFragment = (FragmentDnsTest) target;
                Integer sheetHeight = (Integer) argument;
                int requestCode = FragmentDnsTest.REQUEST_CODE_UNUSED;
                collapsedFragment.getClass();
                // Peek is twice cornerRadius plus the sheet height. Example: radius 16 and height
                // 162 give 194. When the list is non-empty, the result header's top is added.
                int peek = (collapsedFragment.cornerRadius * 2) + sheetHeight.intValue();
                androidx.lifecycle.a0_2 results = collapsedFragment.dnsTestViewModel.cancelled;
                if (NullChecks.isPresent(results.d()) && !((List) results.d()).isEmpty()) {
                    peek += collapsedFragment.binding.resultHeader.getTop();
                }
                collapsedFragment.bottomSheetBehavior.z(peek);
                // The bottom padding adds one more cornerRadius beyond the peek height.
                collapsedFragment.binding.contentContainer.setPadding(0, 0, 0, peek + collapsedFragment.cornerRadius);
                collapsedFragment.bottomSheetBehavior.A(4);
                collapsedFragment.hasViewState = false;
                return;
            case 22:
                FragmentHome fragmentHome = (FragmentHome) target;
                AddressEntity homeAddress = (AddressEntity) argument;
                ((PingView) fragmentHome.pingBinding.pingView).setAddress(homeAddress);
                ConfigRepository homeConfigRepository = fragmentHome.configViewModel.configRepository;
                Objects.requireNonNull(homeConfigRepository);
                AppUtils.runCancellable(new com.google.firebase.crashlytics.internal.metadata.k_2(homeConfigRepository, 7), null).addOnCompleteListener(fragmentHome.M(), new CallbackDispatcher(fragmentHome, 7));
                return;
            case 23:
                GeoIpViewModel geoIpViewModel = (GeoIpViewModel) target;
                List lookups = (List) argument;
                geoIpViewModel.getClass();
                // An empty list returns early, and loading is not updated.
                if (lookups.size() == 0) {
                    return;
                }
                for (Pair2 pair : (List<Pair2>) lookups) {
                    // Only successful lookups are cached. putIfAbsent keeps the first entry for a
                    // key.
                    if (((TaskCompletionSource2) pair.second).isSuccessful()) {
                        geoIpViewModel.cache.putIfAbsent((String) pair.first, (GeoIpInfo) ((TaskCompletionSource2) pair.second).getResult());
                    }
                    Object lock = geoIpViewModel.lock;
                    synchronized (lock) {
                        // Both comparisons ignore case. A pair matching lastQuery goes to
                        // locationResult and skips the lastSource check. The fields are read under
                        // the lock.
                        if (NullChecks.hasValue(geoIpViewModel.lastQuery) && geoIpViewModel.lastQuery.equalsIgnoreCase((String) pair.first)) {
                            geoIpViewModel.locationResult.k((TaskCompletionSource2) pair.second);
                            continue;
                        }
                    }
                    Object errorLock = geoIpViewModel.lock;
                    synchronized (errorLock) {
                        if (NullChecks.hasValue(geoIpViewModel.lastSource) && geoIpViewModel.lastSource.equalsIgnoreCase((String) pair.first)) {
                            geoIpViewModel.errorResult.k((TaskCompletionSource2) pair.second);
                        }
                    }
                }
                // Posted once, with the full list, after every pair has been routed.
                geoIpViewModel.loading.k(lookups);
                return;
            case 24:
                PingViewModel pingViewModel = (PingViewModel) target;
                PingResult pingResult = (PingResult) argument;
                pingViewModel.latency.k(pingResult);
                return;
            case 25:
                SearchViewModel searchViewModel = (SearchViewModel) target;
                String searchQuery = (String) argument;
                SearchDao searchDao = searchViewModel.database.searchDao();
                TransactionDatabase searchDb = searchDao.db;
                searchDb.assertNotMainThread();
                SharedStatement sharedStatement = searchDao.statement;
                SqlStatement statement = sharedStatement.acquire();
                // A null query binds SQL NULL.
                if (searchQuery == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, searchQuery);
                }
                // The statement is acquired before the transaction and released only after
                // endTransaction, including on failure.
                searchDb.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    searchDb.setTransactionSuccessful();
                    return;
                } finally {
                    searchDb.endTransaction();
                    sharedStatement.release(statement);
                }
            // Reached by every kind without its own case.
            default:
                StartupViewModel startupViewModel = (StartupViewModel) target;
                Pair2 startupResult = (Pair2) argument;
                startupViewModel.startupState.k(startupResult);
                return;
        }
    }
}
