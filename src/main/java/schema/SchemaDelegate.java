/*
 * Room's open helper calls into this delegate: createAllTables builds a fresh database, onCreate
 * then seeds it, onValidateSchema compares every table with hard-coded expectations, and
 * dropAllTables clears everything for a destructive migration. Each hook that Room also defines
 * for callbacks does its own work first and then forwards to the callbacks registered on the
 * database. The table definitions live in three places that must agree: the CREATE statements, the
 * validation expectations and the identity hash row.
 */
package schema;

import android.content.Context;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.lanlalin.myip.ipaddress.speedtest.R;
import com.lanlalin.myip.ipaddress.speedtest.provider.local.LocalDatabase_Impl;

import app.address.AddressRepository;
import app.background.TaskRunnable;
import app.database.AddressEntity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Schema of LocalDatabase, version 1: creates, drops and validates the six tables for the open
 * helper.
 */
public final class SchemaDelegate extends RoomOpenHelper.Delegate {
    /**
     * Supplies the callback list, the query executor and the open notification used by the hooks
     * below.
     */
    public final LocalDatabase_Impl database;
    /**
     * Used only in onCreate, to read the default_addresses array.
     */
    public final Context context;

    public SchemaDelegate(LocalDatabase_Impl database, Context context) {
        // Declares schema version 1 to the base Delegate.
        super(1);
        this.database = database;
        this.context = context;
    }

    /**
     * These statements and the expectations in onValidateSchema must describe the same tables.
     * Changing one without the other makes validation fail.
     */
    @Override
    public final void createAllTables(SupportSQLiteDatabase db) {
        // IF NOT EXISTS lets this run again on an existing database without touching tables or
        // indexes already there.
        db.execSQL("CREATE TABLE IF NOT EXISTS `addresses` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `name` TEXT, `hostname` TEXT, `home_visibility` INTEGER, `home_default` INTEGER)");
        // Unique on hostname, so no two addresses can share a host; the index name must match the
        // one in onValidateSchema.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_addresses_hostname` ON `addresses` (`hostname`)");
        // Unlike the other tables, configs names its key in a separate PRIMARY KEY clause and has
        // no AUTOINCREMENT.
        db.execSQL("CREATE TABLE IF NOT EXISTS `configs` (`id` INTEGER, `ping_primary_value` INTEGER, `ping_timeout` INTEGER, `ping_interval` INTEGER, `dns_max_test` INTEGER, PRIMARY KEY(`id`))");
        // geo_ip_cache is keyed by the IP text itself, so each IP has at most one row.
        db.execSQL("CREATE TABLE IF NOT EXISTS `geo_ip_cache` (`ip` TEXT NOT NULL, `json` TEXT, `expiry_millis` INTEGER, PRIMARY KEY(`ip`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `geo_ip_map_cache` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `lat` TEXT, `lon` TEXT, `expiry_millis` INTEGER, `image` BLOB)");
        // The unique pair allows one cached map per lat and lon combination, while the same lat
        // with another lon is allowed.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_geo_ip_map_cache_lat_lon` ON `geo_ip_map_cache` (`lat`, `lon`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `dns_test` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `created_date` INTEGER, `session_id` TEXT, `ip` TEXT, `hit` INTEGER)");
        // Within one session each IP can appear once, and the same IP in another session is a
        // separate row.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_dns_test_session_id_ip` ON `dns_test` (`session_id`, `ip`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `search_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `terms` TEXT)");
        // This unique index is what makes the DAO's INSERT OR REPLACE drop an older row with the
        // same terms.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_search_history_terms` ON `search_history` (`terms`)");
        // room_master_table is left out of dropAllTables, so the identity row survives a
        // destructive migration until the statement below replaces it.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps a single identity row, however often this
        // runs.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7321f04c2949892583526c77a08bc5cd')");
    }

