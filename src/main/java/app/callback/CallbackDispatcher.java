package app.callback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.p1_2;

import com.google.android.gms.tasks.CancellationTokenSource;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnTokenCanceledListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.crashlytics.internal.common.Utils;
import com.google.firebase.encoders.EncodingException;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.sessions.EventGDTLogger;
import com.google.firebase.sessions.SessionEvent;
import com.lanlalin.myip.ipaddress.speedtest.R;
import com.lanlalin.myip.ipaddress.speedtest.provider.local.address.AddressUpdateException;
import com.lanlalin.myip.ipaddress.speedtest.provider.local.dnstest.DnsTestSection;
import com.lanlalin.myip.ipaddress.speedtest.provider.network.NetworkException;
import com.lanlalin.myip.ipaddress.speedtest.provider.user.CreateUserException;
import com.lanlalin.myip.ipaddress.speedtest.provider.user.DeleteUserException;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.AddressBookActivity;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.CreateAccountActivity;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.MainActivity;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.PrivacyCenterActivity;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.RoutingActivity;
import com.lanlalin.myip.ipaddress.speedtest.ui.control.IconCircleProgressBar;
import com.lanlalin.myip.ipaddress.speedtest.ui.control.PingView;
import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentHome;
import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentSearch;
import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentSetting;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.AddressViewModel;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.ConfigViewModel;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.DnsTestViewModel;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.LanViewModel;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.StartupViewModel;

import app.address.AddressRepository;
import app.address.SetAddressVisibilityTask;
import app.encoding.TokenAuthenticator;
import app.ui.listener.InsetsMessage;
import app.user.UserService;
import app.util2.Pair2;
import app.util2.TaskCompletionSource2;
import app.util2.ViewModelConsumer;
import app.utils.AppUtils;
import addressbook.AddressBookFavoritesFragment;
import addressbook.AddressItemActions;
import alert.PresetAlert;
import config.ConfigEntity;
import app.ui.callbacks.DelayedTask;
import dnstest.DnsTestResponse;
import executor.CallableTask;
import executor.MainHandlerHolder;
import geoip.GeoIpProvider;
import net.LanInfo;
import records.RecordDao;
import app.background.TaskRunnable;
import settings.ConfigDao;
import startup.ErrorKind;
import ui.LanViewModelHolder;
import widget.SizedViewHolder;

import e2.n_2;

import h5.q_2;

import j0.i2_2;
import j0.z_2;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import l1.w_2;

import l2.l_2;

import p1.k_2;

/**
 * One object serves many callback interfaces. Each interface method switches on kind and casts
 * target to the type that branch expects, so a kind must be paired with the right target. Any
 * unmatched kind falls into that method's default branch.
 */
