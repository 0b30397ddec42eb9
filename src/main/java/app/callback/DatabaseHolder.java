/*
 * Wraps the app's LocalDatabase in a final field so the DNS test screen can read its stored
 * sessions.
 */
package app.callback;

import com.lanlalin.myip.ipaddress.speedtest.provider.local.LocalDatabase;

/**
 * Gives the DNS test screen its stored sessions (table dns_test).
 */
public final class DatabaseHolder {
    public final LocalDatabase database;

    public DatabaseHolder(LocalDatabase localDb) {
        this.database = localDb;
    }
}
