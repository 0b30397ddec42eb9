/*
 * Runs the start-up checks in StartupStep order, one step per proceed() call, on
 * MainHandlerHolder.executor. proceed() picks the step at next and sets running under this
 * object's lock. runStep then checks the step off the main thread, clears running and hands the
 * outcome to the listeners: a CallbackDispatcher with code 0 on success, or a FailedStep carrying
 * the thrown exception. The caller moves the sequence along by calling proceed() again after each
 * result.
 */
package startup;

import app.background.BaseProvider;
import app.background.MainHandlerHolder;
import app.background.TaskRunnable;
import app.callback.CallbackDispatcher;
import app.preferences.LocalPrefs;
import app.user.UserService;
import android.util.Pair;
import com.lanlalin.myip.ipaddress.speedtest.common.Result;
import net.galtator.PingService;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The start-up steps of RoutingActivity, run one at a time off the main thread: proceed() runs the
 * next step, and its result reaches every listener (StartupViewModel) as Pair(step, result). A
 * call while a step is still running is ignored.
 */
public final class StartupTasks extends BaseProvider {
    public final PingService pingService;
    public final LocalPrefs localPrefs;
    public final UserService userService;
    // Set on a first run (terms not accepted yet): the rating prompt is then scheduled
    public final AtomicBoolean ratingPending = new AtomicBoolean(false);
    // Ordinal of the next step to run
    public int next = 0;
    /**
     * True from proceed() until the running step's check has ended; it is read and written only
     * under this object's lock.
     */
    public boolean running = false;

    public StartupTasks(PingService pingService, LocalPrefs localPrefs, UserService userService) {
        this.pingService = pingService;
        this.localPrefs = localPrefs;
        this.userService = userService;
    }

    public final synchronized void proceed() {
        StartupStep[] steps = StartupStep.values();
        // After DONE, next equals values().length (5), so every later call returns here.
        if (running || next >= steps.length) {
            return;
        }
        running = true;
        // next advances before the step runs, so a failed step is not repeated: after TERMS fails,
        // next is 2 and the following call runs ACCOUNT.
        StartupStep step = steps[next++];
        MainHandlerHolder.executor.execute(() -> runStep(step));
    }

    private void runStep(StartupStep step) {
        Exception failure = null;
        try {
            check(step);
        } catch (Exception e) {
            failure = e;
        }
        // Cleared before dispatching, so a listener that calls proceed() from its callback is not
        // turned away as busy.
        synchronized (this) {
            running = false;
        }
        if (failure == null) {
            dispatch(new CallbackDispatcher(step, 0));
        } else {
            dispatch(new FailedStep(step, failure));
        }
    }

    private void check(StartupStep step) throws Exception {
        switch (step) {
            case PING_LIBRARY:
                pingService.checkLibrary();
                return;
            case TERMS:
                // A missing key reads as false, so an install that never stored it fails this
                // step.
                if (!localPrefs.store.get(Boolean.class, Boolean.FALSE, "user_accepted_terms")) {
                    ratingPending.set(true);
                    throw new IllegalStateException("terms of use not accepted");
                }
                return;
            case ACCOUNT:
                if (!userService.hasUser()) {
                    throw new IllegalStateException("no guest account");
                }
                return;
            // NONE falls through to default and always passes; DONE runs TaskRunnable kind 18 on
            // this background thread before its success is reported.
            case DONE:
                new TaskRunnable(18, this, localPrefs).run();
                return;
            default:
        }
    }

    /**
     * Posts a failed step to a listener on the main thread.
     */
    public static final class FailedStep implements app.util2.ModelAction {
        public final StartupStep step;
        public final Exception error;

        public FailedStep(StartupStep step, Exception error) {
            this.step = step;
            this.error = error;
        }

        @Override
        public void apply(Object listener) {
            // The exception becomes a failed Result, paired with its step, and kind 26 is posted
            // to the main thread with the listener.
            MainHandlerHolder.post(new TaskRunnable(26, listener, new Pair(step, Result.createFailed(error))));
        }
    }
}
