/*
 * Static helpers for the app, grouped by task: duration encoding, Kotlin-style cast and arity
 * checks, coroutine context merging, process-name lookup, theme attribute and easing resolution, a
 * preference store factory, and a font provider query that checks signatures. The duration helpers
 * form one chain. intToDuration falls back to longToDuration, which falls back to
 * durationOfMillis, and each returns a long whose low bit is 0 for nanoseconds and 1 for
 * milliseconds. The cast checks share throwCastException, which always throws. Shared state is
 * limited to constants built when the class initializes and the cached process id and name.
 */
package app.utils;

// Library-copy members cut out of AppUtils (unreached by the program, not compilable
// without library internals). Kept in the tree, out of the build.

import font.FontLoadRunnable;

import common.CommonUtils2;

import android.animation.TimeInterpolator;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.FunctionMarker;
import base.ResultFailure;

import builders.BuilderMap;
import builders.BuilderSet;

import callbacks.DialogCancelListener;
import callbacks.DialogClickListener;
import callbacks.DialogListener;
import callbacks.ItemAnimatorConfigurer;

import cancel.CancelForwarder;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.crashlytics.internal.metadata.k_2;
import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentDnsTest;
import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentHome;
import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentSearch;
import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentSetting;

import compat.ContextCompat;

import components.ComponentProvider;
import components.ProvidedComponent;

import app.coroutines.CoroutineContext;
import app.coroutines.EmptyCoroutineContext;

import coroutine.CoroutineScope;

import datastore.ContextCombiner;
import datastore.MigrationInitializer;
import datastore.ProduceFileAdapter;
import datastore.SingleProcessStore;

import dialog.AlertDialogBuilder;

import drawable.DrawableTint;

import duration.DurationConversions;
import duration.DurationUnit;
import duration.DurationValues;

import executor.ExecutorPool;

import functions.Function0;
import functions.Function1;
import functions.Function2;
import functions.Function3;

import futures.FutureListener;
import futures.FutureState;
import futures.Waiter;

import graphics.InsetValues;

import app.ui.listener.InsetsMessage;

import interpolator.PathInterpolatorFactory;

import intrinsics.Intrinsics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.RejectedExecutionException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.reflection.ArityFunction;
import app.reflection.ClassReference;

import kotlinx.coroutines.internal.Symbol;

import lambdas.Function4;

import markers.MappedMarker;
import markers.MutableCollectionMarker;
import markers.MutableMapMarker;

import motion.MotionListener;

import preconditions.Preconditions;

import preferences.PreferenceStore;

import producer.FileProducer;

import provider.FontInfo;
import provider.ResolverCompat;
import provider.SignatureCache;

import ranges.LongInterval;

import recycler.RecycledViewHolder;
import recycler.RecyclerAdapter;

import reflect.KotlinClass;

import serial.Binding;
import serial.DefaultCorruptionHandler;
import serial.Sink;

import state.StateEntry;

import app.background.AlertDialogParams;
import support.FontFetchResult;
import support.MessageDialog;
import app.background.TaskRunnable;

import tasks.CallableTask;
import tasks.TaskExecutors;

import app.ui.callbacks.OnClickAction;

final class AppUtilsLibraryCopies {
    /**
     * One shared comparator orders the byte arrays in getFontFamilyResult. Both the provider's
     * signatures and each expected set are sorted with it before they are compared.
     */
    public static final SignatureCache signatureComparator = new SignatureCache(0);
    public static final Symbol OFFER_SUCCESS;
    public static final Symbol OFFER_FAILED;
    public static final Symbol POLL_FAILED;
    public static final Symbol ON_CLOSE_HANDLER_INVOKED;
    public static final Symbol NONE;
    public static final Symbol PENDING;
    public static final ExecutorPool executorPool;
    public static final String[] EASING_TYPES;

