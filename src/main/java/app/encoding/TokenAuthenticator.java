package app.encoding;

import net.LanInfo;

import android.graphics.ColorMatrix;
import android.util.Log;

import androidx.appcompat.widget.k3_2;

import app.api.ApiClients;
import app.api.TokenManager;

import com.google.firebase.encoders.DataEncoder;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;

import app.database.provider.AppComponent;

import f2.i_2;

import h5.p;
import h5.q_2;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import l8.a0_2;
import l8.b_2;
import l8.f0_2;
import l8.j0_2;

import prefs.LocalPrefs;

import app.encoding.e_2;

/**
 * The type of delegate depends on the constructor used. It can be a JsonDataEncoderBuilder,
 * Constructor, Field, ApiClients or Set, and each method casts it to the one it needs.
 */
public final class TokenAuthenticator implements DataEncoder, p, b_2, k3_2 {

    public int kind;

    public Object delegate;

    ///////////////////////////////////////////// DataEncoder

    public TokenAuthenticator(Object obj, int i) {
        this.kind = i;
        this.delegate = obj;
    }

    @Override
    public void encode(Object obj, Writer writer) throws IOException {
        e_2 eVar = new e_2(writer, ((JsonDataEncoderBuilder) delegate).objectEncoders, ((JsonDataEncoderBuilder) delegate).valueEncoders, ((JsonDataEncoderBuilder) delegate).fallbackEncoder, ((JsonDataEncoderBuilder) delegate).ignoreNullValues);
        eVar.b(false, obj);
        eVar.c();
        eVar.c.flush();
    }

    public TokenAuthenticator(TimeUnit timeUnit) {
        this.kind = 11;
        this.delegate = new o8.e_2(timeUnit);
    }

    @Override
    public final String encode(Object obj) {
        StringWriter stringWriter = new StringWriter();
        try {
            encode(obj, stringWriter);
        } catch (IOException e) {
        }
        return stringWriter.toString();
    }

    /**
     * The argument is ignored. This yields kind 5 with a null delegate.
     */
    public TokenAuthenticator(Object obj) {
        this(5);
    }

    /**
     * Only kinds 7, 9, 11 and 12 create a delegate, and kind 11 defaults to minutes. Others leave
     * it null.
     */
    public TokenAuthenticator(int kind) {
        this.kind = kind;
        if (kind != 7) {
            if (kind != 9) {
                if (kind != 11) {
                    if (kind == 12) {
                        this.delegate = new LinkedHashSet();
                        return;
                    }
                    return;
                }
                this.delegate = new o8.e_2(TimeUnit.MINUTES);
                return;
            }
            this.delegate = new ColorMatrix();
            return;
        }
        LanInfo lanInfo = new LanInfo();
        this.delegate = lanInfo;
        lanInfo.wifiInfo = null;
    }

    public TokenAuthenticator(AppComponent appComponent) {
        this(appComponent, 4);
    }

    public final synchronized void removeListener(j0_2 route) {
        ((Set) delegate).remove(route);
    }

    @Override
    public final Object b() {
        try {
            return ((Constructor) delegate).newInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException("Failed to invoke constructor '" + k5.c_2.b((Constructor) delegate) + "' with no args", e);
        } catch (InvocationTargetException e2) {
            // The constructor's own exception is unwrapped and used as the cause.
            throw new RuntimeException("Failed to invoke constructor '" + k5.c_2.b((Constructor) delegate) + "' with no args", e2.getCause());
        } catch (IllegalAccessException e3) {
            y2.a_2 helper = k5.c_2.a;
            throw new RuntimeException("Unexpected IllegalAccessException occurred (Gson 2.10.1). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.", e3);
        }
    }

    public TokenAuthenticator(Field reflectionField) {
        this.kind = 1;
        Objects.requireNonNull(reflectionField);
        this.delegate = reflectionField;
    }

    /**
     * The header must hold a scheme and token split at the first whitespace, e.g. "Bearer abc"
     * gives "abc". Its hash times 31 is compared with tokenHash, so colliding tokens also match.
     */
    public final boolean hasValidAuthorization(a0_2 request) {
        String authorization = request.a("Authorization");
        if (q_2.a(authorization)) {
            return false;
        }
        String[] split = ApiClients.whitespacePattern.split(authorization, 2);
        if (split.length == 2) {
            if (!q_2.a(split[1])) {
                int hashCode = split[1].hashCode() * 31;
                TokenManager tokenManager = ((ApiClients) delegate).tokenManager;
                boolean z = false;
                synchronized (tokenManager) {
                    if (hashCode == tokenManager.tokenHash) {
                        z = true;
                    }
                }
                return z;
            }
        }
        return false;
    }

    /**
     * Serialized on ApiClients.class, so concurrent failures decide and refresh one at a time.
     */
    @Override
    public final a0_2 d(f0_2 response) {
        synchronized (ApiClients.class) {
            f0_2 response2 = response;
            int i = 1;
            // count this response and all prior responses in its chain
            while (true) {
                f0_2 response3 = response2.p;
                if (response3 != null) {
                    i++;
                    response2 = response3;
                } else {
                    break;
                }
            }
            // More than three responses in the chain means at least a fourth attempt. The tokens
            // are cleared and a 300000 ms (5 minute) timeout is stored, and returning null stops
            // the retry.
            if (i > 3) {
                Log.e("NetworkProvider", "too many attempts to authenticate");
                TokenManager tokenManager = ((ApiClients) delegate).tokenManager;
                synchronized (tokenManager) {
                    tokenManager.clear();
                }
                ApiClients apiClients = (ApiClients) delegate;
                apiClients.timeoutUntil = System.currentTimeMillis() + 300000;
                LocalPrefs lvalue = apiClients.settings;
                lvalue.storage.put(Long.class, Long.valueOf(apiClients.timeoutUntil), "nw_api_timeout_until");

                return null;
            }
            // Refresh when the server rejected the current token, or when the current token is
            // invalid. A valid token differing from the sent one is retried without a refresh.
            if (((ApiClients) delegate).tokenManager.isValid() && hasValidAuthorization(response.a)) {
                Log.w("NetworkProvider", "refresh token coz rejected by server");
                ((ApiClients) delegate).tokenManager.refresh();
            } else if (!((ApiClients) delegate).tokenManager.isValid()) {
                Log.w("NetworkProvider", "refresh token coz invalid current token");
                ((ApiClients) delegate).tokenManager.refresh();
            }
        }
        a0_2 request = response.a;
        request.getClass();
        i_2 requestBuilder = new i_2(request);

        // Replaces the header with the current token, read under its lock.
        StringBuilder sb = new StringBuilder("Bearer ");
        TokenManager tokenManager2 = ((ApiClients) delegate).tokenManager;
        synchronized (tokenManager2) {
            sb.append(tokenManager2.token);
        }
        ((b1.d_2) requestBuilder.c).f("Authorization", sb.toString());
        return requestBuilder.a();
    }


    @Override
    public final String toString() {
        // Only kind 1 has its own text, the wrapped Field's.
        switch (kind) {
            case 1:
                return ((Field) delegate).toString();
            default:
                return super.toString();
        }
    }
}
