/*
 * Holds a kind tag and an untyped delegate, and each method assumes the delegate type that its
 * constructor set up. As an OkHttp Authenticator over ApiClients, authenticate counts the chain of
 * rejected responses and gives up after more than three, storing a five-minute timeout. Otherwise
 * it refreshes the token when it is invalid, or when the server rejected the token currently held.
 * It then retries the request with a Bearer header carrying the current token.
 * hasValidAuthorization decides whether the rejected token is the current one by comparing against
 * the TokenManager's stored hash.
 */
package app.encoding;

import net.LanInfo;

import android.app.Application;
import android.graphics.ColorMatrix;
import android.text.TextUtils;
import android.util.Log;

import app.api.ApiClients;
import app.api.TokenManager;

import app.database.provider.AppComponent;

import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;

import java.lang.reflect.Field;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import app.preferences.LocalPrefs;

/**
 * The type of delegate depends on the constructor used. It can be the Application (kind 6, the
 * component supplier), Field, ApiClients (the OkHttp authenticator), LanInfo or Set, and each
 * method casts it to the one it needs.
 */
public final class TokenAuthenticator implements ComponentSupplier, Authenticator {

    public int kind;

    public Object delegate;

    public TokenAuthenticator(Object delegate, int kind) {
        this.kind = kind;
        this.delegate = delegate;
    }

    /**
     * Kind 6: builds the singleton component of the application held as delegate.
     */
    @Override
    public final Object get() {
        return new AppComponent(new ApplicationContextModule((Application) delegate));
    }

    /**
     * The argument is not stored; the result is a kind 5 instance with a null delegate.
     */
    public TokenAuthenticator(Object ignored) {
        this(5);
    }

    /**
     * Only kinds 7, 9 and 12 create a delegate. Others leave it null.
     */
    public TokenAuthenticator(int kind) {
        this.kind = kind;
        if (kind != 7) {
            if (kind != 9) {
                if (kind == 12) {
                    this.delegate = new LinkedHashSet();
                }
                return;
            }
            this.delegate = new ColorMatrix();
            return;
        }
        this.delegate = new LanInfo();
    }

    public TokenAuthenticator(AppComponent appComponent) {
        this(appComponent, 4);
    }

    /**
     * Requires a Set delegate, such as the LinkedHashSet made for kind 12; removals are serialized
     * on this instance.
     */
    public final synchronized void removeListener(Route route) {
        ((Set) delegate).remove(route);
    }

    /**
     * A null field fails here with NullPointerException before anything is stored; toString for
     * kind 1 prints this field.
     */
    public TokenAuthenticator(Field reflectionField) {
        this.kind = 1;
        Objects.requireNonNull(reflectionField);
        this.delegate = reflectionField;
    }

    public final boolean hasValidAuthorization(Request request) {
        String authorization = request.header("Authorization");
        if (TextUtils.isEmpty(authorization)) {
            return false;
        }
        // Splits into at most two parts with ApiClients.whitespacePattern; only a header yielding
        // two parts with a non-empty second part, a scheme then a token, can match.
        String[] split = ApiClients.whitespacePattern.split(authorization, 2);
        if (split.length == 2) {
            if (!TextUtils.isEmpty(split[1])) {
                // Matches only if tokenHash was stored as the token's String.hashCode times 31;
                // both sides wrap alike on int overflow.
                int hashCode = split[1].hashCode() * 31;
                TokenManager tokenManager = ((ApiClients) delegate).tokenManager;
                boolean matches = false;
                synchronized (tokenManager) {
                    if (hashCode == tokenManager.tokenHash) {
                        matches = true;
                    }
                }
                return matches;
            }
        }
        return false;
    }

    @Override
    public final Request authenticate(Route route, Response response) {
        // The class-wide lock serializes counting, timeout and refresh, so a call waiting behind a
        // refresh finds a valid token that no longer matches its header, and skips a second
        // refresh.
        synchronized (ApiClients.class) {
            Response current = response;
            int count = 1;
            // count this response and all prior responses in its chain
            while (true) {
                Response prior = current.priorResponse();
                if (prior != null) {
                    count++;
                    current = prior;
                } else {
                    break;
                }
            }
            // Count is 1 plus the number of prior responses: the fourth rejection in one chain
            // gives 4 and stops.
            if (count > 3) {
                Log.e("NetworkProvider", "too many attempts to authenticate");
                TokenManager tokenManager = ((ApiClients) delegate).tokenManager;
                synchronized (tokenManager) {
                    tokenManager.clear();
                }
                ApiClients apiClients = (ApiClients) delegate;
                apiClients.timeoutUntil = System.currentTimeMillis() + 300000;
                LocalPrefs settings = apiClients.settings;
                settings.store.put(Long.class, Long.valueOf(apiClients.timeoutUntil),
                        "nw_api_timeout_until");

                // Null tells OkHttp not to retry, so the caller receives the rejected response.
                return null;
            }
            // A valid token that differs from the one sent is reused without refreshing, since
            // another call has already replaced it.
            if (((ApiClients) delegate).tokenManager.isValid() && hasValidAuthorization(response.request())) {
                Log.w("NetworkProvider", "refresh token coz rejected by server");
                ((ApiClients) delegate).tokenManager.refresh();
            } else if (!((ApiClients) delegate).tokenManager.isValid()) {
                Log.w("NetworkProvider", "refresh token coz invalid current token");
                ((ApiClients) delegate).tokenManager.refresh();
            }
        }
        // Runs outside the class lock: the retry copies the rejected request and overwrites its
        // Authorization header with whatever token is current.
        Request request = response.request();
        Request.Builder requestBuilder = request.newBuilder();

        StringBuilder sb = new StringBuilder("Bearer ");
        TokenManager tokenManager = ((ApiClients) delegate).tokenManager;
        synchronized (tokenManager) {
            sb.append(tokenManager.token);
        }
        requestBuilder.header("Authorization", sb.toString());
        return requestBuilder.build();
    }


    @Override
    public final String toString() {
        switch (kind) {
            case 1:
                return ((Field) delegate).toString();
            default:
                return super.toString();
        }
    }
}