    static {
        new Symbol("EMPTY");
        // Each constant is a separate Symbol instance created once when the class initializes, so
        // every use of the same constant sees the same object.
        OFFER_SUCCESS = new Symbol("OFFER_SUCCESS");
        OFFER_FAILED = new Symbol("OFFER_FAILED");
        POLL_FAILED = new Symbol("POLL_FAILED");
        ON_CLOSE_HANDLER_INVOKED = new Symbol("ON_CLOSE_HANDLER_INVOKED");
        NONE = new Symbol("NONE");
        PENDING = new Symbol("PENDING");
        // The pool is created once, with the argument 2, and every caller shares it.
        executorPool = new ExecutorPool(2);
        // Index 0 is "standard" and index 3 is "linear". Reordering the array changes what any
        // index refers to.
        EASING_TYPES = new String[]{"standard", "accelerate", "decelerate", "linear"};
    }

    /**
     * Unwraps nested ComponentProvider holders recursively until a ProvidedComponent is found. A
     * null holder fails with a NullPointerException while the error message is being built.
     */
    public static Object castComponent(Class<?> clazz, Object component) {
        // clazz.cast still throws ClassCastException if the component is not of the requested
        // type.
        if (component instanceof ProvidedComponent) {
            return clazz.cast(component);
        }
        if (component instanceof ComponentProvider) {
            // Each ComponentProvider layer takes one recursive call, so a chain of three providers
            // is unwrapped in three calls.
            return castComponent(clazz, ((ComponentProvider) component).getComponent());
        }
        throw new IllegalStateException(String.format(
                "Given component holder %s does not implement %s or %s",
                component.getClass(),
                ProvidedComponent.class,
                ComponentProvider.class));
    }

    /**
     * Handlers bound to the main looper run the callback on the UI thread, whatever thread calls
     * this.
     */
    public void postFailure(int code) {
        // The runnable is queued rather than run inline, so this method returns before the
        // callback runs, even when called on the main thread.
        new Handler(Looper.getMainLooper())
                .post(new FontLoadRunnable(this, code, 0));
    }

    public void postTypeface(Typeface typeface) {
        // The typeface takes the same route as postFailure: it goes to a TaskRunnable of kind 1
        // that is queued on the main looper.
        new Handler(Looper.getMainLooper())
                .post(new TaskRunnable(1, this, typeface));
    }

    /**
     * Units ordered at or below SECONDS go straight to nanoseconds, because even the largest int
     * of seconds fits. For example, 2^31 s is about 2.1e18 ns, and shifted left once that is about
     * 4.3e18, still below Long.MAX_VALUE. Coarser units go through the range check in
     * longToDuration.
     */
    public static final long intToDuration(int value, DurationUnit unit) {
        // A null unit throws here, before any comparison.
        Intrinsics.checkNotNullParameter(unit, "unit");
        long result;
        // compareTo follows the enum's declaration order, so this branch depends on DurationUnit
        // listing the finer units before SECONDS.
        if (unit.compareTo(DurationUnit.SECONDS) <= 0) {
            // The nanosecond count is shifted left with the low bit clear, which marks it as
            // nanoseconds. For example, 3 s gives 3,000,000,000 << 1 = 6,000,000,000.
            result = CommonUtils2.convertDurationUnit(value, unit, DurationUnit.NANOSECONDS) << 1;
            int valuesFlag = DurationValues.initFlag;
            int conversionsFlag = DurationConversions.initFlag;
        } else {
            // The int widens to a long, and longToDuration range-checks it, because minutes and
            // coarser units can overflow as nanoseconds.
            result = longToDuration(value, unit);
        }
        return result;
    }

