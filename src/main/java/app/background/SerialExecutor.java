/*
 * Funnels submitted commands through a FIFO queue so the wrapped executor receives them one after
 * another from this object. execute wraps each command in a TaskRunnable and enqueues it under the
 * lock, and starts dispatching only when no task is recorded as active. scheduleNext polls the
 * next entry into active and hands it to the executor. Mode 1 rejects a null executor and null
 * commands; every other mode builds the same fields without those checks.
 */
package app.background;

import checks.NullChecks;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class SerialExecutor implements Executor {
    /**
     * Task last handed to the executor, or null once a poll found the queue empty; execute treats
     * null as the signal to start dispatching.
     */
    public Runnable active;
    public final int kind;
    /**
     * Guards both queue and active, so checking active and enqueuing happen as one step.
     */
    public final Object lock;
    public final ArrayDeque queue;
    public final Executor executor;

    /**
     * Both branches build identical fields; only mode 1 validates the executor first.
     */
    public SerialExecutor(Executor executor, int mode) {
        this.kind = mode;
        if (mode != 1) {
            this.lock = new Object();
            this.queue = new ArrayDeque();
            this.executor = executor;
            return;
        }
        NullChecks.requireParameter(executor, "executor");
        this.executor = executor;
        this.queue = new ArrayDeque();
        this.lock = new Object();
    }

    public final void scheduleNext() {
        switch (this.kind) {
            case 0:
                // Setting active from the poll result means an empty queue resets active to null,
                // which lets the next execute call restart dispatch.
                synchronized (this.lock) {
                    Runnable runnable = (Runnable) this.queue.poll();
                    this.active = runnable;
                    if (runnable != null) {
                        this.executor.execute(runnable);
                    }
                }
                return;
            default:
                synchronized (this.lock) {
                    Object next = this.queue.poll();
                    Runnable runnable = this.active = (Runnable) next;
                    if (next != null) {
                        this.executor.execute(runnable);
                    }
                }
                return;
        }
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        switch (this.kind) {
            case 0:
                synchronized (this.lock) {
                    this.queue.add(new TaskRunnable(0, this, runnable));
                    // While a task is active the new entry only waits in the queue; it is
                    // dispatched by a later scheduleNext call.
                    if (this.active == null) {
                        scheduleNext();
                    }
                }
                return;
            default:
                NullChecks.requireParameter(runnable, "command");
                synchronized (this.lock) {
                    this.queue.offer(new TaskRunnable(this, runnable));
                    if (this.active == null) {
                        scheduleNext();
                    }
                }
                return;
        }
    }
}
