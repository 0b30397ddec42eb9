/*
 * Drives the app under Robolectric as a small task stack. launch builds the launcher activity, and
 * each step idles the main looper, builds the activities started since, and closes finished ones,
 * handing results back. until, idle and waitFor loop step with short real sleeps that also advance
 * the looper clock, and they fail after TIMEOUT_MILLIS with the screen text. Static helpers
 * prepare the process and ApiServer, reach the dependency graph, preset an account, and read an
 * activity's windows and text; closeAll must run after every test.
 */
package com.lanlalin.myip.ipaddress.speedtest.support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.room.MultiInstanceInvalidationService;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import app.database.provider.AppComponent;
import app.user.UserService;
import app.user.UserTask;
import app.utils.AppUtils;
import com.lanlalin.myip.ipaddress.speedtest.IPFinderApp;

/**
 * Runs the program under Robolectric the way Android does: the launcher activity from the
 * manifest, then every activity the running ones start (results handed back to the starter),
 * with the API stand-in on this machine. Waiting idles the main looper (background executors and
 * gms Tasks post there) and advances the clock with real time.
 */
public final class Program {
    /**
     * This is the limit for until and idleUntil, measured in real time: 20000 ms.
     */
    public static final long TIMEOUT_MILLIS = 20000;

    /**
     * Holds the programs launched since the last closeAll, shared across a test so closeAll can
     * tear all of them down.
     */
    private static final List<Program> live = new ArrayList<>();
    /**
     * Controllers of open activities, bottom first. requests and requestCodes hold the intent and
     * request code at the same index (-1 when no result is wanted), and all three always change
     * together.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    private final List<Intent> requests = new ArrayList<>();
    /** Every intent the program started, oldest first (other apps' ones too: maps, browser...). */
    public final List<Intent> started = new ArrayList<>();

