/*
 * Room-style DAO for the single settings row in configs. getConfig reads row 0 with a one-shot
 * query. loadConfig builds on it by inserting a default row when none exists, through insert,
 * which wraps the insert adapter in a transaction. readConfig and bindInteger do the column
 * mapping in both directions, turning SQL NULL into Java null and back. Each call checks that it
 * is not inside a suspending transaction before it touches the shared RoomDatabase.
 */
package configs;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.config.ConfigEntity;
import app.database.EntityUpdateAdapter;
import app.repository.ConfigRepository;

/**
 * DAO of table configs, whose only row has id 0. It also holds the statement that clears the map
 * cache (geo_ip_map_cache), which the settings screen runs from its "clear cache" row.
 */
public final class ConfigDao {
    public final RoomDatabase database;
    public final EntityUpdateAdapter updateAdapter;
    public final EntityInsertionAdapter<ConfigEntity> insertAdapter;
    public final SharedSQLiteStatement clearMapCacheStatement;

    public ConfigDao(RoomDatabase database) {
        this.database = database;
        this.updateAdapter = new EntityUpdateAdapter(database, 1);
        // The column order in the query must match the bind indexes 1 to 5 below.
        this.insertAdapter = new EntityInsertionAdapter<ConfigEntity>(database) {
            @Override
            public String createQuery() {
                // OR IGNORE keeps a row 0 that already exists
                return "INSERT OR IGNORE INTO `configs` (`id`,`ping_primary_value`,`ping_timeout`,`ping_interval`,`dns_max_test`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ConfigEntity entity) {
                bindInteger(statement, 1, entity.id);
                bindInteger(statement, 2, entity.pingPrimaryValue);
                bindInteger(statement, 3, entity.pingTimeout);
                bindInteger(statement, 4, entity.pingInterval);
                bindInteger(statement, 5, entity.dnsMaxTest);
            }
        };
        this.clearMapCacheStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM geo_ip_map_cache";
            }
        };
    }

    /**
     * Binds a nullable Integer. null becomes SQL NULL; any other value is widened to long, so 3000
     * binds as 3000L.
     */
    public static void bindInteger(SupportSQLiteStatement statement, int index, Integer value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindLong(index, value.intValue());
        }
    }

    /**
     * Reads the current row of a configs cursor. Missing or NULL columns stay null.
     */
    public static ConfigEntity readConfig(Cursor cursor) {
        // Column indexes are looked up by name, so the mapping does not depend on the column order
        // that SELECT * returns.
        int id = CursorUtil.getColumnIndexOrThrow(cursor, "id");
        int primaryValue = CursorUtil.getColumnIndexOrThrow(cursor, "ping_primary_value");
        int timeout = CursorUtil.getColumnIndexOrThrow(cursor, "ping_timeout");
        int interval = CursorUtil.getColumnIndexOrThrow(cursor, "ping_interval");
        int dnsMaxTest = CursorUtil.getColumnIndexOrThrow(cursor, "dns_max_test");
        ConfigEntity config = new ConfigEntity();
        config.id = cursor.isNull(id) ? null : cursor.getInt(id);
        config.pingPrimaryValue = cursor.isNull(primaryValue) ? null : cursor.getInt(primaryValue);
        config.pingTimeout = cursor.isNull(timeout) ? null : cursor.getInt(timeout);
        config.pingInterval = cursor.isNull(interval) ? null : cursor.getInt(interval);
        config.dnsMaxTest = cursor.isNull(dnsMaxTest) ? null : cursor.getInt(dnsMaxTest);
        return config;
    }

    /**
     * The stored row, or null while nothing has been saved yet.
     */
    public final ConfigEntity getConfig() {
        // There are no bind arguments because the id 0 is written into the SQL text.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM configs WHERE id = 0", 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            // Only the first matching row is read. The cursor and the query are released in
            // finally even if reading throws, so the pooled query object always goes back to Room.
            return cursor.moveToFirst() ? readConfig(cursor) : null;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * The stored row for an update. On the first save there is none yet: row 0 is inserted with
     * the default values and returned, so the update that follows has a row to change.
     */
    public final ConfigEntity loadConfig() {
        ConfigEntity config = getConfig();
        if (config == null) {
            ConfigEntity defaults = ConfigRepository.DEFAULT_CONFIG;
            // The new row copies every value from DEFAULT_CONFIG but forces id 0, the id that
            // getConfig looks up.
            config = new ConfigEntity(0, defaults.pingPrimaryValue, defaults.pingTimeout,
                    defaults.pingInterval, defaults.dnsMaxTest);
            // If a row 0 was created in the meantime, OR IGNORE makes this insert do nothing; the
            // object returned then holds the defaults rather than that row.
            insert(config);
        }
        return config;
    }

    public final void insert(ConfigEntity config) {
        database.assertNotSuspendingTransaction();
        // setTransactionSuccessful is reached only if the insert does not throw. endTransaction in
        // finally then commits; otherwise it rolls back.
        database.beginTransaction();
        try {
            insertAdapter.insert(config);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
