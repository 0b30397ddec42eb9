/*
 * Holds the backend token behind the instance lock. The token is loaded from the nw_api_token
 * preference at construction and stored again whenever refresh or clear applies a new one. refresh
 * fetches the replacement through tokenSource, cast to UserService, and lets only one refresh run
 * at a time.
 */
package app.api;

import android.util.Log;

import app.preferences.PreferencesStore;
import app.user.UserService;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Provider;

/**
 * The backend access token, kept in memory and in the preferences. tokenHash is the token's hash
 * times 31, compared by TokenAuthenticator with the token a request carried. Guarded by this.
 */
public final class TokenManager {
    public final PreferencesStore store;
    public final Provider tokenSource;
    public final AtomicBoolean refreshing = new AtomicBoolean(false);
    public String token;
    public int tokenHash;

    public TokenManager(PreferencesStore store, Provider tokenSource) {
        this.store = store;
        this.tokenSource = tokenSource;
        // persist is false here because the value was just read from the store.
        applyToken(store.get(String.class, "", "nw_api_token"), false);
    }

    public final synchronized void applyToken(String token, boolean persist) {
        this.token = token == null ? "" : token;
        // Recomputed on every change, so it always matches the current token.
        this.tokenHash = this.token.hashCode() * 31;
        if (persist) {
            store.put(String.class, this.token, "nw_api_token");
        }
    }

    public final synchronized boolean isValid() {
        return !token.isEmpty();
    }

    public final synchronized void clear() {
        applyToken("", true);
    }

    /**
     * Exchanges a fresh Firebase ID token for a new backend token. A failed exchange keeps the
     * current token.
     */
    public final void refresh() {
        // A second caller returns at once while a refresh runs, without waiting for its token.
        if (!refreshing.compareAndSet(false, true)) {
            return;
        }
        try {
            // A null result is stored as empty, which clears the token; any exception is only
            // logged.
            applyToken(((UserService) tokenSource.get()).refreshBackendToken(), true);
        } catch (Exception e) {
            Log.w("TokenManager", "refresh token failed: " + e.getMessage());
        } finally {
            refreshing.set(false);
        }
    }
}
