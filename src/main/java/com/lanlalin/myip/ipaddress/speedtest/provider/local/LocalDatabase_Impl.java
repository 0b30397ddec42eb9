package com.lanlalin.myip.ipaddress.speedtest.provider.local;

import android.content.Context;

import schema.SchemaDelegate;

import app.database.AddressDao;

import factory.OpenHelperFactory;

import configs.ConfigDao;

import dnstests.DnsTestDao;

import geoipcache.GeoIpCacheDao;

import util.Checks;

import geoipmapcache.GeoIpMapCacheDao;

import reporting.CrashReporter;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import persistence.ChangeTracker;
import persistence.DatabaseConfig;
import persistence.OpenHelperCallback;

import sqlite.HelperConfig;
import sqlite.HelperConfigBuilder;
import sqlite.SqlOpenHelper;

/**
 * Each DAO field is volatile so that a thread reading it outside the lock sees a fully built
 * instance.
 */
public final class LocalDatabase_Impl extends LocalDatabase {
    public volatile AddressDao addressDao;
    public volatile ConfigDao configDao;
    public volatile GeoIpCacheDao geoIpCacheDao;
    public volatile DnsTestDao dnsTestDao;
    public volatile GeoIpMapCacheDao geoIpMapCacheDao;

    @Override
    public final ChangeTracker createInvalidationTracker() {
        HashMap hashMap = new HashMap(0);
        HashMap hashMap2 = new HashMap(0);
        // Only these table names are watched for changes, so a new table needs adding here.
        return new ChangeTracker(this, hashMap, hashMap2, "addresses", "configs", "geo_ip_cache", "geo_ip_map_cache", "dns_test", "search_history");
    }

    @Override
    public final SqlOpenHelper createOpenHelper(DatabaseConfig config) {
        OpenHelperCallback callback = new OpenHelperCallback(config, new SchemaDelegate(this));
        Context context = config.context;
        // Fails fast on a null context before any helper is built.
        Checks.checkNotNull(context, "context");
        HelperConfigBuilder builder = new HelperConfigBuilder(context);
        String name = config.name;
        HelperConfig helperConfig = new HelperConfig(builder.context, name, callback);
        return ((OpenHelperFactory) config.openHelperFactory).create(helperConfig);
    }

    @Override
    public final List getAutoMigrations(LinkedHashMap linkedHashMap) {
        // No automatic migrations are registered, so this list is always empty.
        return Arrays.asList(new CrashReporter[0]);
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        // Returns a fresh empty set on every call.
        return new HashSet();
    }

    /**
     * Every DAO maps to an empty list, and a new DAO accessor needs an entry here too.
     */
    @Override
    public final Map getDaoMap() {
        HashMap hashMap = new HashMap();
        hashMap.put(AddressDao.class, Collections.emptyList());
        hashMap.put(ConfigDao.class, Collections.emptyList());
        hashMap.put(GeoIpCacheDao.class, Collections.emptyList());
        hashMap.put(DnsTestDao.class, Collections.emptyList());
        hashMap.put(GeoIpMapCacheDao.class, Collections.emptyList());
        return hashMap;
    }

    @Override
    public final AddressDao addressDao() {
        // Once the DAO exists, this path takes no lock. The null check is repeated inside the lock
        // so two racing callers never build two instances.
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
        // Same double-checked pattern as addressDao().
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
    public final GeoIpMapCacheDao geoIpMapCacheDao() {
        if (geoIpMapCacheDao != null) {
            return geoIpMapCacheDao;
        }
        synchronized (this) {
            if (geoIpMapCacheDao == null) {
                geoIpMapCacheDao = new GeoIpMapCacheDao(this);
            }
            return geoIpMapCacheDao;
        }
    }
}
