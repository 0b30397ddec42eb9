/*
 * Collects static helpers used across the app: argument and state checks, resource lookups and
 * tinting, dialog and list setup, pixel and margin work, screen bounds, background task
 * submission, native library extraction and null-tolerant equality. Most helpers are independent
 * and share no state. The exception is callTask: it runs work on the shared
 * MainHandlerHolder.executor and ties the returned Task to a private cancellation token that a
 * caller's token can also cancel. The class also declares abstract callbacks for subclasses, which
 * none of its static helpers call.
 */
package app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callbacks.DialogCancelListener;
import callbacks.DialogListener;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.crashlytics.internal.metadata.BackgroundCallable;

import app.ui.listener.InsetsMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.RejectedExecutionException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import task.CallableTask;

import app.ui.callbacks.OnClickAction;

import app.background.MainHandlerHolder;
import app.callback.CallbackDispatcher;
import app.callback.UiActionConsumer;

import util.Checks;

/**
 * Abstract so that subclasses implement the six callbacks at the end, while the static helpers
 * work without an instance.
 */
public abstract class AppUtils {
    public static Thread thread;
    public static String processName;
    public static int processId;
    /**
     * The reference is final but the array elements are not, so code holding it can still
     * overwrite them.
     */
    public static final String[] EASING_TYPES;

    static {
        EASING_TYPES = new String[]{"standard", "accelerate", "decelerate", "linear"};
    }

    /**
     * The argument is ignored.
     */
    public AppUtils(int value) {}

