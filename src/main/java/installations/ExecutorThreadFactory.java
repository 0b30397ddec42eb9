/*
 * Creates named threads for executors, picking the name pattern from a kind fixed at construction
 * and numbering threads from a counter owned by each factory. Kind 0 gives
 * firebase-installations-executor-N, kind 1 gives AsyncTask #N, and any other kind gives
 * ScheduledTask #N.
 */
package installations;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class ExecutorThreadFactory implements ThreadFactory {
    // Selects the thread naming scheme
    public final int kind;
    public final AtomicInteger counter;

    /**
     * Every branch starts the counter at 1, so the first thread a kind-1 factory makes is named
     * AsyncTask #1.
     */
    public ExecutorThreadFactory(int i) {
        this.kind = i;
        if (i != 1) {
            if (i != 2) {
                this.counter = new AtomicInteger(1);
            } else {
                this.counter = new AtomicInteger(1);
            }
        } else {
            this.counter = new AtomicInteger(1);
        }
    }

    @Override // java.util.concurrent.ThreadFactory
    public final Thread newThread(Runnable runnable) {
        // getAndIncrement reads and bumps the counter atomically, so concurrent calls never get
        // the same number.
        AtomicInteger atomicInteger = this.counter;
        int i = this.kind;
        if (i == 0) {
            return new Thread(runnable, String.format("firebase-installations-executor-%d", Integer.valueOf(atomicInteger.getAndIncrement())));
        }
        if (i == 1) {
            return new Thread(runnable, "AsyncTask #" + atomicInteger.getAndIncrement());
        }
        return new Thread(runnable, "ScheduledTask #" + atomicInteger.getAndIncrement());
    }
}
