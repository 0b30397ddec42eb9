/*
 * Combines several callbacks in one holder with a kind tag and two untyped slots, first and
 * second. As a Task continuation it runs first as a Callable. As an insets listener it forwards to
 * first with a copy of second's relative padding. As a cross-process lock, kind 7, first holds a
 * FileChannel and second its FileLock; createCrossProcessLock acquires them and releaseLock gives
 * them up, so it must be called once the guarded work ends.
 */
package app.ui.util;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.material.internal.ViewUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.concurrent.Callable;

public final class MultiHandler implements OnApplyWindowInsetsListener, Continuation {

    public final int kind;

    public Object first;

    public Object second;

    @Override
    public Object then(Task task) throws Exception {
        // Every kind: first must be a Callable. Its result, or its exception, becomes the
        // continuation's result.
        Callable callable = (Callable) first;
        return callable.call();
    }

    public MultiHandler(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Argument order is reversed: second comes first.
     */
    public MultiHandler(Object second, Object first, int kind) {
        this.kind = kind;
        this.second = second;
        this.first = first;
    }

            /**
             * Blocks until an exclusive lock on generatefid.lock in the app files directory is
             * held. On an IO failure, an Error, or a lock this JVM already holds, it releases
             * whatever it obtained and returns null, so callers must handle null.
             */
            public static MultiHandler createCrossProcessLock(Context context) {
                FileChannel channel = null;
                FileLock lock = null;
                try {
                    File file = new File(context.getFilesDir(), "generatefid.lock");
                    channel = new RandomAccessFile(file, "rw").getChannel();
                    lock = channel.lock();
                    // Places the channel in first and the lock in second, matching the casts in
                    // releaseLock.
                    return new MultiHandler(7, channel, lock);
                } catch (IOException | Error | OverlappingFileLockException e) {
                    Log.e("CrossProcessLock", "encountered error while creating and acquiring the lock, ignoring", e);
                    if (lock != null) {
                        try {
                            lock.release();
                        } catch (IOException ignored) {
                        }
                    }
                    if (channel != null) {
                        try {
                            channel.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                return null;
            }

    /**
     * Releases the lock before closing the channel; if release throws, close is skipped and only
     * the log entry remains.
     */
    public final void releaseLock() {
        try {
            ((FileLock) second).release();
            ((FileChannel) first).close();
        } catch (IOException e) {
            Log.e("CrossProcessLock", "encountered error while releasing, ignoring", e);
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // A new RelativePadding is built from second on every call.
        return ((ViewUtils.OnApplyWindowInsetsListener) first).onApplyWindowInsets(view, insets,
                new ViewUtils.RelativePadding((ViewUtils.RelativePadding) second));
    }
}
