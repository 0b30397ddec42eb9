/*
 * Room-style DAO with two insert adapters. One saves looked-up GeoIP rows as ip, JSON text and
 * expiry time; the other saves map images as coordinates, expiry time and image bytes. Each public
 * method runs its adapter in its own transaction, after checking that the database is not in a
 * suspending transaction. Every nullable field binds SQL NULL when it is null, so a row with
 * missing values is still written.
 */
package geoipcache;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import cache.MapImageCache;

import com.lanlalin.myip.ipaddress.speedtest.provider.local.geoip.GeoIpRow;

import java.util.List;

/**
 * Writes of the two GeoIP cache tables, geo_ip_cache and geo_ip_map_cache. Reads are run by their
 * callers against database.
 */
public final class GeoIpCacheDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<GeoIpRow> insertGeoIpAdapter;
    public final EntityInsertionAdapter<MapImageCache> insertMapImageAdapter;

    public GeoIpCacheDao(RoomDatabase database) {
        this.database = database;
        // A newer lookup of the same ip replaces the cached row.
        this.insertGeoIpAdapter = new EntityInsertionAdapter<GeoIpRow>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `geo_ip_cache` (`ip`,`json`,`expiry_millis`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, GeoIpRow row) {
                // Columns are bound by position 1 to 3, matching their order in createQuery.
                if (row.ip == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, row.ip);
                }
                if (row.json == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, row.json);
                }
                if (row.expiryMillis == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, row.expiryMillis);
                }
            }
        };
        // lat and lon form a unique index, so a new image for the same place replaces the old.
        this.insertMapImageAdapter = new EntityInsertionAdapter<MapImageCache>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so an entity with id 0 and one with a
                // null id are inserted the same way.
                return "INSERT OR REPLACE INTO `geo_ip_map_cache` (`id`,`lat`,`lon`,`expiry_millis`,`image`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, MapImageCache image) {
                if (image.id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, image.id);
                }
                if (image.lat == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, image.lat);
                }
                if (image.lon == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, image.lon);
                }
                if (image.expiryMillis == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, image.expiryMillis);
                }
                if (image.image == null) {
                    statement.bindNull(5);
                } else {
                    // The image bytes are stored whole, as a BLOB in the row.
                    statement.bindBlob(5, image.image);
                }
            }
        };
    }

    /**
     * One transaction covers the whole list: either every row is stored or, if any insert throws,
     * none is.
     */
    public final void insertGeoIpRows(List<GeoIpRow> rows) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertGeoIpAdapter.insert(rows);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * The same transaction pattern for a single image; endTransaction in finally rolls back if the
     * insert throws.
     */
    public final void insertMapImage(MapImageCache image) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertMapImageAdapter.insert(image);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