public final class CallbackDispatcher implements
    OnCompleteListener,
    e0.c_2,
    y3.i_2,
    m2.a_2,
    k0.d_2,
    Deferred.DeferredHandler,
    Continuation,
    c2.d_2,
    OnTokenCanceledListener,
    ViewModelConsumer,
    CallableTask,
    ActivityResultCallback,
    z_2
{
    /**
     * Kind numbers are scoped per method. For example, 4 means an HTTP request in apply but
     * account creation in onComplete, and 5 or 7 differ between b and onComplete.
     */
    public final int kind;

    public final Object target;

    public CallbackDispatcher(final Object target, final int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onActivityResult(final Object o) {
        switch (kind) {
            // Arrow cases never fall through, so case 21 ends here without reaching the default
            // branch.
            case 21 -> {
                final AddressBookActivity activity = (AddressBookActivity) target;
                final Long id = (Long) o;
                // A null id means no result was returned, so nothing is updated.
                if (id == null) {
                    return;
                }
                final AddressViewModel viewModel = activity.viewModel;
                if (viewModel != null) {
                    final AddressRepository repository = viewModel.repository;
                    // Marks the address with true, and completion goes to kind 3 of onComplete,
                    // which shows the favorites-limit toast on failure.
                    final SetAddressVisibilityTask task = new SetAddressVisibilityTask(repository, true, (long) id);
                    AppUtils.runAsyncTask(task, null)
                        .addOnCompleteListener(new CallbackDispatcher(activity, 3));
                }
            }
            default -> {
                final RoutingActivity activity = (RoutingActivity) target;
                final ActivityResult result = (ActivityResult) o;
                boolean notUpdated;
                // Any result that fails q_2.d, or whose code is not RESULT_OK, counts as not
                // updated.
                if (q_2.d(result)) {
                    notUpdated = result.a != Activity.RESULT_OK;
                } else {
                    notUpdated = true;
                }
                if (notUpdated) {
                    // The activity is finished before the process is killed. System.exit(0) runs
                    // only if killProcess returns.
                    activity.finish();
                    Process.killProcess(Process.myPid());
                    System.exit(0);
                } else {
                    // Startup continues only when the result came back OK.
                    activity.viewModel.continueStartup();
                }
            }
        }
    }

    @Override
    public Object apply(final Object o) {
        try {
            switch (kind) {
                case 4 -> {
                    final d2.d_2 backend = (d2.d_2) target;
                    final d2.b_2 request = (d2.b_2) o;
                    final String tag = y2.a_2.w("CctTransportBackend");
                    if (Log.isLoggable(tag, 4)) {
                        Log.i(tag, String.format("Making request to: %s", request.a));
                    }
                    final HttpURLConnection connection = (HttpURLConnection) request.a.openConnection();
                    // Connect timeout is 30000 ms (30 s). The read timeout comes from backend.g.
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(backend.g);
                    connection.setDoOutput(true);
                    // Redirects are not followed here. 301, 302 and 307 are handed back below with
                    // their Location so the caller decides.
                    connection.setInstanceFollowRedirects(false);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.9"));
                    // This header must match the GZIPOutputStream wrapping the body below.
                    connection.setRequestProperty("Content-Encoding", "gzip");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setRequestProperty("Accept-Encoding", "gzip");
                    final String apiKey = request.c;
                    // The API key header is sent only when the request carries one.
                    if (apiKey != null) {
                        connection.setRequestProperty("X-Goog-Api-Key", apiKey);
                    }
                    // the request body is written gzip-compressed
                    try (OutputStream outputStream = connection.getOutputStream();
                         OutputStream stream = new GZIPOutputStream(outputStream)) {
                        backend.a.encode(request.b, new BufferedWriter(new OutputStreamWriter(stream)));
                    } catch (final ConnectException | UnknownHostException e) {
                        y2.a_2.n("CctTransportBackend", "Couldn't open connection, returning with 500", e);
                        return new d2.c_2(500, null, 0L);
                    } catch (final EncodingException | IOException e) {
                        y2.a_2.n("CctTransportBackend", "Couldn't encode request, returning with 400", e);
                        return new d2.c_2(400, null, 0L);
                    }
                    final int responseCode = connection.getResponseCode();
                    final String statusTag = y2.a_2.w("CctTransportBackend");
                    if (Log.isLoggable(statusTag, 4)) {
                        Log.i(statusTag, String.format("Status Code: %d", responseCode));
                    }
                    y2.a_2.l("CctTransportBackend", "Content-Type: %s",
                        connection.getHeaderField("Content-Type"));
                    y2.a_2.l("CctTransportBackend", "Content-Encoding: %s",
                        connection.getHeaderField("Content-Encoding"));
                    // Only these three codes return a redirect URL. Every other non-200 code
                    // returns with no URL and 0.
                    if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
                        return new d2.c_2(responseCode, new URL(connection.getHeaderField("Location")), 0L);
                    }
                    if (responseCode != 200) {
                        return new d2.c_2(responseCode, null, 0L);
                    }
                    // The body is gunzipped only when the response says gzip. Otherwise the raw
                    // stream is read.
                    try (InputStream inputStream = connection.getInputStream();
                         InputStream stream = "gzip".equals(connection.getHeaderField("Content-Encoding"))
                             ? new GZIPInputStream(inputStream)
                             : inputStream) {
                        // Only field a of the parsed body is kept as the third value.
                        final long responseValue = n_2.a(new BufferedReader(new InputStreamReader(stream))).a;
                        return new d2.c_2(responseCode, null, responseValue);
                    }
                }
                default -> {
                    return EventGDTLogger.a((EventGDTLogger) target, (SessionEvent) o);
                }
            }
        } catch (final Throwable thrown) {
            // Passes checked exceptions through apply, which cannot declare them, without
            // wrapping, so callers see the original type.
            throw rethrow(thrown);
        }
    }

    @Override
    public Object b() {
        switch (kind) {
            case 5 -> {
                final l_2 x = (l_2) target;
                final long l = ((n2.b_2) x.b)
                    .a() - x.d.d;
                return ((Integer) x.v(new l2.e_2(x, l))).intValue();
            }
            case 6 -> {
                final l_2 store = (l_2) ((k2.j_2) target).i;
                store.v(new l2.g_2(store, 0));
                return null;
            }
            case 7 -> {
                final l_2 store = (l_2) target;
                final f.g_2 builder = new f.g_2(8);
                final HashMap map = new HashMap<>();
                // The query runs inside a transaction. endTransaction is in finally so the
                // transaction ends even if the query or the mapping throws.
                final SQLiteDatabase database = store.b();
                database.beginTransaction();
                final i2.a_2 result;
                try {
                    result = (i2.a_2) l_2.b0(
                        database.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                            new String[0]),
                        new j2.b_2(store, map, builder, 4)
                    );
                    // Marked successful only after the mapping returns, so result is always
                    // assigned when it is returned.
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return result;
            }
            default -> {
                final k2.l_2 p = (k2.l_2) target;
                final l_2 store = (l_2) p.b;
                // Every event returned is passed on with 1 and false.
                for (final f2.j_2 event : (Iterable<f2.j_2>) store.v(new g0.a_2(3))) {
                    ((k2.d_2) p.c).a(event, 1, false);
                }
                return null;
            }
        }
    }

    @Override
    public void accept(final Object o) {
        switch (kind) {
            case 17 -> {
                final Task task = (Task) target;
                final DnsTestViewModel model = (DnsTestViewModel) o;
                final TaskCompletionSource2 sourceTest = TaskCompletionSource2.fromTask(task);
                // Success posts TRUE to testResult and the section data to testError. Failure
                // posts only the exception to testResult.
                boolean success = sourceTest.isSuccessful();
                if (success) {
                    model.testResult.i(
                        TaskCompletionSource2.createSuccessful(Boolean.TRUE)
                    );
                    // The result is read only on the success path.
                    final DnsTestResponse result = (DnsTestResponse) sourceTest.getResult();
                    model.testError.i(
                        new DnsTestSection(result.sectionData)
                    );
                } else {
                    model.testResult.i(
                        TaskCompletionSource2.createFailed(
                            sourceTest.getException()
                        )
                    );
                }
            }
            case 19 -> {
                final TokenAuthenticator task = (TokenAuthenticator) target;
                final LanViewModelHolder holder = (LanViewModelHolder) o;
                final LanInfo info = (LanInfo) task.delegate;
                holder.viewModel.devices.i(info);
            }
            default -> {
                final ErrorKind errorKind = (ErrorKind) target;
                final StartupViewModel model = (StartupViewModel) o;
                // The source is completed with a null result before being posted, so the receiver
                // gets an already finished result.
                final TaskCompletionSource2 source = new TaskCompletionSource2();
                source.setResult(null);
                final Pair2 pair2 = new Pair2(errorKind, source);
                // Work is handed to the main handler rather than run on the calling thread.
                MainHandlerHolder.post(new TaskRunnable(26, model, pair2));
            }
        }
    }

    /**
     * Mutates and returns the same params object. Kind 24 sets only the width, and any other kind
     * sets only the height.
     */
    public ViewGroup.LayoutParams applyLayoutParams(final ViewGroup.LayoutParams layoutParams) {
        switch (kind) {
            case 24 -> {
                final int width = ((SizedViewHolder) target).size.width;
                layoutParams.width = width;
                return layoutParams;
            }
            default -> {
                // For other kinds, target must be a non-null Integer, because it is unboxed here.
                final int height = (Integer) target;
                layoutParams.height = height;
                return layoutParams;
            }
        }
    }

    @Override
    public void f() {
        final p1_2 fragment = (p1_2) target;
        fragment.a();
    }

    @Override
    public void handle(final Provider provider) {
        CrashlyticsNativeComponentDeferredProxy.a((CrashlyticsNativeComponentDeferredProxy) target, provider);
    }

    @Override
    public void onCanceled() {
        final CancellationTokenSource source = (CancellationTokenSource) target;
        // Cancellation is forwarded only if the source has not already been cancelled.
        if (!source.getToken().isCancellationRequested()) {
            source.cancel();
        }
    }

    @Override
    public void onComplete(final Task task) {
        switch (kind) {
            case 0 -> {
                final DnsTestProvider provider = (DnsTestProvider) target;
                final Exception error;
                // A failed task reports its exception, or a CancellationException if it was
                // canceled. stop receives null both on success and on a failure with neither.
                if (task.isSuccessful()) {
                    error = null;
                } else {
                    if (task.getException() != null) {
                        error = task.getException();
                    } else if (task.isCanceled()) {
                        error = new CancellationException("task canceled");
                    } else {
                        error = null;
                    }
                    Log.e("DnsTestProvider", "starting test error");
                }
                provider.stop(error);
            }
            case 1 -> {
                final GeoIpProvider provider = (GeoIpProvider) target;
                // The permit is released before the pending check, so the restarted lookup can
                // acquire it.
                provider.lookupPermits.release();
                if (!provider.pendingIps.isEmpty()) {
                    provider.startLookup();
                }
            }
            case 2 -> {
                final UserService service = (UserService) target;
                if (!task.isSuccessful()) {
                    Log.w("UserService", "Error: " + task.getException().getMessage());
                }
                // signingOut is reset whatever the outcome, so a later sign-out can start.
                service.signingOut.set(false);
            }
            case 3 -> {
                final AddressBookActivity activity = (AddressBookActivity) target;
                if (!task.isSuccessful()) {
                    if (task.getException() instanceof final AddressUpdateException exception) {
                        // 8 is passed as the format argument of error_favorite_max. Case 9 passes
                        // the same value, so keep both in step.
                        if (o.h_2.a(2, exception.code)) {
                            Toast.makeText(activity,
                                activity.getString(R.string.error_favorite_max, 8),
                                Toast.LENGTH_LONG)
                                .show();
                        }
                    }
                }
            }
            case 4 -> {
                final CreateAccountActivity activity = (CreateAccountActivity) target;
                final TaskCompletionSource2 result = TaskCompletionSource2.fromTask(task);
                if (result.isSuccessful()) {
                    // On success, the title and message are hidden, success is shown, and
                    // androidx.activity.b_2 kind 16 runs 2000 ms later.
                    activity.setResult(Activity.RESULT_OK);
                    ((TextView) activity.binding.titleText).setVisibility(View.INVISIBLE);
                    ((TextView) activity.binding.messageText).setVisibility(View.INVISIBLE);
                    ((IconCircleProgressBar) activity.binding.progressIcon).setPresetAlert(PresetAlert.Success);
                    ((RelativeLayout) activity.binding.root).postDelayed(
                        new androidx.activity.b_2(activity, 16),
                        2000L
                    );
                } else {
                    // Retry is re-enabled before the message is picked, so every failure path
                    // allows another attempt.
                    activity.retryEnabled = true;
                    final Throwable e = result.getException();
                    // The thrown type is checked before its cause. Only a NetworkException cause
                    // with code 4900 gets the integrity message; other codes show the server
                    // reason. Anything else shows the network error.
                    if (e instanceof final CreateUserException exception) {
                        activity.showFailure(
                            R.string.create_account_failed,
                            R.string.create_account_failed_message_common,
                            androidx.activity.e_2.x(exception.errorCode)
                        );
                    } else if (e.getCause() instanceof final NetworkException exception) {
                        if (4900 == exception.code) {
                            activity.showFailure(
                                R.string.create_account_failed_integrity,
                                R.string.create_account_failed_integrity_message
                            );
                        } else {
                            activity.showFailure(
                                R.string.create_account_failed,
                                R.string.create_account_failed_message_server,
                                exception.reason
                            );
                        }
                    } else {
                        activity.showFailure(R.string.create_account_failed, R.string.error_network);
                    }
                }
            }
            case 5 -> {
                final MainActivity activity = (MainActivity) target;
                // getResult is unboxed to int, so the task must produce an Integer.
                if (task.isSuccessful()
                    && (int) task.getResult() == 4040) {
                    final Intent intent = new Intent(activity, RoutingActivity.class);
                    // CLEAR_TASK with NEW_TASK drops the current back stack before RoutingActivity
                    // starts.
                    intent.setFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                    );
                    activity.startActivity(intent);
                    activity.finish();
                }
            }
            case 6 -> {
                final PrivacyCenterActivity activity = (PrivacyCenterActivity) target;
                if (task.isSuccessful()) {
                    activity.showStatus(PresetAlert.Success, R.string.guest_account_deleted);
                    // Success runs DelayedTask kind 0 after 2000 ms. Failure runs kind 1 after
                    // 3000 ms.
                    activity.binding.root.postDelayed(
                        new DelayedTask(activity, 0),
                        2000L
                    );
                } else {
                    activity.retryEnabled = true;
                    activity.binding.root.postDelayed(
                        new DelayedTask(activity, 1),
                        3000L
                    );
                    if (task.getException() != null) {
                        final Throwable e = task.getException();
                        if (e instanceof final DeleteUserException exception) {
                            activity.showStatus(
                                PresetAlert.Error,
                                R.string.guest_account_delete_error,
                                androidx.activity.e_2.y(exception.errorCode)
                            );
                        } else if (e.getCause() instanceof final NetworkException exception) {
                            activity.showStatus(
                                PresetAlert.Error,
                                R.string.guest_account_delete_error,
                                exception.reason
                            );
                        } else {
                            activity.showStatus(PresetAlert.Error, R.string.error_network);
                        }
                    } else {
                        activity.showStatus(PresetAlert.Success, R.string.error_common);
                    }
                }
            }
            case 7 -> {
                final FragmentHome home = (FragmentHome) target;
                if (task.isSuccessful()) {
                    Integer pingValue = ((ConfigEntity) task.getResult()).ping;
                    // A null ping is shown as 0.
                    int value = pingValue != null ? pingValue : 0;
                    ((PingView) home.pingBinding.pingView).setPrimaryValue(value);
                    // The same value goes to loadingIndicator.evenRowColor, but only while that
                    // indicator exists.
                    if (home.loadingIndicator != null) {
                        home.loadingIndicator.evenRowColor = value;
                        home.loadingIndicator.refresh();
                    }
                }
            }
            case 8 -> {
                final AddressBookFavoritesFragment fragment = (AddressBookFavoritesFragment) target;
                if (!task.isSuccessful()) {
                    if (task.getException() instanceof final AddressUpdateException e) {
                        final Context context = fragment.i();
                        Toast.makeText(context, androidx.activity.e_2.w(e.code), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            case 9 -> {
                final AddressItemActions actions = (AddressItemActions) target;
                if (!task.isSuccessful()) {
                    if (task.getException() instanceof final AddressUpdateException exception) {
                        if (o.h_2.a(2, exception.code)) {
                            Integer i = 8;
                            Toast.makeText(
                                actions.fragment.N(),
                                actions.fragment.l().getString(R.string.error_favorite_max,
                                    new Object[]{i}),
                                Toast.LENGTH_LONG)
                                .show();
                        }
                    }
                }
            }
            default -> {
                final LanViewModel model = (LanViewModel) target;
                // started is cleared before posting so a new scan can begin. A failed scan posts
                // null.
                model.started = false;
                if (task.isSuccessful()) {
                    model.devices.k((LanInfo) task.getResult());
                } else {
                    model.devices.k(null);
                }
            }
        }
    }

    @Override
    public void run() {
        switch (kind) {
            case 18 -> {
                final RecordStore recordStore = (RecordStore) target;
                final RecordDao dao = recordStore.database.recordDao();
                final w_2 database = dao.database;
                // k() and the statement release sit in finally, so both run even if A() throws.
                // n() is reached only when A() completes.
                database.b();
                final g.d_2 statement = dao.clearStatement;
                final k_2 sqlStatement = statement.c();
                database.c();
                try {
                    sqlStatement.A();
                    database.n();
                } finally {
                    database.k();
                    statement.t(sqlStatement);
                }
            }
            default -> {
                final ConfigViewModel m = (ConfigViewModel) target;
                final ConfigDao dao = m.database.configDao();
                final w_2 database = dao.database;
                // Same sequence as kind 18, applied to the config DAO.
                database.b();
                final g.d_2 statement = dao.clearStatement;
                final k_2 sqlStatement = statement.c();
                database.c();
                try {
                    sqlStatement.A();
                    database.n();
                } finally {
                    database.k();
                    statement.t(sqlStatement);
                }
            }
        }
    }

    @Override
    public i2_2 t(final View oldRoot, final i2_2 insets) {
        switch (kind) {
            case 26 -> {
                final FragmentSearch fragment = ((FragmentSearch) target);
                // Both branches pass insets.a(1) to setMarginForItem. The InsetsMessage kind (4, 5
                // or 6) selects the per-view handling.
                final b0.c_2 systemBars = insets.a(1);
                AppUtils.setMarginForItem(
                    fragment.binding.primaryButton,
                    new InsetsMessage(4, systemBars)
                );
                AppUtils.setMarginForItem(
                    fragment.binding.secondaryButton,
                    new InsetsMessage(5, systemBars)
                );
            }
            default -> {
                FragmentSetting setting = (FragmentSetting) target;
                final b0.c_2 systemBars = insets.a(1);
                AppUtils.setMarginForItem(
                    (MaterialToolbar) setting
                        .binding
                        .toolbar,
                    new InsetsMessage(6, systemBars)
                );
            }
        }
        // The same value is returned for every kind, whatever insets came in.
        return i2_2.b;
    }

    @Override
    public Object then(final Task task) {
        switch (kind) {
            case 13 -> {
                return SessionReportingCoordinator.a((SessionReportingCoordinator) target, task);
            }
            default -> {
                return Utils.c((CountDownLatch) target, task);
            }
        }
    }

    // Rethrows checked exceptions from apply without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // The cast is erased at runtime, so the original throwable is thrown unchanged. The
        // RuntimeException return type lets callers write throw rethrow(...).
        throw (T) thrown;
    }
}