    public static final long longToDuration(long value, DurationUnit unit) {
        Intrinsics.checkNotNullParameter(unit, "unit");
        DurationUnit nanoseconds = DurationUnit.NANOSECONDS;
        // Values within ±maxNanosInUnit, counted in the caller's unit, can be held as nanoseconds.
        // Anything outside that range is converted to whole milliseconds instead, so
        // sub-millisecond precision is lost for very large durations.
        long maxNanosInUnit = CommonUtils2.convertDurationUnit(4611686018426999999L, nanoseconds, unit);
        if (new LongInterval(-maxNanosInUnit, maxNanosInUnit).contains(value)) {
            // Fits as nanoseconds: stored shifted left with the low bit clear.
            long nanos = CommonUtils2.convertDurationUnit(value, unit, nanoseconds) << 1;
            int valuesFlag = DurationValues.initFlag;
            int conversionsFlag = DurationConversions.initFlag;
            return nanos;
        }
        // Beyond the range, TimeUnit.convert truncates toward zero and saturates at the long
        // limits, so the millisecond count cannot wrap before it is coerced.
        DurationUnit milliseconds = DurationUnit.MILLISECONDS;
        Intrinsics.checkNotNullParameter(milliseconds, "targetUnit");
        // The millisecond count is coerced into range before encoding, so an out-of-range input is
        // clamped rather than wrapped.
        return durationOfMillis(Intrinsics.coerceMillis(milliseconds.timeUnit.convert(value, unit.timeUnit)));
    }

    /**
     * The low bit tags the unit. For example, 5 ms encodes as (5 << 1) + 1 = 11, while 3 ns
     * encodes as 3 << 1 = 6. Decoding must check this bit before shifting back.
     */
    public static final long durationOfMillis(long millis) {
        int valuesFlag = DurationValues.initFlag;
        int conversionsFlag = DurationConversions.initFlag;
        // Milliseconds are stored shifted left with the low bit set.
        return (millis << 1) + 1L;
    }

    public static Collection asMutableCollection(AbstractCollection obj) {
        // Only objects marked MappedMarker but not MutableCollectionMarker are rejected. Any other
        // AbstractCollection is returned as the same instance.
        if ((obj instanceof MappedMarker) && !(obj instanceof MutableCollectionMarker)) {
            throwCastException(obj, "kotlin.collections.MutableCollection");
            // Never reached, because throwCastException always throws.
            throw null;
        }
        Collection pair = obj;
        return pair;
    }

    public static Map asMutableMap(LinkedHashMap obj) {
        // This follows the same rule as asMutableCollection, with MutableMapMarker as the mark of
        // mutability. The map itself is returned, not a new map.
        if ((obj instanceof MappedMarker) && !(obj instanceof MutableMapMarker)) {
            throwCastException(obj, "kotlin.collections.MutableMap");
            throw null;
        }
        Map pair = obj;
        return pair;
    }

    /**
     * A null overlappingContext fails this check before the empty-context test.
     */
    public static CoroutineContext plus(CoroutineContext coroutineContext, CoroutineContext overlappingContext) {
        Intrinsics.checkNotNullParameter(overlappingContext, "context");
        // An empty context leaves the receiver unchanged. Otherwise the elements are folded in,
        // with overlappingContext's elements combined onto coroutineContext.
        if (overlappingContext != EmptyCoroutineContext.INSTANCE)
            return (CoroutineContext) overlappingContext.fold(coroutineContext, ContextCombiner.INSTANCE);
        return coroutineContext;
    }

    /**
     * The name is computed once and cached in processName. A failed read leaves it null, so the
     * next call tries again.
     */
    public static String readProcessName() {
        if (processName == null) {
            int myPid = processId;

            // A processId of 0 means the pid has not been looked up yet. It is fetched and stored
            // on first use.
            if (myPid == 0) {
                // The fetched pid is stored in processId, so later calls skip the platform lookup
                // even if the read below fails.
                myPid = android.os.Process.myPid();
                processId = myPid;
            }

            String name = null;

            // A non-positive pid skips the file read, so name stays null and no name is cached.
            if (myPid > 0) {
                BufferedReader r = null;
                try {
                    // For example, pid 1234 reads /proc/1234/cmdline.
                    String path = "/proc/" + myPid + "/cmdline";
                    // Opening the file is disk I/O. Reads are allowed only around the open call,
                    // and the previous policy is restored in the finally block even if the open
                    // throws.
                    StrictMode.ThreadPolicy policy = StrictMode.allowThreadDiskReads();
                    try {
                        r = new BufferedReader(new FileReader(path));
                    } finally {
                        StrictMode.setThreadPolicy(policy);
                    }
                    String line = r.readLine();
                    Preconditions.checkNotNull(line);
                    // cmdline is NUL-separated. trim() drops characters up to U+0020, so trailing
                    // NULs are stripped along with whitespace. Only the first line is read.
                    name = line.trim();
                } catch (IOException ignore) {
                } finally {
                    // The reader is closed whether or not reading succeeded. r is still null if
                    // the open threw.
                    Preconditions.closeQuietly(r);
                }
            }

            // An IOException is swallowed here, so the cached name stays null.
            processName = name;
        }

        return processName;
    }

