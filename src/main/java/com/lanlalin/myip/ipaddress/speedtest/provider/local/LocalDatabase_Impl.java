/*
 * Concrete Room database that ties the six tables addresses, configs, geo_ip_cache,
 * geo_ip_map_cache, dns_test and search_history to five DAOs. createOpenHelper gives Room's open
 * helper a SchemaDelegate and a schema identity hash, and onDatabaseOpened stores the opened
 * handle and starts invalidation tracking on it. Each DAO getter builds its DAO on first use and
 * caches it, so every later call returns the same instance. clearAllTables empties every table in
 * one transaction and then compacts the file.
 */
package com.lanlalin.myip.ipaddress.speedtest.provider.local;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import schema.SchemaDelegate;

import app.database.AddressDao;

import configs.ConfigDao;

import dnstests.DnsTestDao;

import geoipcache.GeoIpCacheDao;

import util.Checks;

import history.SearchHistoryDao;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LocalDatabase_Impl extends LocalDatabase {
    /**
     * Volatile so that the unlocked first check in each getter sees a DAO that another thread has
     * fully built.
     */
    public volatile AddressDao addressDao;
    public volatile ConfigDao configDao;
    public volatile GeoIpCacheDao geoIpCacheDao;
    public volatile DnsTestDao dnsTestDao;
    public volatile SearchHistoryDao searchHistoryDao;

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // No FTS shadow tables or views are tracked, so both maps are empty.
        HashMap shadowTablesMap = new HashMap(0);
        HashMap viewTables = new HashMap(0);
        // Observers can watch only the tables listed here, so a table added to the schema but
        // missing from this list would not signal changes.
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "addresses", "configs",
                "geo_ip_cache", "geo_ip_map_cache", "dns_test", "search_history");
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // RoomOpenHelper compares this hash with the one stored in the file to detect a schema
        // change, so it has to change whenever SchemaDelegate's schema does.
        RoomOpenHelper callback = new RoomOpenHelper(config, new SchemaDelegate(this, config.context), "7321f04c2949892583526c77a08bc5cd");
        Context context = config.context;
        // Fails early when the configuration has no context, because the helper builder needs one.
        Checks.checkNotNull(context, "context");
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(context);
        SupportSQLiteOpenHelper.Configuration helperConfig =
                builder.name(config.name).callback(callback).build();
        // The factory from the configuration builds the actual helper, which keeps this class
        // independent of the SQLite implementation.
        return config.sqliteOpenHelperFactory.create(helperConfig);
    }

    @Override
    public final List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No auto-migrations are declared, so this list is empty, and so is the spec set below.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Every DAO maps to an empty list because none of them needs a type converter.
        HashMap<Class<?>, List<Class<?>>> typeConverters = new HashMap<>();
        typeConverters.put(AddressDao.class, Collections.emptyList());
        typeConverters.put(ConfigDao.class, Collections.emptyList());
        typeConverters.put(GeoIpCacheDao.class, Collections.emptyList());
        typeConverters.put(DnsTestDao.class, Collections.emptyList());
        typeConverters.put(SearchHistoryDao.class, Collections.emptyList());
        return typeConverters;
    }

    @Override
    public final AddressDao addressDao() {
        // This is double-checked lazy creation. The fast path returns the cached DAO without
        // locking, and the recheck inside the lock means two threads racing on first use still
        // build only one DAO.
        if (addressDao != null) {
            return addressDao;
        }
        synchronized (this) {
            if (addressDao == null) {
                addressDao = new AddressDao(this);
            }
            return addressDao;
        }
    }

    @Override
    public final DnsTestDao dnsTestDao() {
        // Uses the same double-checked pattern as addressDao().
        if (dnsTestDao != null) {
            return dnsTestDao;
        }
        synchronized (this) {
            if (dnsTestDao == null) {
                dnsTestDao = new DnsTestDao(this);
            }
            return dnsTestDao;
        }
    }

    @Override
    public final GeoIpCacheDao geoIpCacheDao() {
        // Uses the same double-checked pattern as addressDao().
        if (geoIpCacheDao != null) {
            return geoIpCacheDao;
        }
        synchronized (this) {
            if (geoIpCacheDao == null) {
                geoIpCacheDao = new GeoIpCacheDao(this);
            }
            return geoIpCacheDao;
        }
    }

    @Override
    public final ConfigDao configDao() {
        // Uses the same double-checked pattern as addressDao().
        if (configDao != null) {
            return configDao;
        }
        synchronized (this) {
            if (configDao == null) {
                configDao = new ConfigDao(this);
            }
            return configDao;
        }
    }

    @Override
    public final SearchHistoryDao searchHistoryDao() {
        // Uses the same double-checked pattern as addressDao().
        if (searchHistoryDao != null) {
            return searchHistoryDao;
        }
        synchronized (this) {
            if (searchHistoryDao == null) {
                searchHistoryDao = new SearchHistoryDao(this);
            }
            return searchHistoryDao;
        }
    }

    @Override
    public final void clearAllTables() {
        // Room rejects this call on the main thread because the deletes and VACUUM block on disk
        // I/O.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // All six deletes share one transaction, so if any statement throws, none of the
            // tables is emptied.
            super.beginTransaction();
            db.execSQL("DELETE FROM `addresses`");
            db.execSQL("DELETE FROM `configs`");
            db.execSQL("DELETE FROM `geo_ip_cache`");
            db.execSQL("DELETE FROM `geo_ip_map_cache`");
            db.execSQL("DELETE FROM `dns_test`");
            db.execSQL("DELETE FROM `search_history`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction runs even on failure, and it rolls back if setTransactionSuccessful
            // was not reached.
            super.endTransaction();
            // A full WAL checkpoint copies the log back into the main file before VACUUM rebuilds
            // it.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite cannot run VACUUM inside a transaction, so it is skipped while an outer
            // transaction is still open on this connection.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Callbacks registered on the builder, run by SchemaDelegate on create, open and destructive
     * migration.
     */
    public final List<? extends Callback> getCallbacks() {
        return mCallbacks;
    }

    /**
     * Called by SchemaDelegate once the open helper has opened the file.
     */
    public final void onDatabaseOpened(SupportSQLiteDatabase db) {
        // Stores the handle that Room's base class uses for later queries, and then sets up the
        // invalidation tracker on the same handle.
        mDatabase = db;
        internalInitInvalidationTracker(db);
    }
}
