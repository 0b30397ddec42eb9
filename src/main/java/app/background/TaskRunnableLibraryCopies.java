/*
 * Runs one of several small deferred actions chosen by kind, each reading its inputs from target
 * and argument. The actions are serial-executor hand-offs, a typeface callback, fragment
 * transition and strict-mode handling, and delayed profile installation. They also include table
 * invalidation fan-out, JobScheduler completion, Firebase component and event callbacks,
 * thread-configured tasks, future completion, permit-limited execution and a forced report upload.
 * Each instance carries one action, and run performs it.
 */
package app.background;

// Library-copy members cut out of TaskRunnable (unreached by the program, not compilable
// without library internals). Kept in the tree, out of the build.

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

final class TaskRunnableLibraryCopies {
    /**
     * Chooses the branch in run; 3 and any value above 15 match no case, so run then does nothing.
     */
    public final int kind;
    /**
     * target and argument hold the inputs of the chosen kind and are cast in its case, so a pair
     * of the wrong types throws ClassCastException there.
     */
    public final Object target;
    public final Object argument;

    /**
     * Always kind 7. This is the wrapper that mode-1 SerialExecutor queues: it runs the command,
     * then lets the executor start the next one.
     */
    public TaskRunnable(SerialExecutor executor, Runnable command) {
        this.kind = 7;
        // The command goes into argument and the executor into target, the layout that case 7
        // reads.
        this.argument = command;
        this.target = executor;
    }