    /**
     * Primitive classes are mapped to their boxed wrappers. Any other class is returned as is.
     */
    public static final Class toWrapperClass(KotlinClass text) {
        Intrinsics.checkNotNullParameter(text, "<this>");
        // The cast fails with ClassCastException if text is not a ClassReference.
        Class jClass = ((ClassReference) text).getJClass();
        // Non-primitive classes, including boxed types such as Integer, are returned directly.
        if (!jClass.isPrimitive()) {
            return jClass;
        } else {
            // A primitive class's name is its Java keyword, such as "int" or "boolean", and the
            // switch below matches on that name.
            String name = jClass.getName();
            Class wrapper = null;
            // The switch runs on hashCode, and each case confirms the match with equals so that a
            // hash collision cannot pick the wrong wrapper.
            switch (name.hashCode()) {
                case -1325958191: {
                    if (name.equals("double")) {
                        wrapper = Double.class;
                    }
                    break;
                }
                case 104431: {
                    if (name.equals("int")) {
                        wrapper = Integer.class;
                    }
                    break;
                }
                case 3039496: {
                    if (name.equals("byte")) {
                        wrapper = Byte.class;
                    }
                    break;
                }
                case 3052374: {
                    if (name.equals("char")) {
                        wrapper = Character.class;
                    }
                    break;
                }
                case 3327612: {
                    if (name.equals("long")) {
                        wrapper = Long.class;
                    }
                    break;
                }
                case 3625364: {
                    if (name.equals("void")) {
                        wrapper = Void.class;
                    }
                    break;
                }
                case 64711720: {
                    if (name.equals("boolean")) {
                        wrapper = Boolean.class;
                    }
                    break;
                }
                case 97526364: {
                    if (name.equals("float")) {
                        wrapper = Float.class;
                    }
                    break;
                }
                case 109413500: {
                    if (name.equals("short")) {
                        wrapper = Short.class;
                    }
                }
            }
            // A primitive with no case falls through here and is returned unboxed.
            if (wrapper == null) {
                return jClass;
            }
            return wrapper;
        }
    }

    public static int getAttrIntOrDefault(Context context, int attr, int defVal) {
        TypedValue value = CommonUtils2.resolveAttribute(context, attr);
        int typeIntDec = 16;
        // Type 16 is TypedValue.TYPE_INT_DEC. Any other type, or an unresolved attribute, yields
        // defVal.
        if (value != null && value.type == typeIntDec) {
            // For example, an attribute set to the integer 8 in the theme returns 8, whatever
            // defVal is.
            return value.data;
        }
        return defVal;
    }

    public static void throwCastException(Object value, String className) {
        // The message reads like "java.lang.String cannot be cast to
        // kotlin.collections.MutableMap". A null value is named "null".
        String message = androidx.activity.e_2.k(value == null ? "null" : value.getClass().getName(), " cannot be cast to ", className);
        ClassCastException exception = new ClassCastException(message);
        Intrinsics.sanitizeStackTrace(AppUtils.class.getName(), exception);
        // This method always throws, so every caller follows it with a throw null that is never
        // reached.
        throw exception;
    }

