package app.callback;

// Library-copy members cut out of CallbackDispatcher (unreached by the program, not compilable
// without library internals). Kept in the tree, out of the build.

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

final class CallbackDispatcherLibraryCopies {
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
