/*
 * Database implementation that exposes seven DAO objects and supplies the table names and open
 * helper its base class asks for. Each DAO is created lazily on first request and then reused for
 * the life of this instance, using a volatile field and double-checked locking on the database
 * object. The declared tables are alerts, addresses, ip, geoip, geoip_map, dns_test and
 * search_history.
 */
package com.lanlalin.myip.ipaddress.speedtest.provider.common.database;

import A.a_2;

import A0.o_2;
import A0.z_2;

import alert.AlertDao;

import android.content.Context;

import dnstest.DnsTestDao;

import geoipmap.GeoIpMapDao;

import ip.IpDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lookup.AddressDao;
import lookup.GeoIpDao;
import lookup.SearchHistoryDao;

import s4.h;

public final class Database_Impl extends Database {
    /**
     * Volatile so a thread that reads a non-null DAO without locking also sees it fully
     * constructed; the other six fields rely on the same rule.
     */
    public volatile AddressDao _addressDao;
    public volatile AlertDao _alertDao;
    public volatile DnsTestDao _dnsTestDao;
    public volatile GeoIpDao _geoIpDao;
    public volatile GeoIpMapDao _geoIpMapDao;
    public volatile IpDao _ipDao;
    public volatile SearchHistoryDao _searchHistoryDao;

    @Override
    public final Map o() {
        HashMap hashMap = new HashMap();
        hashMap.put(IpDao.class, Collections.emptyList());
        hashMap.put(GeoIpDao.class, Collections.emptyList());
        hashMap.put(SearchHistoryDao.class, Collections.emptyList());
        hashMap.put(AddressDao.class, Collections.emptyList());
        hashMap.put(GeoIpMapDao.class, Collections.emptyList());
        hashMap.put(AlertDao.class, Collections.emptyList());
        hashMap.put(DnsTestDao.class, Collections.emptyList());
        return hashMap;
    }

    @Override
    public final Set n() {
        return new HashSet();
    }

    @Override
    public final o_2 d() {
        // Built from this database, two empty maps and the seven table names.
        return new o_2(this, new HashMap(0), new HashMap(0), "alerts", "addresses", "ip", "geoip", "geoip_map", "dns_test", "search_history");
    }

    @Override
    public final D0.b_2 e(A0.b_2 config) {
        z_2 openHelperCallback = new z_2(config, new a_2(this, 28));
        Context context = config.a;
        h.f(context, "context");
        // Calling getClass on config.c throws a NullPointerException when it is null, so a missing
        // value fails here before the helper is created.
        config.c.getClass();
        return new E0.h(context, config.b, openHelperCallback);
    }

    @Override
    public final List h(LinkedHashMap linkedHashMap) {
        return new ArrayList();
    }

    @Override
    public final AlertDao alertDao() {
        // The first check avoids locking once the DAO exists; the second, under the lock, makes
        // racing threads share a single instance instead of each creating one.
        AlertDao dao;
        if (this._alertDao != null) {
            return this._alertDao;
        }
        synchronized (this) {
            if (this._alertDao == null) {
                this._alertDao = new AlertDao(this);
            }
            dao = this._alertDao;
        }
        return dao;
    }

    @Override
    public final AddressDao addressDao() {
        // Same lazy creation as alertDao, for AddressDao.
        AddressDao dao;
        if (this._addressDao != null) {
            return this._addressDao;
        }
        synchronized (this) {
            if (this._addressDao == null) {
                this._addressDao = new AddressDao(this);
            }
            dao = this._addressDao;
        }
        return dao;
    }

    @Override
    public final GeoIpDao geoIpDao() {
        // Same lazy creation as alertDao, for GeoIpDao.
        GeoIpDao dao;
        if (this._geoIpDao != null) {
            return this._geoIpDao;
        }
        synchronized (this) {
            if (this._geoIpDao == null) {
                this._geoIpDao = new GeoIpDao(this);
            }
            dao = this._geoIpDao;
        }
        return dao;
    }

    @Override
    public final IpDao ipDao() {
        // Same lazy creation as alertDao, for IpDao.
        IpDao dao;
        if (this._ipDao != null) {
            return this._ipDao;
        }
        synchronized (this) {
            if (this._ipDao == null) {
                this._ipDao = new IpDao(this);
            }
            dao = this._ipDao;
        }
        return dao;
    }

    @Override
    public final GeoIpMapDao geoIpMapDao() {
        // Same lazy creation as alertDao, for GeoIpMapDao.
        GeoIpMapDao dao;
        if (this._geoIpMapDao != null) {
            return this._geoIpMapDao;
        }
        synchronized (this) {
            if (this._geoIpMapDao == null) {
                this._geoIpMapDao = new GeoIpMapDao(this);
            }
            dao = this._geoIpMapDao;
        }
        return dao;
    }

    @Override
    public final DnsTestDao dnsTestDao() {
        // Same lazy creation as alertDao, for DnsTestDao.
        DnsTestDao dao;
        if (this._dnsTestDao != null) {
            return this._dnsTestDao;
        }
        synchronized (this) {
            if (this._dnsTestDao == null) {
                this._dnsTestDao = new DnsTestDao(this);
            }
            dao = this._dnsTestDao;
        }
        return dao;
    }

    @Override
    public final SearchHistoryDao searchHistoryDao() {
        // Same lazy creation as alertDao, for SearchHistoryDao; all seven getters lock on this
        // same database object.
        SearchHistoryDao dao;
        if (this._searchHistoryDao != null) {
            return this._searchHistoryDao;
        }
        synchronized (this) {
            if (this._searchHistoryDao == null) {
                this._searchHistoryDao = new SearchHistoryDao(this);
            }
            dao = this._searchHistoryDao;
        }
        return dao;
    }
}
