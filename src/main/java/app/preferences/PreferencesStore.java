/*
 * Reads and writes single values in one private SharedPreferences file named after the package.
 * Both methods are synchronized on the store, so a read never interleaves with a write made
 * through the same instance. get returns the default for an absent key before it looks at the
 * type, and put removes the key when given null.
 */
package app.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed key/value store over the app's default SharedPreferences. The type picks the getter and
 * setter; a missing key gives the default.
 */
public final class PreferencesStore {
    public final Context context;
    public final SharedPreferences preferences;

    public PreferencesStore(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public synchronized <T> T get(Class<T> type, T defaultValue, String key) {
        // Checked first, so an absent key returns the default even for an unsupported type, and a
        // null default never reaches the unboxing below.
        if (!preferences.contains(key)) {
            return defaultValue;
        }
        Object value;
        if (type == Boolean.class) {
            // This fallback is never used because the key exists; it only has to be a legal
            // primitive, which is why a null default becomes false or 0.
            value = preferences.getBoolean(key, defaultValue != null && (Boolean) defaultValue);
        } else if (type == Integer.class) {
            value = preferences.getInt(key, defaultValue == null ? 0 : (Integer) defaultValue);
        } else if (type == Long.class) {
            value = preferences.getLong(key, defaultValue == null ? 0L : (Long) defaultValue);
        } else if (type == Float.class) {
            value = preferences.getFloat(key, defaultValue == null ? 0f : (Float) defaultValue);
        } else if (type == String.class) {
            value = preferences.getString(key, (String) defaultValue);
        } else {
            throw new IllegalArgumentException("Unsupported preference type " + type.getName());
        }
        // If the key was stored with a different type, SharedPreferences throws ClassCastException
        // in the getter above, before this cast runs.
        return type.cast(value);
    }

    public synchronized <T> void put(Class<T> type, T value, String key) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value == null) {
            editor.remove(key);
        } else if (type == Boolean.class) {
            editor.putBoolean(key, (Boolean) value);
        } else if (type == Integer.class) {
            editor.putInt(key, (Integer) value);
        } else if (type == Long.class) {
            editor.putLong(key, (Long) value);
        } else if (type == Float.class) {
            editor.putFloat(key, (Float) value);
        } else if (type == String.class) {
            editor.putString(key, (String) value);
        } else {
            throw new IllegalArgumentException("Unsupported preference type " + type.getName());
        }
        // commit writes synchronously, so the value is persisted before put returns.
        editor.commit();
    }
}
