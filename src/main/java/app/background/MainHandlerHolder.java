/*
 * Process-wide home for a lazily created main-thread Handler and a cached pool of daemon threads
 * named background.
 */
package app.background;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Shared main-thread handler and background executor. mainHandler is created on first use, by
 * post or by callers that lock this class.
 */
public final class MainHandlerHolder {
    public static final MainHandlerHolder INSTANCE = new MainHandlerHolder();

    // Background work: database, network and file tasks.
    public static final Executor executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "background");
        thread.setDaemon(true);
        return thread;
    });

    public static Handler mainHandler;

    private MainHandlerHolder() {}

    // Runs the task on the main thread.
    public static void post(Runnable task) {
        Handler handler;
        // The class lock ensures only one Handler is created; posting happens outside it.
        synchronized (MainHandlerHolder.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            handler = mainHandler;
        }
        handler.post(task);
    }
}
