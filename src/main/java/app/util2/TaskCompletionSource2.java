package app.util2;

import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.lanlalin.myip.ipaddress.speedtest.common.Result$DuplicateResultSettleException;

import java.util.concurrent.CancellationException;

/**
 * Holds one outcome, a result or an exception, settled exactly once under lock. A second settle
 * call throws Result$DuplicateResultSettleException.
 */
public final class TaskCompletionSource2 {
    public final Object lock = new Object();

    public boolean settled;

    public Object result;

    public Exception exception;

    public static TaskCompletionSource2 createCancelled() {
        TaskCompletionSource2 tcs = new TaskCompletionSource2();
        tcs.setException(new CancellationException());
        return tcs;
    }

    public static TaskCompletionSource2 createFailed(Exception exception) {
        TaskCompletionSource2 tcs = new TaskCompletionSource2();
        tcs.setException(exception);
        return tcs;
    }

    public static TaskCompletionSource2 createSuccessful(Object result) {
        TaskCompletionSource2 tcs = new TaskCompletionSource2();
        tcs.setResult(result);
        return tcs;
    }

    /**
     * Copies the outcome of an already finished Task without waiting. An unfinished task becomes a
     * failure with IllegalStateException. Cancellation is checked before success.
     */
    public static TaskCompletionSource2 fromTask(Task task) {
        TaskCompletionSource2 tcs = new TaskCompletionSource2();
        if (!task.isComplete()) {
            tcs.setException(new IllegalStateException("Task is not completed yet"));
        } else if (task.isCanceled()) {
            tcs.setException(new CancellationException("Task is cancelled"));
        } else if (task.isSuccessful()) {
            tcs.setResult(task.getResult());
        } else if (task.getException() != null) {
            tcs.setException(task.getException());
        } else {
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
            return !settled || exception != null ? false : true;
        }
    }

    /**
     * A null argument settles as a success: isSuccessful becomes true and getResult returns the
     * null result.
     */
    public final void setException(Exception exception) {
        synchronized (lock) {
            if (!settled) {
                settled = true;
                this.exception = exception;
                return;
            }

            int errorCode = Result$DuplicateResultSettleException.errorCode;
            boolean doSettled;
            synchronized (lock) {
                doSettled = settled;
            }
            if (doSettled) {
                throw new Result$DuplicateResultSettleException();
            }
            throw new IllegalStateException("Task is not yet completed");
        }
    }

    public final void setResult(Object result) {
        synchronized (lock) {
            if (!settled) {
                settled = true;
                this.result = result;
                return;
            }

            int errorCode = Result$DuplicateResultSettleException.errorCode;
            boolean doSettled;
            synchronized (lock) {
                doSettled = settled;
            }
            if (doSettled) {
                throw new Result$DuplicateResultSettleException();
            }
            throw new IllegalStateException("Task is not yet completed");
        }
    }
}
