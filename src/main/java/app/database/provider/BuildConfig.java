package app.database.provider;

public final class BuildConfig {
    // Debug build: the integrity check sends "test_token" instead of asking Play Integrity.
    public static final boolean DEBUG = true;
}
