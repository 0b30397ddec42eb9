/*
 * Writes the user id under user_id as a String through the store; a null id removes the key,
 * because PreferencesStore.put removes the key when given null.
 */
package app.preferences;

/**
 * The app's settings over one PreferencesStore (keys such as user_accepted_terms, user_id,
 * nw_api_timeout_until, exp_rating_*).
 */
public final class LocalPrefs {
    public final PreferencesStore store;

    public LocalPrefs(PreferencesStore store) {
        this.store = store;
    }

    public final void setUserId(String userId) {
        store.put(String.class, userId, "user_id");
    }
}
