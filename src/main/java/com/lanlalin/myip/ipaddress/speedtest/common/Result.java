/*
 * Holds one outcome, either a value or an exception, that can be set once and read from any
 * thread, with every field access guarded by the shared lock object. The static factories return
 * an instance that is already settled, and fromTask copies the final state of a Task, so callers
 * usually get a finished Result rather than settling one themselves. Readers should check
 * isSuccessful or getException first, because getResult throws both while unsettled and when an
 * exception is stored.
 */
package com.lanlalin.myip.ipaddress.speedtest.common;

import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.CancellationException;

/**
 * Holds one outcome, a result or an exception, settled exactly once under lock. A second settle
 * call throws DuplicateResultSettleException.
 */
public final class Result {
    /**
     * Every read and write of settled, result and exception synchronizes on this one monitor, so a
     * reader never sees settled as true before the outcome beside it is stored.
     */
    public final Object lock = new Object();

    /**
     * Turns true on the first setResult or setException call, and the shown code never resets it;
     * that is what makes a second settle throw.
     */
    public boolean settled;

    public Object result;

    /**
     * Once settled, a null here means success; isSuccessful and getResult both decide by this
     * field alone.
     */
    public Exception exception;

    /**
     * isSuccessful then reports false, and getResult throws RuntimeExecutionException wrapping the
     * CancellationException.
     */
    public static Result createCancelled() {
        Result tcs = new Result();
        tcs.setException(new CancellationException());
        return tcs;
    }

    public static Result createFailed(Exception exception) {
        Result tcs = new Result();
        tcs.setException(exception);
        return tcs;
    }

    /**
     * A null result is still a success, since only a stored exception marks failure.
     */
    public static Result createSuccessful(Object result) {
        Result tcs = new Result();
        tcs.setResult(result);
        return tcs;
    }

    /**
     * Copies the outcome of an already finished Task without waiting. An unfinished task becomes a
     * failure with IllegalStateException. Cancellation is checked before success.
     */
    public static Result fromTask(Task task) {
        Result tcs = new Result();
        if (!task.isComplete()) {
            tcs.setException(new IllegalStateException("Task is not completed yet"));
        } else if (task.isCanceled()) {
            tcs.setException(new CancellationException("Task is cancelled"));
        } else if (task.isSuccessful()) {
            tcs.setResult(task.getResult());
        } else if (task.getException() != null) {
            // A failed task is copied with its own exception, so a caller sees the original cause
            // inside RuntimeExecutionException.
            tcs.setException(task.getException());
        } else {
            // A failed task without an exception must not reach setException(null), which would
            // settle as success, so a fixed failure is stored instead.
            tcs.setException(new IllegalStateException("Indeterminate result"));
        }
        return tcs;
    }

    /**
     * Returns null both before settling and after a successful settle.
     */
    public final Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    /**
     * Throws if not yet settled. A stored exception is rethrown wrapped in
     * RuntimeExecutionException.
     */
    public final Object getResult() {
        synchronized (lock) {
            if (!settled) {
                throw new IllegalStateException("this result not yet settle");
            } else if (exception == null) {
                return result;
            } else {
                throw new RuntimeExecutionException(exception);
            }
        }
    }

    /**
     * Returns false while unsettled.
     */
    public final boolean isSuccessful() {
        synchronized (lock) {
            return settled && exception == null;
        }
    }

    /**
     * A null argument settles as a success: isSuccessful becomes true and getResult returns the
     * null result.
     */
    public final void setException(Exception exception) {
        synchronized (lock) {
            // The check and the assignment share the lock, so of two racing settle calls only the
            // first passes and the other throws.
            if (!settled) {
                settled = true;
                this.exception = exception;
                return;
            }

            throw new DuplicateResultSettleException();
        }
    }

    public final void setResult(Object result) {
        synchronized (lock) {
            // Same single-settle rule as setException, and it also shares the settled flag with
            // it, so setResult after setException throws too.
            if (!settled) {
                settled = true;
                this.result = result;
                return;
            }

            throw new DuplicateResultSettleException();
        }
    }

    /**
     * The message is fixed and errorCode is always 0.
     */
    public static class DuplicateResultSettleException extends IllegalStateException {
        public static final int errorCode;

        static {
            errorCode = 0;
        }

        public DuplicateResultSettleException() {
            super("Result is already settle");
        }
    }
}