    /**
     * Throws with no message, so callers that need context should use checkState instead.
     */
    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkNotNullReturn(Object value) {
        if (value == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
    }

    /**
     * String.format runs only when the check fails. A fmt whose specifiers do not match args then
     * throws a formatting exception instead of IllegalStateException.
     */
    public static void checkState(boolean expression, String fmt, Object... args) {
        if (!expression) {
            String message = String.format(fmt, args);
            throw new IllegalStateException(message);
        }
    }

    /**
     * Returns null both when the resource is missing and on any exception during lookup or
     * tinting. A tintColor of 0 leaves the drawable untinted, so fully transparent black cannot be
     * applied as a tint.
     */
    public static Drawable getTintedDrawable(Context context, int resId, int tintColor) {
        try {
            Drawable drawable = ContextCompat.getDrawable(context, resId);
            if (drawable == null) {
                return null;
            }
            if (tintColor != 0) {
                DrawableCompat.setTint(drawable, tintColor);
            }
            return drawable;
        } catch (Exception e) {
            return null;
        }
    }

    public static int getColor(Context context, TypedArray attributes, int index, int defaultColor) {
        // getResourceId returns -1 when the attribute is unset or holds a direct value instead of
        // a resource reference, and both cases yield defaultColor.
        int resourceId = attributes.getResourceId(index, -1);
        return resourceId != -1 ? ContextCompat.getColor(context, resourceId) : defaultColor;
    }

    public static String getString(Context context, TypedArray attributes, int index) {
        int resourceId = attributes.getResourceId(index, -1);
        // An unset or non-reference attribute gives an empty string rather than null.
        return resourceId == -1 ? "" : context.getString(resourceId);
    }

    /**
     * The dialog can be cancelled only when confirmListener is null. The listener is not attached
     * to OK; it is wrapped and registered as the dismiss listener, which the platform calls
     * however the dialog closes.
     */
    public static AlertDialog buildAlertDialog(Context context, String title, String message, OnClickAction confirmListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (Checks.isNotEmpty(title)) {
            builder.setTitle(title);
        }
        boolean cancelable = confirmListener == null;
        builder.setCancelable(cancelable);
        builder.setMessage(message);
        builder.setOnCancelListener(new DialogCancelListener(0));
        builder.setPositiveButton(
                android.R.string.ok,
                new DialogCancelListener(0));
        DialogListener onConfirm = new DialogListener(confirmListener);
        builder.setOnDismissListener(onConfirm);
        return builder.create();
    }

    public static float fillLineTable(int index, String[] textArray) {
        // A bad index throws ArrayIndexOutOfBoundsException and unparsable text throws
        // NumberFormatException. For example, "0.4" returns 0.4f and "1.2" fails the inclusive 0
        // to 1 range check.
        float value = Float.parseFloat(textArray[index]);
        if (value < 0.0F || value > 1.0F) {
            throw new IllegalArgumentException("Motion easing control point value must be between 0 and 1; instead got: " + value);
        }
        return value;
    }

    public static void setupRecyclerView(RecyclerView recyclerView, int orientation, RecyclerView.Adapter adapter) {
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), orientation, false));
        recyclerView.setAdapter(adapter);
        // A cache size of zero keeps no off-screen item views for reuse without rebinding.
        recyclerView.setItemViewCacheSize(0);
        // Disable recycling for view type 0 and drop its scrapped views.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 0);
        // The animator is passed on only when one is set.
        Optional.ofNullable(recyclerView.getItemAnimator()).ifPresent(new UiActionConsumer(8));
    }

    public static void setupNestedList(RecyclerView rv, RecyclerView.Adapter adapter) {
        rv.setLayoutManager(
                new LinearLayoutManager(rv.getContext(), RecyclerView.VERTICAL, false));
        rv.setAdapter(adapter);
        // Disabling nested scrolling leaves scrolling to an enclosing scroll container, so the
        // list lays out inside it.
        rv.setNestedScrollingEnabled(false);
        Optional.ofNullable(rv.getItemAnimator()).ifPresent(new UiActionConsumer(8));
    }

    public static int dpToPx(Context context, int dp) {
        // Scales by densityDpi / 160 and rounds up. For example, 10dp at 420 dpi gives 10 * 420 /
        // 160 = 26.25, returned as 27. The multiplication is done in int before the float
        // division.
        return (int) Math.ceil(dp * context.getResources().getDisplayMetrics().densityDpi / 160.0F);
    }

    public static void setMarginForItem(View view, InsetsMessage message) {
        // The view's layout params must be MarginLayoutParams or this cast throws. Only one margin
        // changes and the others keep their values.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int type = message.type;
        Insets insets = message.insets;
        switch (type) {
            case 1: {
                // Kind 1 is the only kind that sets the bottom margin. Every other kind sets the
                // top margin.
                layoutParams.bottomMargin = insets.bottom;
                break;
            }
            default: {
                layoutParams.topMargin = insets.top;
                break;
            }
        }
        view.setLayoutParams(layoutParams);
    }

    public static boolean startsWithCall(String text, String name) {
        // The name must be followed directly by '('. For example, "foo(1)" with name "foo"
        // matches, while "foo (1)" and "foobar(1)" do not. The inner text is not checked, so
        // "foo()" also matches.
        boolean start = text.startsWith(name + '(');

        boolean endsWith = text.endsWith(")");

        return start && endsWith;
    }

    public static Rect getScreenBounds(WindowManager windowManager) {
        // With no WindowManager, the system resources' display metrics give a full-display
        // rectangle.
        if (windowManager == null) {
            DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
            return new Rect(0, 0, dm.widthPixels, dm.heightPixels);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On API 30 and later, the bounds come from the current window metrics rather than the
            // display.
            return windowManager.getCurrentWindowMetrics().getBounds();
        }

        Display display = windowManager.getDefaultDisplay();

        DisplayMetrics metrics = new DisplayMetrics();

        display.getMetrics(metrics);

        return new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
    }

    public static Task submitTask(CallableTask task, CancellationTokenSource source) {
        // Wraps the task in a BackgroundCallable and passes it to callTask with the same
        // cancellation source.
        return callTask(new BackgroundCallable(task, 4), source);
    }

    public static Task callTask(Callable callable, CancellationTokenSource source) {
        // A private token lets a rejected submission cancel the returned task without cancelling
        // the caller's source. It also lets cancellation from the caller's source flow in.
        CancellationTokenSource tokenSource = new CancellationTokenSource();
        if (source != null) {
            // Forward cancellation from the caller's token to the task's own token.
            source.getToken().onCanceledRequested(new CallbackDispatcher(tokenSource, 16));
        }
        // Binding the completion source to the token means cancelling the token completes the
        // returned Task as cancelled.
        TaskCompletionSource completionSource = new TaskCompletionSource<>(tokenSource.getToken());
        try {
            MainHandlerHolder.executor.execute(() -> {
                // Work cancelled before it starts is not run.
                if (tokenSource.getToken().isCancellationRequested()) {
                    return;
                }
                try {
                    // trySet is used because cancellation may already have completed the task, and
                    // a plain set would then throw.
                    completionSource.trySetResult(callable.call());
                } catch (Exception e) {
                    completionSource.trySetException(e);
                }
            });
        } catch (RejectedExecutionException e) {
            // If the executor refuses the work, cancelling the token ends the returned Task as
            // cancelled instead of leaving it pending forever.
            if (!tokenSource.getToken().isCancellationRequested()) {
                tokenSource.cancel();
            }
        }
        return completionSource.getTask();
    }

    public static boolean extractNativeLibrary(Context context, File file) throws IOException {
        // A set removes duplicate paths between the base APK and its splits.
        HashSet<String> apks = new HashSet<>();
        if (context.getApplicationInfo().sourceDir != null) {
            apks.add(context.getApplicationInfo().sourceDir);
        }
        if (context.getApplicationInfo().splitSourceDirs != null) {
            apks.addAll(Arrays.asList(context.getApplicationInfo().splitSourceDirs));
        }
        // ABIs are tried in the platform's preference order, most preferred first. Within one ABI,
        // the order in which APKs are tried depends on HashSet iteration and is not fixed.
        for (String abi : Build.SUPPORTED_ABIS) {
            for (String apk : apks) {
                try (ZipFile zip = new ZipFile(new File(apk), ZipFile.OPEN_READ)) {
                    String libName = System.mapLibraryName("ping-go");
                    // mapLibraryName adds the platform prefix and suffix, giving an entry path
                    // such as lib/<abi>/lib<name>.so on Android.
                    String entryName = "lib" + File.separatorChar + abi + File.separatorChar + libName;
                    ZipEntry entry = zip.getEntry(entryName);
                    if (entry == null) {
                        continue;
                    }
                    Log.d("WireGuard/SharedLibraryLoader",
                            "Extracting apk:/" + entryName + " to " + file.getAbsolutePath());
                    // FileOutputStream truncates any existing file before the copy.
                    try (FileOutputStream out = new FileOutputStream(file);
                         InputStream in = zip.getInputStream(entry)) {
                        byte[] buffer = new byte[32768];
                        while (true) {
                            int read = in.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            out.write(buffer, 0, read);
                        }
                        // Syncing to disk before returning true ensures the extracted bytes are
                        // durable before the caller uses the file.
                        out.getFD().sync();
                    }
                    return true;
                }
            }
        }
        // No APK held the library for any supported ABI.
        return false;
    }

    public static boolean equalsNullable(Object first, Object second) {
        // Two nulls are equal, null versus non-null is not, and otherwise first.equals decides.
        return first == second || (first != null && first.equals(second));
    }

    public static boolean equalsString(String text, Object other) {
        // The same object, including two nulls, counts as equal. A null text against a non-null
        // other is unequal.
        if (text != other) {
            if (text == null) {
                return false;
            }
            if (!text.equals(other)) {
                return false;
            }
        }
        return true;
    }

    public abstract void onError(Throwable error);

    public abstract View findView(int id);

    public abstract void onRetrievalFailed(int reason);

    public abstract void onTypefaceRetrieved(Typeface typeface);

    public abstract void onTypefaceLoaded(Typeface typeface, boolean fromCache);

    public abstract boolean isActive();

    /**
     * The cast to T is unchecked and erased, so any Throwable, checked ones included, is rethrown
     * without being declared. The method never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
