/*
 * A body of work that returns nothing and may throw any exception.
 */
package task;

/**
 * A unit of background work without a result, run through AppUtils.submitTask.
 */
public interface CallableTask {
    void run() throws Exception;
}