    /**
     * Checks the tables in a fixed order and returns at the first mismatch, so the message names
     * only that table. Success carries a null message.
     */
    @Override
    public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Each map's capacity matches its column count and its keys are the column names.
        // TableInfo compares the maps as wholes, so an extra or missing column fails validation
        // too.
        HashMap addressesColumns = new HashMap(5);
        // The third and fourth arguments track the NOT NULL and PRIMARY KEY clauses in
        // createAllTables. Here id has no NOT NULL, so it is false, 1.
        addressesColumns.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        // Nullable columns outside the key get false, 0. The null fifth argument means no declared
        // default, and the last argument marks the column as coming from the entity definition.
        addressesColumns.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        addressesColumns.put("hostname",
                new TableInfo.Column("hostname", "TEXT", false, 0, null, 1));
        addressesColumns.put("home_visibility",
                new TableInfo.Column("home_visibility", "INTEGER", false, 0, null, 1));
        addressesColumns.put("home_default",
                new TableInfo.Column("home_default", "INTEGER", false, 0, null, 1));
        // No foreign keys are declared, so the expected set is empty.
        HashSet addressesForeignKeys = new HashSet(0);
        HashSet addressesIndices = new HashSet(1);
        // Each index's column list and order list must have the same length, one "ASC" per column.
        addressesIndices.add(new TableInfo.Index("index_addresses_hostname", true,
                Arrays.asList("hostname"), Arrays.asList("ASC")));
        TableInfo addressesExpected = new TableInfo("addresses",
                addressesColumns, addressesForeignKeys, addressesIndices);
        TableInfo addressesFound = TableInfo.read(db, "addresses");
        // On a mismatch the message embeds both descriptions, so the log shows exactly which
        // column or index differs.
        if (!addressesExpected.equals(addressesFound)) {
            return new RoomOpenHelper.ValidationResult(false, "addresses(com.lanlalin.myip.ipaddress.speedtest.provider.local.address.data.Address).\n Expected:\n" + addressesExpected + "\n Found:\n" + addressesFound);
        }
        HashMap configsColumns = new HashMap(5);
        // The key is at position 1 with notNull false, like addresses.id, because the CREATE
        // statement declares no NOT NULL.
        configsColumns.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
        configsColumns.put("ping_primary_value",
                new TableInfo.Column("ping_primary_value", "INTEGER", false, 0, null, 1));
        configsColumns.put("ping_timeout",
                new TableInfo.Column("ping_timeout", "INTEGER", false, 0, null, 1));
        configsColumns.put("ping_interval",
                new TableInfo.Column("ping_interval", "INTEGER", false, 0, null, 1));
        configsColumns.put("dns_max_test",
                new TableInfo.Column("dns_max_test", "INTEGER", false, 0, null, 1));
        // configs has neither foreign keys nor indexes, so both sets are empty.
        TableInfo configsExpected = new TableInfo("configs",
                configsColumns, new HashSet(0), new HashSet(0));
        TableInfo configsFound = TableInfo.read(db, "configs");
        if (!configsExpected.equals(configsFound)) {
            return new RoomOpenHelper.ValidationResult(false, "configs(com.lanlalin.myip.ipaddress.speedtest.provider.local.config.LocalConfig).\n Expected:\n" + configsExpected + "\n Found:\n" + configsFound);
        }
        HashMap geoIpColumns = new HashMap(3);
        // ip is the only declared NOT NULL column that is not an AUTOINCREMENT id, hence true.
        geoIpColumns.put("ip", new TableInfo.Column("ip", "TEXT", true, 1, null, 1));
        geoIpColumns.put("json", new TableInfo.Column("json", "TEXT", false, 0, null, 1));
        geoIpColumns.put("expiry_millis",
                new TableInfo.Column("expiry_millis", "INTEGER", false, 0, null, 1));
        TableInfo geoIpExpected = new TableInfo("geo_ip_cache",
                geoIpColumns, new HashSet(0), new HashSet(0));
        TableInfo geoIpFound = TableInfo.read(db, "geo_ip_cache");
        if (!geoIpExpected.equals(geoIpFound)) {
            return new RoomOpenHelper.ValidationResult(false, "geo_ip_cache(com.lanlalin.myip.ipaddress.speedtest.provider.local.geoip.GeoIpRow).\n Expected:\n" + geoIpExpected + "\n Found:\n" + geoIpFound);
        }
        HashMap geoIpMapColumns = new HashMap(5);
        // Here id is true, 1 because this table's id is declared NOT NULL in its CREATE statement.
        geoIpMapColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        geoIpMapColumns.put("lat", new TableInfo.Column("lat", "TEXT", false, 0, null, 1));
        geoIpMapColumns.put("lon", new TableInfo.Column("lon", "TEXT", false, 0, null, 1));
        geoIpMapColumns.put("expiry_millis",
                new TableInfo.Column("expiry_millis", "INTEGER", false, 0, null, 1));
        geoIpMapColumns.put("image", new TableInfo.Column("image", "BLOB", false, 0, null, 1));
        HashSet geoIpMapForeignKeys = new HashSet(0);
        HashSet geoIpMapIndices = new HashSet(1);
        // The column and order lists follow the index definition, lat before lon; reversing them
        // would not match the live index.
        geoIpMapIndices.add(new TableInfo.Index("index_geo_ip_map_cache_lat_lon", true,
                Arrays.asList("lat", "lon"), Arrays.asList("ASC", "ASC")));
        TableInfo geoIpMapExpected = new TableInfo("geo_ip_map_cache",
                geoIpMapColumns, geoIpMapForeignKeys, geoIpMapIndices);
        TableInfo geoIpMapFound = TableInfo.read(db, "geo_ip_map_cache");
        if (!geoIpMapExpected.equals(geoIpMapFound)) {
            return new RoomOpenHelper.ValidationResult(false, "geo_ip_map_cache(com.lanlalin.myip.ipaddress.speedtest.provider.local.geoip.GeoIpMapRow).\n Expected:\n" + geoIpMapExpected + "\n Found:\n" + geoIpMapFound);
        }
        HashMap dnsTestColumns = new HashMap(5);
        dnsTestColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        dnsTestColumns.put("created_date",
                new TableInfo.Column("created_date", "INTEGER", false, 0, null, 1));
        dnsTestColumns.put("session_id",
                new TableInfo.Column("session_id", "TEXT", false, 0, null, 1));
        dnsTestColumns.put("ip", new TableInfo.Column("ip", "TEXT", false, 0, null, 1));
        dnsTestColumns.put("hit", new TableInfo.Column("hit", "INTEGER", false, 0, null, 1));
        HashSet dnsTestForeignKeys = new HashSet(0);
        HashSet dnsTestIndices = new HashSet(1);
        // The index columns are session_id then ip, as in createAllTables.
        dnsTestIndices.add(new TableInfo.Index("index_dns_test_session_id_ip", true,
                Arrays.asList("session_id", "ip"), Arrays.asList("ASC", "ASC")));
        TableInfo dnsTestExpected = new TableInfo("dns_test",
                dnsTestColumns, dnsTestForeignKeys, dnsTestIndices);
        TableInfo dnsTestFound = TableInfo.read(db, "dns_test");
        if (!dnsTestExpected.equals(dnsTestFound)) {
            return new RoomOpenHelper.ValidationResult(false, "dns_test(com.lanlalin.myip.ipaddress.speedtest.provider.local.dnstest.DnsTestDataRow).\n Expected:\n" + dnsTestExpected + "\n Found:\n" + dnsTestFound);
        }
        HashMap searchHistoryColumns = new HashMap(2);
        // id is NOT NULL AUTOINCREMENT here, so it is true, 1, and terms stays nullable.
        searchHistoryColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        searchHistoryColumns.put("terms", new TableInfo.Column("terms", "TEXT", false, 0, null, 1));
        HashSet searchHistoryForeignKeys = new HashSet(0);
        HashSet searchHistoryIndices = new HashSet(1);
        // A unique index on terms, matching the one the DAO's replace behavior depends on.
        searchHistoryIndices.add(new TableInfo.Index("index_search_history_terms", true,
                Arrays.asList("terms"), Arrays.asList("ASC")));
        TableInfo searchHistoryExpected = new TableInfo("search_history",
                searchHistoryColumns, searchHistoryForeignKeys, searchHistoryIndices);
        TableInfo searchHistoryFound = TableInfo.read(db, "search_history");
        if (!searchHistoryExpected.equals(searchHistoryFound)) {
            return new RoomOpenHelper.ValidationResult(false, "search_history(com.lanlalin.myip.ipaddress.speedtest.provider.local.search.SearchHistoryRow).\n Expected:\n" + searchHistoryExpected + "\n Found:\n" + searchHistoryFound);
        }
        // Reached only when all six tables match; room_master_table is not checked here.
        return new RoomOpenHelper.ValidationResult(true, null);
    }

    @Override
    public final void dropAllTables(SupportSQLiteDatabase db) {
        // Drops the six data tables, and IF EXISTS skips any table that is missing.
        db.execSQL("DROP TABLE IF EXISTS `addresses`");
        db.execSQL("DROP TABLE IF EXISTS `configs`");
        db.execSQL("DROP TABLE IF EXISTS `geo_ip_cache`");
        db.execSQL("DROP TABLE IF EXISTS `geo_ip_map_cache`");
        db.execSQL("DROP TABLE IF EXISTS `dns_test`");
        db.execSQL("DROP TABLE IF EXISTS `search_history`");
        // Callbacks hear of the destructive migration only after the tables are gone.
        List<? extends RoomDatabase.Callback> callbacks = database.getCallbacks();
        // getCallbacks can return null when no callbacks were registered, hence the guard here and
        // in the other hooks.
        if (callbacks != null) {
            for (RoomDatabase.Callback callback : callbacks) {
                callback.onDestructiveMigration(db);
            }
        }
    }

    @Override
    public final void onCreate(SupportSQLiteDatabase db) {
        // A new database starts with the addresses of the default_addresses setting shown on
        // Home, the first one as the home default. The insert runs once the open has finished,
        // off this thread.
        String[] hosts = context.getResources().getStringArray(R.array.default_addresses);
        // With three configured hosts the flags come out true, false, false; an empty array yields
        // no entities, but the task still runs.
        AddressEntity[] addresses = new AddressEntity[hosts.length];
        for (int i = 0; i < hosts.length; i++) {
            // Hosts must be distinct, since hostname carries a unique index.
            addresses[i] = new AddressEntity(null, hosts[i], i == 0);
        }
        database.getQueryExecutor().execute(new TaskRunnable(17, new AddressRepository(database), addresses));
        List<? extends RoomDatabase.Callback> callbacks = database.getCallbacks();
        if (callbacks != null) {
            for (RoomDatabase.Callback callback : callbacks) {
                // Registered callbacks see onCreate after the seed task is queued, not after it
                // has run.
                callback.onCreate(db);
            }
        }
    }

    @Override
    public final void onOpen(SupportSQLiteDatabase db) {
        // Hands the opened database to Room so the invalidation tracker can watch the tables.
        database.onDatabaseOpened(db);
        List<? extends RoomDatabase.Callback> callbacks = database.getCallbacks();
        if (callbacks != null) {
            for (RoomDatabase.Callback callback : callbacks) {
                // Registered callbacks run after the open has been handed to Room above.
                callback.onOpen(db);
            }
        }
    }

    @Override
    public final void onPreMigrate(SupportSQLiteDatabase db) {
        // Removes Room's FTS content sync triggers, found by their name prefix, before any
        // migration runs.
        DBUtil.dropFtsSyncTriggers(db);
    }
}