    /**
     * A ResultFailure is rethrown as its original exception. A checked exception is thrown without
     * being wrapped.
     */
    public static final void throwOnFailure(Object result) {
        // Any other object, including null, counts as success, and the method returns normally.
        if (result instanceof ResultFailure) {
            // The generic return type of sneakyThrow lets the compiler accept this throw, and the
            // original Throwable reaches the caller as it is, checked or not.
            throw AppUtils.<RuntimeException>sneakyThrow(((ResultFailure) result).exception);
        }
    }

    public static ResultFailure wrapException(Throwable th) {
        // A null Throwable is rejected before any ResultFailure is built.
        Intrinsics.checkNotNullParameter(th, "exception");
        return new ResultFailure(th);
    }

    /**
     * If the theme does not define resId, the fallback is returned unchanged. A resolved value
     * must be a string: TypedValue type 3 is TYPE_STRING.
     */
    public static TimeInterpolator resolveInterpolator(Context context, int resId, Interpolator fallback) {
        TypedValue value = new TypedValue();
        // With resolveRefs set to true, references are followed until a final value is reached, so
        // value describes the attribute's final value, not a reference to it.
        if (context.getTheme().resolveAttribute(resId, value, true)) {
            if (value.type != 3) {
                throw new IllegalArgumentException("Motion easing theme attribute must be an @interpolator resource for ?attr/motionEasing*Interpolator attributes or a string for ?attr/motionEasing* attributes.");
            } else {
                // String.valueOf turns a null string into "null", which matches neither prefix, so
                // that case goes to the resource branch.
                String resModel = String.valueOf(value.string);
                boolean isCubicBezier = AppUtils.startsWithCall(resModel, "cubic-bezier");
                boolean isPath = AppUtils.startsWithCall(resModel, "path");

                // A string that is neither "cubic-bezier(...)" nor "path(...)" is treated as an
                // interpolator resource reference.
                if (!isCubicBezier && !isPath) {
                    // The resolved resource id is loaded as an interpolator, and the load throws
                    // if the id does not name one.
                    return AnimationUtils.loadInterpolator(context, value.resourceId);
                }

                if (AppUtils.startsWithCall(resModel, "cubic-bezier")) {
                    // The offset 13 skips "cubic-bezier(", and length - 1 drops the ")". For
                    // example, "cubic-bezier(0.4,0,0.2,1)" becomes "0.4,0,0.2,1", which splits
                    // into 4 points. Each point must lie in [0, 1].
                    String[] points = resModel.substring(13, resModel.length() - 1).split(",");
                    // For example, "cubic-bezier(0.4,0,0.2)" gives 3 points and throws.
                    if (points.length != 4) {
                        throw new IllegalArgumentException("Motion easing theme attribute must have 4 control points if using bezier curve format; instead got: " + points.length);
                    } else {
                        // The four control points are passed in the order they are written in the
                        // string.
                        return PathInterpolatorFactory.createCubic(AppUtils.fillLineTable(0, points), AppUtils.fillLineTable(1, points), AppUtils.fillLineTable(2, points), AppUtils.fillLineTable(3, points));
                    }
                } else if (AppUtils.startsWithCall(resModel, "path")) {
                    // The offset 5 skips "path(". The remaining text, without the closing ")", is
                    // parsed as path data.
                    return PathInterpolatorFactory.createFromPath(Preconditions.parsePath(resModel.substring(5, resModel.length() - 1)));
                } else {
                    throw new IllegalArgumentException("Invalid motion easing type: " + resModel);
                }
            }
        } else {
            return fallback;
        }
    }

    /**
     * Only migrations and scope are checked for null. producer is handed to the adapter as given.
     */
    public static PreferenceStore createDataStore(List migrations, CoroutineScope scope, FileProducer producer) {
        Intrinsics.checkNotNullParameter(migrations, "migrations");
        Intrinsics.checkNotNullParameter(scope, "scope");
        ProduceFileAdapter adapter = new ProduceFileAdapter(producer, 1);
        DefaultCorruptionHandler corruptionHandler = new DefaultCorruptionHandler();
        // All migrations go into one MigrationInitializer, which is the store's only init task.
        List initTasks = CommonUtils2.listOf(new MigrationInitializer(migrations, null));
        SingleProcessStore store = new SingleProcessStore(adapter, initTasks, corruptionHandler, scope);
        return new PreferenceStore(store);
    }

