/*
 * Abstract Room database with one accessor per DAO. LocalDatabase_Impl supplies the bodies and
 * builds each DAO lazily, once, over the same database instance.
 */
package com.lanlalin.myip.ipaddress.speedtest.provider.local;

import app.database.AddressDao;

import dnstests.DnsTestDao;

import geoipcache.GeoIpCacheDao;

import configs.ConfigDao;

import history.SearchHistoryDao;

import androidx.room.RoomDatabase;

public abstract class LocalDatabase extends RoomDatabase {
    public abstract AddressDao addressDao();
    public abstract ConfigDao configDao();
    public abstract GeoIpCacheDao geoIpCacheDao();
    public abstract DnsTestDao dnsTestDao();
    public abstract SearchHistoryDao searchHistoryDao();
}
