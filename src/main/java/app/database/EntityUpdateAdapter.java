/*
 * Supplies Room UPDATE OR ABORT statements and their bindings for five tables, chosen by the kind
 * fixed at construction: 0 addresses, 1 configs, 2 dns_test, 3 geo_ip_cache and any other value
 * search_history. Each statement sets every column, key included, and repeats the key in the WHERE
 * clause. bind therefore fills the SET placeholders in column order and then binds the key once
 * more as the last placeholder. The object passed to bind must match the kind, or its cast throws
 * ClassCastException.
 */
package app.database;

import app.config.ConfigEntity;
import app.dns.DnsTestEntity;
import history.SearchHistoryEntity;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lanlalin.myip.ipaddress.speedtest.provider.local.geoip.GeoIpRow;

public final class EntityUpdateAdapter extends EntityDeletionOrUpdateAdapter<Object> {
    public final int kind;

    public EntityUpdateAdapter(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        switch (kind) {
            case 0:
                // OR ABORT makes a constraint violation, such as setting a key that another row
                // already holds, fail the statement and back out its changes.
                return "UPDATE OR ABORT `addresses` SET `id` = ?,`name` = ?,`hostname` = ?,`home_visibility` = ?,`home_default` = ? WHERE `id` = ?";
            case 1:
                return "UPDATE OR ABORT `configs` SET `id` = ?,`ping_primary_value` = ?,`ping_timeout` = ?,`ping_interval` = ?,`dns_max_test` = ? WHERE `id` = ?";
            case 2:
                return "UPDATE OR ABORT `dns_test` SET `id` = ?,`created_date` = ?,`session_id` = ?,`ip` = ?,`hit` = ? WHERE `id` = ?";
            case 3:
                return "UPDATE OR ABORT `geo_ip_cache` SET `ip` = ?,`json` = ?,`expiry_millis` = ? WHERE `ip` = ?";
            default:
                return "UPDATE OR ABORT `search_history` SET `id` = ?,`terms` = ? WHERE `id` = ?";
        }
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object obj) {
        switch (kind) {
            case 0:
                AddressEntity addressEntity = (AddressEntity) obj;
                // For id 5 the six placeholders receive 5, the name, the hostname, visibility 1 or
                // 0, default 1 or 0, and 5 again. A null id binds NULL to the WHERE placeholder,
                // which matches no row.
                if (addressEntity.id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, addressEntity.id);
                }
                if (addressEntity.name == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, addressEntity.name);
                }
                if (addressEntity.hostname == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, addressEntity.hostname);
                }
                // Booleans become 1 or 0, and a null Boolean becomes NULL.
                Integer visibleFlag = addressEntity.homeVisible == null
                        ? null : Integer.valueOf(addressEntity.homeVisible.booleanValue() ? 1 : 0);
                if (visibleFlag == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, visibleFlag.intValue());
                }
                Integer defaultFlag = addressEntity.homeDefault != null
                        ? Integer.valueOf(addressEntity.homeDefault.booleanValue() ? 1 : 0) : null;
                if (defaultFlag == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, defaultFlag.intValue());
                }
                if (addressEntity.id == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, addressEntity.id);
                }
                return;
            case 1:
                ConfigEntity configEntity = (ConfigEntity) obj;
                if (configEntity.id == null) {
                    statement.bindNull(1);
                } else {
                    // Config values are bound from intValue and widened to the long that bindLong
                    // takes; the id repeats at placeholder 6 for the WHERE clause.
                    statement.bindLong(1, configEntity.id.intValue());
                }
                if (configEntity.pingPrimaryValue == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, configEntity.pingPrimaryValue.intValue());
                }
                if (configEntity.pingTimeout == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, configEntity.pingTimeout.intValue());
                }
                if (configEntity.pingInterval == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, configEntity.pingInterval.intValue());
                }
                if (configEntity.dnsMaxTest == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, configEntity.dnsMaxTest.intValue());
                }
                if (configEntity.id == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, configEntity.id.intValue());
                }
                return;
            case 2:
                DnsTestEntity dnsTest = (DnsTestEntity) obj;
                // The id is bound directly at placeholder 1 and again at placeholder 6 for the
                // WHERE clause.
                statement.bindLong(1, dnsTest.id);
                if (dnsTest.createdDate == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, dnsTest.createdDate);
                }
                if (dnsTest.sessionId == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, dnsTest.sessionId);
                }
                if (dnsTest.ip == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, dnsTest.ip);
                }
                if (dnsTest.hit == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, dnsTest.hit.intValue());
                }
                statement.bindLong(6, dnsTest.id);
                return;
            case 3:
                // geo_ip_cache is keyed by ip rather than a numeric id, so ip fills both the first
                // SET placeholder and the fourth, the WHERE placeholder.
                GeoIpRow geoIpRow = (GeoIpRow) obj;
                if (geoIpRow.ip == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, geoIpRow.ip);
                }
                if (geoIpRow.json == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, geoIpRow.json);
                }
                if (geoIpRow.expiryMillis == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, geoIpRow.expiryMillis);
                }
                if (geoIpRow.ip == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, geoIpRow.ip);
                }
                return;
            default:
                // The table has only two columns, so the key repeats at placeholder 3.
                SearchHistoryEntity searchHistoryEntity = (SearchHistoryEntity) obj;
                if (searchHistoryEntity.id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, searchHistoryEntity.id);
                }
                if (searchHistoryEntity.terms == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, searchHistoryEntity.terms);
                }
                if (searchHistoryEntity.id == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, searchHistoryEntity.id);
                }
        }
    }
}