    /**
     * After this call, the backing map is flagged read-only. The same set instance is returned,
     * not a copy.
     */
    public static final BuilderSet buildSet(BuilderSet set) {
        BuilderMap backing = set.backing;
        // checkIsMutable runs before the flag is set, so it sees the map's state from before this
        // call.
        backing.checkIsMutable();
        backing.isReadOnly = true;
        return set;
    }

    /**
     * Null always passes. A non-null value must implement FunctionMarker and have exactly the
     * requested arity. A declared ArityFunction arity takes precedence over the FunctionN
     * interface checks.
     */
    public static void checkFunctionArity(int arity, Object obj) {
        // For example, a Function2 lambda that is not an ArityFunction passes for arity 2 and
        // fails for arity 1. An object that is not a FunctionMarker fails for every arity.
        if (obj != null && !(obj instanceof FunctionMarker
                && (obj instanceof ArityFunction ? ((ArityFunction) obj).getArity()
                : obj instanceof Function0 ? 0
                : obj instanceof Function1 ? 1
                : obj instanceof Function2 ? 2
                : obj instanceof Function3 ? 3
                : obj instanceof Function4 ? 4 : -1) == arity)) {
            // The message names kotlin.jvm.functions.FunctionN for the requested arity, for
            // example Function3.
            throwCastException(obj, "kotlin.jvm.functions.Function" + arity);
            throw null;
        }
    }

