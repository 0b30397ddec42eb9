/*
 * Each start() launches one executor loop tagged with a fresh generation number. start() and
 * stop() both bump that number, so any loop whose tag no longer matches ends at its next check.
 */
package task;

import android.util.Log;

import com.google.firebase.crashlytics.internal.metadata.BackgroundCallable;

import app.background.MainHandlerHolder;

/**
 * Repeats a poll on the background executor, every interval milliseconds, until stop is called.
 * The poll is BackgroundCallable kind 3 on this object. Its owners stop it themselves when they are done; a poll
 * that returns false (a failed DNS-test poll) is tried again, the provider counting the failures.
 */
public abstract class TaskBase {
    public final MainHandlerHolder holder;
    public final String name;

    // Bumped by start and stop; a loop runs only while it holds the current value.
    private int generation;

    public TaskBase(MainHandlerHolder holder, String name) {
        this.holder = holder;
        this.name = name;
    }

    public final synchronized void start(long intervalMillis, boolean runNow) {
        // Calling start twice leaves only the newer loop polling; the older one exits after its
        // current sleep.
        int current = ++generation;
        MainHandlerHolder.executor.execute(() -> {
            try {
                if (!runNow) {
                    Thread.sleep(intervalMillis);
                }
                // Checked before each poll, so after stop() a poll in progress finishes but no new
                // one begins.
                while (isCurrent(current)) {
                    new BackgroundCallable(this, 3).call();
                    Thread.sleep(intervalMillis);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                Log.w(name, "poll error: " + e.getMessage());
            }
        });
    }

    public final synchronized void stop() {
        generation++;
    }

    private synchronized boolean isCurrent(int value) {
        return generation == value;
    }
}
