/*
 * Supplies Room insert SQL and placeholder bindings for two tables, chosen by the kind fixed at
 * construction. Kinds 0 and 1 insert into addresses with IGNORE or ABORT conflict handling, and
 * any other value inserts into dns_test. Room builds the statement from createQuery and calls bind
 * for each entity, so bind must fill the placeholders in the query's column order. The object
 * passed must match the kind, or its cast throws ClassCastException.
 */
package app.database;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.dns.DnsTestEntity;

public final class AddressInsertAdapter extends EntityInsertionAdapter<Object> {
    public final int kind;

    public AddressInsertAdapter(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        switch (kind) {
            case 0:
                // On a conflict SQLite skips the row silently; kind 1 instead aborts the statement
                // and raises a constraint error.
                return "INSERT OR IGNORE INTO `addresses` (`id`,`name`,`hostname`,`home_visibility`,`home_default`) VALUES (?,?,?,?,?)";
            case 1:
                return "INSERT OR ABORT INTO `addresses` (`id`,`name`,`hostname`,`home_visibility`,`home_default`) VALUES (?,?,?,?,?)";
            default:
                return "INSERT OR IGNORE INTO `dns_test` (`id`,`created_date`,`session_id`,`ip`,`hit`) VALUES (nullif(?, 0),?,?,?,?)";
        }
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object obj) {
        switch (kind) {
            case 0:
            case 1:
                bindAddress(statement, (AddressEntity) obj);
                return;
            default:
                // Every kind other than 0 or 1 lands here, so the object must be a DnsTestEntity.
                DnsTestEntity dnsTest = (DnsTestEntity) obj;
                // 0 lets SQLite assign the id through nullif(?, 0).
                statement.bindLong(1, 0);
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
        }
    }

    public final void bindAddress(SupportSQLiteStatement statement, AddressEntity addressEntity) {
        // A null id binds NULL to the id column, and the name and hostname columns follow the same
        // null-to-NULL rule.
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
        Integer defaultFlag = null;
        // Booleans are stored as 1 or 0 and a null Boolean as NULL; for example, homeVisible true
        // with homeDefault null binds 1 and NULL at positions 4 and 5.
        Integer visibleFlag = addressEntity.homeVisible == null
                ? null : Integer.valueOf(addressEntity.homeVisible.booleanValue() ? 1 : 0);
        if (visibleFlag == null) {
            statement.bindNull(4);
        } else {
            statement.bindLong(4, visibleFlag.intValue());
        }
        if (addressEntity.homeDefault != null) {
            defaultFlag = Integer.valueOf(addressEntity.homeDefault.booleanValue() ? 1 : 0);
        }
        if (defaultFlag == null) {
            statement.bindNull(5);
        } else {
            statement.bindLong(5, defaultFlag.intValue());
        }
    }
}