    /**
     * Returns status 1 with no fonts when no certificate set matches the provider's signatures.
     * Otherwise it returns status 0 with the fonts found, which may be an empty array. A missing
     * provider or a package mismatch throws NameNotFoundException.
     */
    public static FontFetchResult getFontFamilyResult(Context context, androidx.appcompat.widget.s_2 request) throws PackageManager.NameNotFoundException {
        PackageManager packageManager = context.getPackageManager();
        Resources resources = context.getResources();
        String authority = (String) request.c_3;
        ProviderInfo info = packageManager.resolveContentProvider(authority, 0);
        if (info == null) {
            throw new PackageManager.NameNotFoundException("No package found for authority: " + authority);
        }
        String packageName = info.packageName;
        String expectedPackage = (String) request.d;
        // equals is called on the resolved package name, so a null expected package also fails the
        // match and throws.
        if (!packageName.equals(expectedPackage)) {
            throw new PackageManager.NameNotFoundException("Found content provider " + authority + ", but package was not "
                    + expectedPackage);
        }
        // Flag 64 is PackageManager.GET_SIGNATURES.
        Signature[] signatures = packageManager.getPackageInfo(info.packageName, 64).signatures;
        // Each signature is turned into its raw bytes so that it can be compared with
        // Arrays.equals.
        ArrayList signatureBytes = new ArrayList<>();
        for (Signature signature : signatures) {
            signatureBytes.add(signature.toByteArray());
        }
        SignatureCache comparator = signatureComparator;
        // Both sides are sorted with the same comparator, so the byte-by-byte match below does not
        // depend on signature order.
        Collections.sort(signatureBytes, comparator);
        List certificates = (List) request.f;
        if (certificates == null) {
            // Certificates supplied on the request take precedence over those read from resources.
            certificates = Preconditions.readCertificates(resources, request.b);
        }
        // The provider is trusted only if one certificate set equals its signatures.
        ProviderInfo matchedInfo = null;
        for (int i = 0; i < certificates.size(); i++) {
            // A copy is sorted, so the lists on the request or from resources keep their own
            // order.
            ArrayList expected = new ArrayList<>((Collection) certificates.get(i));
            Collections.sort(expected, comparator);
            boolean matches = false;
            // Sets of different sizes never match, so one extra or missing signature rejects that
            // set.
            if (signatureBytes.size() == expected.size()) {
                matches = true;
                for (int j = 0; j < signatureBytes.size(); j++) {
                    if (!Arrays.equals((byte[]) signatureBytes.get(j), (byte[]) expected.get(j))) {
                        matches = false;
                        break;
                    }
                }
            }
            if (matches) {
                matchedInfo = info;
                break;
            }
        }
        if (matchedInfo == null) {
            return new FontFetchResult(1, null);
        }
        String providerAuthority = matchedInfo.authority;
        ArrayList fonts = new ArrayList<>();
        // uri is the provider root that is queried for font rows. fileBaseUri adds the path
        // segment "file".
        Uri uri = new Uri.Builder().scheme("content").authority(providerAuthority).build();
        Uri fileBaseUri = new Uri.Builder().scheme("content").authority(providerAuthority).appendPath("file").build();
        Cursor cursor = null;
        try {
            String[] projection = {"_id", "file_id", "font_ttc_index", "font_variation_settings", "font_weight", "font_italic",
                    "result_code"};
            // The request's query string, taken from field e, is the only selection argument.
            cursor = ResolverCompat.query(context.getContentResolver(), uri, projection, "query = ?", new String[]{(String) request.e}, null,
                    null);
            // A null or empty cursor leaves fonts empty, so the result is status 0 with an empty
            // array.
            if (cursor != null && cursor.getCount() > 0) {
                int resultCodeColumn = cursor.getColumnIndex("result_code");
                fonts = new ArrayList<>();
                int idColumn = cursor.getColumnIndex("_id");
                int fileIdColumn = cursor.getColumnIndex("file_id");
                int ttcIndexColumn = cursor.getColumnIndex("font_ttc_index");
                int weightColumn = cursor.getColumnIndex("font_weight");
                int italicColumn = cursor.getColumnIndex("font_italic");
                while (cursor.moveToNext()) {
                    // Missing optional columns fall back to defaults: result code 0, TTC index 0,
                    // weight 400 and non-italic.
                    int resultCode = resultCodeColumn != -1 ? cursor.getInt(resultCodeColumn) : 0;
                    int ttcIndex = ttcIndexColumn != -1 ? cursor.getInt(ttcIndexColumn) : 0;
                    // Without a file_id column, the row's _id is appended to the provider root
                    // URI. Otherwise file_id is appended to the ".../file" URI.
                    Uri fontUri = fileIdColumn == -1 ? ContentUris.withAppendedId(uri, cursor.getLong(idColumn))
                            : ContentUris.withAppendedId(fileBaseUri, cursor.getLong(fileIdColumn));
                    int weight = weightColumn != -1 ? cursor.getInt(weightColumn) : 400;
                    // Italic is true only when the column exists and holds exactly 1. Any other
                    // value, such as 2, counts as non-italic.
                    boolean italic = italicColumn != -1 && cursor.getInt(italicColumn) == 1;
                    fonts.add(new FontInfo(fontUri, ttcIndex, weight, italic, resultCode));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // toArray with a zero-length array allocates a new array of the right size, so fontInfos
        // has exactly one entry per row read.
        FontInfo[] fontInfos = (FontInfo[]) fonts.toArray(new FontInfo[0]);
        return new FontFetchResult(0, fontInfos);
    }

    /**
     * Each call builds a new Binding tied to this instance and tagged 0. secondaryBinding differs
     * only in its tag of 1.
     */
    public Binding primaryBinding() {
        return new Binding(this, 0);
    }

    public Binding secondaryBinding() {
        return new Binding(this, 1);
    }

    public abstract void applyState(StateEntry entry);

    public abstract void serialize(Sink sink, Object value);

    public abstract boolean onEventPair(FutureState arg1, Object arg2, Object arg3);

    public abstract boolean onFormEvent(FutureState arg1, FutureListener arg2);

    public abstract void onThreadEvent(Waiter arg1, Thread arg2);

    public abstract void onTouchProgress(float arg1, float arg2, MotionListener arg3);

    public abstract void onTransition(Waiter arg1, Waiter arg2);

    public abstract boolean onDragEvent(FutureState arg1, Waiter arg2, Waiter arg3);

}