    public final void run() {
        switch (kind) {
            // Runs a command through a serial executor just as case 7 does, but without the
            // parameter checks.
            case 0:
                SerialExecutor serialExecutor = (SerialExecutor) target;
                Runnable runnable = (Runnable) argument;
                // getClass is called only for its effect: a null executor throws
                // NullPointerException here, before the command runs.
                serialExecutor.getClass();
                // The finally block hands off to the next queued task even when this one throws.
                // Without it a single failing task would leave the executor's active slot set and
                // stall the queue. The exception still propagates.
                try {
                    // A normal return still runs the finally block, so the next task is scheduled
                    // after every command.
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
                // The transition is completed before the log check, so completion does not depend
                // on logging.
                transitionInfo.complete();
                // Logs only when FragmentManager logging is enabled at VERBOSE (2).
                if (FragmentManager.isLoggingEnabled(2)) {
                    // The operation's toString decides what the message shows.
                    Log.v("FragmentManager", "Transition for operation " + operation + " has completed");
                    return;
                }
                return;
            case 4:
                // target carries the fragment's name for the log message, and argument carries the
                // violation to throw.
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
                // Posting and returning here means run does not wait for the profile task.
                handler.postDelayed(new ProfileTask(context, 0), delay + 5000);
                return;
            case 6:
                InvalidationClient invalidationClient = (InvalidationClient) target;
                // argument holds the names of the tables passed on to the observers.
                String[] tables = (String[]) argument;
                int callbackCode = InvalidationCallback.code;
                NullChecks.requireParameter(invalidationClient, "this$0");
                NullChecks.requireParameter(tables, "$tables");
                // Observers live on the client's tracker, not on the client itself.
                TableInvalidationTracker tracker = invalidationClient.tracker;
                // This snapshot means a caller changing its array after posting does not change
                // which tables observers are told about.
                String[] tablesCopy = (String[]) Arrays.copyOf(tables, tables.length);
                tracker.getClass();
                NullChecks.requireParameter(tablesCopy, "tables");
                // The observer map is read under its own lock. Remote observers are skipped, and
                // only local wrappers are notified.
                synchronized (tracker.observers) {
                    // The iterator is cast to MapIterator on each step, so the observer collection
                    // must iterate with that type.
                    Iterator it = tracker.observers.iterator();
                    while (true) {
                        MapIterator mapIterator = (MapIterator) it;
                        if (!mapIterator.hasNext()) {
                            // The loop leaves only through this return, once every observer has
                            // been visited, so control never falls into case 7.
                            return;
                        }
                        Map.Entry entry = (Map.Entry) mapIterator.next();
                        NullChecks.requireValue(entry, "(observer, wrapper)");
                        // Each entry pairs a TableObserver key with the ObserverEntry wrapper that
                        // notifies it.
                        TableObserver observer = (TableObserver) entry.getKey();
                        ObserverEntry wrapper = (ObserverEntry) entry.getValue();
                        if (!observer.isRemote()) {
                            wrapper.notifyByTableNames(tablesCopy);
                        }
                    }
                }
            case 7:
                // Reads the fields the constructor stored: the command from argument and the
                // executor from target.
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
                // target is the scheduler service, used as a JobService, and argument holds the
                // parameters of the finished job.
                JobService jobService = (JobInfoSchedulerService) target;
                JobParameters jobParameters = (JobParameters) argument;
                int serviceConstant = JobInfoSchedulerService.a;
                // Passing false tells JobScheduler not to reschedule this job.
                jobService.jobFinished(jobParameters, false);
                return;
            case 9:
                // Both Firebase component cases forward target and argument unchanged to a
                // ComponentRuntime static method.
                ComponentRuntime.d((com.google.firebase.components.l_2) target, (Provider) argument);
                return;
            case 10:
                ComponentRuntime.c((com.google.firebase.components.k_2) target, (Provider) argument);
                return;
            case 11:
                // target is a map entry whose key is the handler; the event in argument goes to
                // that handler on this thread.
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
                    // A null policy leaves the thread's current StrictMode policy in place.
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                // The task runs on the current thread after the settings are applied.
                task.run();
                return;
            case 13:
                // target is the Callable to run, and argument is the completer that receives its
                // outcome.
                Callable callable = (Callable) target;
                com.google.android.gms.common.internal.e_2 completer = (com.google.android.gms.common.internal.e_2) argument;
                try {
                    Object result = callable.call();
                    // The future to complete is read from the completer's b field.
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
                        // complete runs only for the thread whose CAS stored the value.
                        ResolvableFutureBase.complete(future);
                        return;
                    }
                    return;
                } catch (Exception e) {
                    // An exception from call, or from completing the future, goes to completer.l
                    // and is not rethrown.
                    completer.l(e);
                    return;
                }
            case 14:
                com.google.firebase.concurrent.k_2 limitedExecutor = (com.google.firebase.concurrent.k_2) target;
                Runnable limitedTask = (Runnable) argument;
                // The permit comes from the semaphore held in the executor's b field.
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
                // argument is the latch this case counts down once at the end.
                CountDownLatch countDownLatch = (CountDownLatch) argument;
                reportSender.getClass();
                // An SQLException during the upload is swallowed, so the latch below is still
                // counted down; any other exception skips the countdown.
                try {
                    TransportHandle transport = reportSender.transport;
                    EventPriority priority = EventPriority.HIGHEST;
                    // transport is declared as TransportHandle, so only a null transport reaches
                    // the warning branch.
                    if (transport instanceof TransportHandle) {
                        // The transport's target is re-targeted at HIGHEST priority and handed to
                        // the hub's uploader.
                        TransportTarget transportTarget = transport.target.withPriority(priority);
                        TransportHub.getInstance().uploader.upload(transportTarget, 1);
                    } else {
                        String tag = LogTags.tag("ForcedSender");
                        // 5 is Log.WARN, so the message appears only when warnings are loggable
                        // for the tag.
                        if (Log.isLoggable(tag, 5)) {
                            // String.format prints the transport's value, which is null on this
                            // path.
                            Log.w(tag, String.format("Expected instance of `TransportImpl`, got `%s`.", transport));
                        }
                    }
                } catch (SQLException ignored) {
                }
                countDownLatch.countDown();
                return;
        }
    }
}
