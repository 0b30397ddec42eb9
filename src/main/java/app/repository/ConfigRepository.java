/*
 * Holds the local database for configuration access and exposes DEFAULT_CONFIG, a single static
 * instance created when the class loads and shared by every caller.
 */
package app.repository;

import app.config.ConfigEntity;

import com.lanlalin.myip.ipaddress.speedtest.provider.local.LocalDatabase;

/**
 * Access to the stored configuration (table configs, row id 0).
 */
public final class ConfigRepository {
    /**
     * Used while no row is stored: display 0, timeout 1000 ms, interval 500 ms, DNS test max 300.
     */
    public static final ConfigEntity DEFAULT_CONFIG = new ConfigEntity(0, 0, 1000, 500, 300);

    public final LocalDatabase database;

    public ConfigRepository(LocalDatabase database) {
        this.database = database;
    }
}
