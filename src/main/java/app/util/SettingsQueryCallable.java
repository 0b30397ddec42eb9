/*
 * Runs a stored Room query on the calling thread each time call is invoked, and kind decides how
 * the first row is turned into a result. The same RoomSQLiteQuery is reused for every call, so one
 * instance can be rerun many times and owns the query until it is finalized.
 */
package app.util;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.concurrent.Callable;

import app.repository.ConfigRepository;
import configs.ConfigDao;
import geoipcache.GeoIpCacheDao;

/**
 * Query callables of the settings screen's live data. Kind 6 reads the config row through a
 * ConfigDao (the defaults while no row is stored); any other kind reads the single number of its
 * query (the map cache size) through a GeoIpCacheDao, null when the query gives NULL.
 */
public final class SettingsQueryCallable implements Callable<Object> {
    public final int kind;
    public final Object dao;
    public final RoomSQLiteQuery query;

    public SettingsQueryCallable(int kind, Object dao, RoomSQLiteQuery query) {
        this.kind = kind;
        this.dao = dao;
        this.query = query;
    }

    @Override
    public final Object call() {
        switch (kind) {
            case 6: {
                // The cursor is closed in the finally block even when reading the row throws, so
                // no call leaves a cursor open.
                Cursor cursor = DBUtil.query(((ConfigDao) dao).database, query, false, null);
                try {
                    // Only the first row is read, and any further rows are ignored.
                    return cursor.moveToFirst() ? ConfigDao.readConfig(cursor) : ConfigRepository.DEFAULT_CONFIG;
                } finally {
                    cursor.close();
                }
            }
            default: {
                Cursor cursor = DBUtil.query(((GeoIpCacheDao) dao).database, query, false, null);
                try {
                    Long value = null;
                    // An empty result and a NULL first column both return null rather than 0.
                    if (cursor.moveToFirst() && !cursor.isNull(0)) {
                        value = cursor.getLong(0);
                    }
                    return value;
                } finally {
                    cursor.close();
                }
            }
        }
    }

    /**
     * The query is kept for every rerun of the live data, so it is released only here.
     */
    @Override
    protected final void finalize() {
        query.release();
    }
}
