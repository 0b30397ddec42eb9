package app.ui.util;

// Library-copy members cut out of MultiHandler (unreached by the program, not compilable
// without library internals). Kept in the tree, out of the build.

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.ActionCodeSettings;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.crashlytics.internal.Logger;
import com.google.firebase.crashlytics.internal.settings.Settings;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.internal.FidListener;
import com.google.firebase.installations.internal.FidListenerHandle;
import com.google.gson.JsonIOException;

import app.util.ComponentWrapper;

import f5.d0_2;

import h5.p;
import h5.y_2;

import j0.i2_2;
import j0.z_2;

import k1.l0_2;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import l8.f0_2;
import l8.h0_2;
import l8.i0_2;
import l8.s_2;

import v8.r_2;

import w8.n0_2;
import w8.v_2;

final class MultiHandlerLibraryCopies {
public final class MultiHandler implements z_2, n4.c_2, Continuation, SuccessContinuation, FidListenerHandle, p, w8.j_2 {

    @Override
    public Object then(Task task) throws Exception {
        switch (kind) {
            // first must be the ActionCodeSettings and second the FirebaseUser. The token comes
            // from the completed task.
            case 3: { // Continuation
                GetTokenResult result = (GetTokenResult) task.getResult();
                FirebaseAuth firebaseAuth = FirebaseAuth.getInstance(((FirebaseUser) second).zza());
                ActionCodeSettings actionCodeSettings = (ActionCodeSettings) first;
                String token = result.getToken();
                r_2.i(token);
                return firebaseAuth.zzk(actionCodeSettings, token);
            }
            // Any other kind: first must be a Callable. Its result, or its exception, becomes the
            // continuation's result.
            default: // Continuation
                Callable callable = (Callable) first;
                return callable.call();
        }
    }

    @Override
    public Task then(Object result) {
        switch (kind) {
            case 5:
                Settings settings = (Settings) result;
                // Null settings complete with null and send no reports.
                if (settings == null) {
                    Logger.getLogger().w("Received null app settings at app startup. Cannot send cached reports");
                    return Tasks.forResult(null);
                }
                // The same object is reached three times through second. b runs before sendReports
                // on the executor in first, and q is completed last.
                com.google.firebase.crashlytics.internal.common.l_2.b(((com.google.firebase.crashlytics.internal.common.l_2) ((MultiHandler) (((ComponentWrapper) second)).second).second));
                ((com.google.firebase.crashlytics.internal.common.l_2) ((MultiHandler) (((ComponentWrapper) second)).second).second).l.sendReports((Executor) first);
                ((com.google.firebase.crashlytics.internal.common.l_2) ((MultiHandler) (((ComponentWrapper) second)).second).second).q.trySetResult(null);
                return Tasks.forResult(null);
            default:
                // The result must be a Boolean. It is wrapped with this handler and submitted on e
                // of the object in second.
                Boolean valueOf = (Boolean) result;
                return ((com.google.firebase.crashlytics.internal.common.l_2) second).e.submitTask(new ComponentWrapper(3, this, valueOf));
        }
    }

    @Override
    public Object b() {
        try {
            // Any creation failure is rethrown unchecked, with a hint naming the class in first.
            return y_2.a.b((Class) first);
        } catch (Exception e2) {
            StringBuilder sb = new StringBuilder("Unable to create instance of ");
            sb.append((Class) first);
            sb.append(". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.");
            throw new RuntimeException(sb.toString(), e2);
        }
    }

    @Override
    public Object c(Object value) {
        i0_2 response = (i0_2) value;

        Object t = null;
        f5.n_2 gson = (f5.n_2) first;
        h0_2 source = response.a;
        // The decoded source is cached on the response so the charset is resolved once.
        if (source == null) {
            v8.g_2 bodySource = response.v();
            s_2 contentType = response.i();
            Charset charset = StandardCharsets.UTF_8;
            if (contentType != null) {
                try {
                    String charsetName = contentType.c;
                    if (charsetName != null) {
                        charset = Charset.forName(charsetName);
                    }
                } catch (IllegalArgumentException e) {
                }
            }
            source = new h0_2(bodySource, charset);
            response.a = source;
        }
        gson.getClass();
        n5.a_2 jsonReader = new n5.a_2(source);
        jsonReader.b = gson.j;
        d0_2 adapter = (d0_2) second;
        try {
            t = adapter.b(jsonReader);
            // Content left after the first value throws instead of being ignored.
            if (jsonReader.p0() != 10) {
                throw new JsonIOException("JSON document was not fully consumed.");
            }
        } finally {
            // The response is closed even when parsing throws.
            response.close();
        }
        return t;
    }

    /**
     * Exceptions from the callback are passed to s6.e_2.b0 and printed, never rethrown.
     */
    public final void onFailure(Throwable t) {
        try {
            ((w8.f_2) first).b((v_2) second, t);
        } catch (Throwable t2) {
            s6.e_2.b0(t2);
            t2.printStackTrace();
        }
    }

    public final void onSuccess(f0_2 rawResponse) {
        n0_2 response;
        try {
            // A conversion failure goes to onFailure, and the success callback is skipped.
            response = ((v_2) second).d(rawResponse);
        } catch (Throwable t) {
            s6.e_2.b0(t);
            onFailure(t);
            return;
        }
        try {
            ((w8.f_2) first).a((v_2) second, response);
        } catch (Throwable t2) {
            s6.e_2.b0(t2);
            t2.printStackTrace();
        }
    }

    @Override
    public final void unregister() {
        // Removal runs while holding the monitor of the FirebaseInstallations in second.
        synchronized (((FirebaseInstallations) second)) {
            ((FirebaseInstallations) second).fidListeners.remove((FidListener) first);
        }
    }

    @Override
    public Object zza() {
        n4.c_2 provider = (n4.c_2) first;
        Context context = ((m4.f_2) provider).a.a;
        // A null context fails at once rather than building m4.k_2 without one.
        if (context == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return new m4.k_2(context, (m4.l_2) (((n4.c_2) second).zza()));
    }

}