    /**
     * Starts the API stand-in and makes the test's process look fresh: Room's invalidation
     * service bound, Firebase apps of earlier tests dropped. Called by launch(); call it in a
     * test that builds nothing through launch().
     */
    public static Application prepare() {
        ApiServer.start();
        Application app = ApplicationProvider.getApplicationContext();
        // Makes a bindService call for Room's multi-instance invalidation service receive this
        // real service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MultiInstanceInvalidationService.class),
                Robolectric.setupService(MultiInstanceInvalidationService.class).onBind(new Intent()));
        List<FirebaseApp> apps = FirebaseApp.getApps(app);
        // Firebase is reset only when there is no app or the first one belongs to another
        // Application, so repeated calls within one test keep the same instance.
        if (apps.isEmpty() || apps.get(0).getApplicationContext() != app) {
            FirebaseApp.clearInstancesForTest();
            FirebaseApp.initializeApp(app);
        }
        return app;
    }

    /** The application's dependency graph. */
    public static AppComponent graph() {
        // Every call goes through prepare, so reading the graph also starts the server; the cast
        // requires the application to be IPFinderApp.
        return (AppComponent) ((IPFinderApp) prepare()).generatedComponent();
    }

    /**
     * A returning user: terms accepted and a guest account registered with the stand-in through
     * the app's own UserTask kind 0 (anonymous sign-in, register, user id and token stored).
     */
    public static void presetAccount() {
        AppComponent graph = graph();
        graph.localPrefsProvider.get().store.put(Boolean.class, true, "user_accepted_terms");
        // the application reads its prefs when the process starts
        ApplicationProvider.<IPFinderApp>getApplicationContext().onCreate();
        UserService users = graph.userServiceProvider.get();
        Task<?> task = AppUtils.submitTask(new UserTask(users, 0), null);
        // idleUntil keeps the main looper running while the task completes.
        idleUntil(task::isComplete);
        // A failed task, or one that leaves no user, fails the test with the task's exception as
        // the cause; that cause is null when the task itself succeeded.
        if (!task.isSuccessful() || !users.hasUser()) {
            throw new AssertionError("guest account not registered", task.getException());
        }
    }

    /**
     * Starts the program as the home screen does: the manifest's MAIN/LAUNCHER activity, built
     * and resumed; nothing more runs until the test waits (so a test may stop the stand-in now).
     */
    public static Program launch() {
        Application app = prepare();
        // Resolves the MAIN/LAUNCHER activity from the manifest; null means the manifest declares
        // none.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            throw new AssertionError("no launcher activity in the manifest");
        }
        Program program = new Program();
        live.add(program);
        // Request code -1 means no result is expected; start is called directly, so the launch
        // intent never appears in started.
        program.start(intent, -1);
        return program;
    }

    /**
     * The user leaves for good at the end of a test: every activity still open is paused, stopped
     * and destroyed, so what the screens started (pings, tests) ends before the next test.
     */
    public static void closeAll() {
        for (Program program : live) {
            while (!program.stack.isEmpty()) {
                // Closes from the top down, so each activity is destroyed before the one below it;
                // the final idle runs the work that the destroy callbacks posted.
                program.stack.remove(program.stack.size() - 1).close();
            }
        }
        live.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity on top. */
    public Activity current() {
        // Throws when the stack is empty, e.g. once the last activity has finished and step has
        // closed it.
        return stack.get(stack.size() - 1).get();
    }

    /** Idles until the activity on top is of the given class; returns it. */
    public <T extends Activity> T waitFor(Class<T> type) {
        until(() -> type.isInstance(current()));
        return type.cast(current());
    }

    /** Idles, following started and finished activities, until the condition holds. */
    public void until(BooleanSupplier condition) {
        long end = System.nanoTime() + TIMEOUT_MILLIS * 1000000L;
        // step runs first and the condition is judged only in a round where step found nothing to
        // do, so a state mid-transition never satisfies it.
        while (!step() || !condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                // The message lists the top screen's text; current() itself throws if no activity
                // is left.
                throw new AssertionError("timed out; screen is " + current().getClass().getSimpleName()
                        + ": " + screenText(current()));
            }
            pause();
        }
    }

    /** The user leaves the program (home button) and comes back to it: the top activity stops and resumes. */
    public void leaveAndReturn() {
        ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
        top.pause().stop().restart();
        // start is called only if restart left the lifecycle at CREATED; otherwise it has already
        // run.
        if (((LifecycleOwner) top.get()).getLifecycle().getCurrentState() == Lifecycle.State.CREATED) {
            top.start();
        }
        // topActivityResumed(true) marks it as the top resumed activity again.
        top.resume().topActivityResumed(true);
    }

    /** Idles for about the given time, following activities. */
    public void idle(long millis) {
        long end = System.nanoTime() + millis * 1000000L;
        // The do-while makes at least one step run even for 0 ms.
        do {
            step();
            pause();
        } while (System.nanoTime() < end);
    }

    /** Idles the main looper (no activities followed) until the condition holds. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.nanoTime() + TIMEOUT_MILLIS * 1000000L;
        // Idles once before the first check so work that is already posted counts.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            pause();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void pause() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Sleeps 10 ms of real time, then advances the looper clock by 10 ms, so delayed messages
        // and timeouts in the app come due at about real speed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    // One round: main looper idled, started activities built, finished ones closed (a result
    // goes back to the activity that asked for it). True when nothing was left to do.
    private boolean step() {
        shadowOf(Looper.getMainLooper()).idle();
        Application app = ApplicationProvider.getApplicationContext();
        List<Intent> intents = new ArrayList<>();
        List<Integer> codes = new ArrayList<>();
        // Drains every activity intent started on the application; the drain yields the newest
        // first, hence the reverse below to start them oldest first.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            // A for-result start is matched to the drained intent by identity, and any other
            // intent gets -1; only the top activity's for-result queue is read.
            ShadowActivity.IntentForResult forResult = stack.isEmpty() ? null : shadowOf(current()).getNextStartedActivityForResult();
            intents.add(intent);
            codes.add(forResult != null && forResult.intent == intent ? forResult.requestCode : -1);
        }
        Collections.reverse(intents);
        Collections.reverse(codes);
        boolean quiet = intents.isEmpty();
        for (int i = 0; i < intents.size(); i++) {
            started.add(intents.get(i));
            // Every intent is recorded, but only those resolving to an activity in this package
            // are built; intents for other apps are recorded and nothing more.
            ResolveInfo info = app.getPackageManager().resolveActivity(intents.get(i), 0);
            if (info != null && info.activityInfo.packageName.equals(app.getPackageName())) {
                start(intents.get(i), codes.get(i));
            }
        }
        // Walks downward so that removing index i keeps lower indices valid; the three parallel
        // lists are removed at the same index.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (!activity.isFinishing()) {
                continue;
            }
            quiet = false;
            // The one below comes back and can receive a result only when the finished activity
            // was on top; a finished activity lower down is just closed.
            boolean top = i == stack.size() - 1;
            stack.remove(i).close();
            Intent request = requests.remove(i);
            int code = requestCodes.remove(i);
            if (top && !stack.isEmpty()) {
                ActivityController<? extends Activity> parent = stack.get(stack.size() - 1);
                parent.restart();
                if (((LifecycleOwner) parent.get()).getLifecycle().getCurrentState() == Lifecycle.State.CREATED) {
                    parent.start();
                }
                // A code of 0 or more means the activity was started for a result, so the parent
                // gets the same request intent with the child's result code and data.
                if (code >= 0) {
                    ShadowActivity shadow = shadowOf(parent.get());
                    shadow.receiveResult(request, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                }
                parent.resume().topActivityResumed(true);
            }
            // Idles after each close so destroy and resume work runs before the next activity is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return quiet;
    }

    private void start(Intent intent, int requestCode) {
        Application app = ApplicationProvider.getApplicationContext();
        // FLAG_ACTIVITY_CLEAR_TASK closes every open activity first, keeping the three lists
        // aligned, so the new one becomes the only entry.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                stack.remove(stack.size() - 1).close();
                requests.remove(requests.size() - 1);
                requestCodes.remove(requestCodes.size() - 1);
            }
        }
        ActivityController<? extends Activity> parent = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // A finishing parent is left for step to close. An open parent is paused before the new
        // activity is set up and stopped after it.
        if (parent != null && !parent.get().isFinishing()) {
            parent.pause();
        }
        // resolveActivity must find the activity: launch's intent comes from the package manager,
        // and step calls this only for intents that resolved to this package.
        String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        Class<? extends Activity> type;
        try {
            type = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // setup runs create, start, post-create, resume and visible, so the new activity is on
        // screen when this returns.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        stack.add(controller);
        requests.add(intent);
        requestCodes.add(requestCode);
        if (parent != null && !parent.get().isFinishing()) {
            parent.stop();
        }
    }

    /** The visible text of the activity and its dialogs (TextViews and buttons), in tree order. */
    public static List<String> screenText(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (View root : windows(activity)) {
            collect(root, texts);
        }
        return texts;
    }

    /** The activity's window and the shown windows above it (dialogs, popups), bottom first. */
    public static List<View> windows(Activity activity) {
        List<View> views = new ArrayList<>();
        // Walks every window root registered with the window manager, in its order, bottom first.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            Context context = root.getContext();
            // Unwraps wrapper contexts such as a dialog's themed context until the activity or a
            // plain context is reached.
            while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            // Keeps the activity's own decor and the visible windows whose context is this
            // activity; windows of other activities are left out.
            if ((root == activity.getWindow().getDecorView() || context == activity) && root.getVisibility() == View.VISIBLE) {
                views.add(root);
            }
        }
        return views;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view hides its whole subtree, so the recursion stops here.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank text is skipped and the rest trimmed; buttons count too, since Button extends
            // TextView.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
