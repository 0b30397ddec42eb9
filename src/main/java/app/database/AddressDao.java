/*
 * Runs the reads and writes on the addresses table through Room. Writes go through adapters and
 * shared statements that the constructor creates once and every call reuses, and each write runs
 * in its own transaction. Reads bind a pooled RoomSQLiteQuery, map the cursor rows to
 * AddressEntity and release the query. observeVisible instead hands its query to an
 * AddressQueryCallable, so Room can rerun it whenever the addresses table changes. setHomeDefault
 * only raises the flag on one row, so a caller that wants a single default row calls
 * clearHomeDefault first.
 */
package app.database;

import android.database.Cursor;

import java.util.List;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class AddressDao {
    public final RoomDatabase db;
    public final EntityUpdateAdapter updateAddressAdapter;
    public final AddressStatement deleteAddressStatement;
    public final AddressStatement setHomeDefaultStatement;
    public final AddressStatement clearHomeDefaultStatement;
    public final AddressInsertAdapter insertAddressAdapter;
    public final AddressInsertAdapter insertAbortAdapter;

    public AddressDao(RoomDatabase database) {
        this.db = database;
        // Kind numbers pick the SQL inside the shared adapter classes. Insert kind 0 is INSERT OR
        // IGNORE and kind 1 is INSERT OR ABORT; update kind 0 targets addresses; statement kinds
        // 0, 1 and 2 are delete, clear default and set default.
        this.insertAddressAdapter = new AddressInsertAdapter(database, 0);
        this.insertAbortAdapter = new AddressInsertAdapter(database, 1);
        this.updateAddressAdapter = new EntityUpdateAdapter(database, 0);
        this.deleteAddressStatement = new AddressStatement(database, 0);
        this.clearHomeDefaultStatement = new AddressStatement(database, 1);
        this.setHomeDefaultStatement = new AddressStatement(database, 2);
    }

    public final void update(AddressEntity address) {
        // Room's check runs before any statement is acquired, so a call it rejects leaves nothing
        // to release.
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            EntityUpdateAdapter entityUpdateAdapter = this.updateAddressAdapter;
            // The update binds all five columns and then the id again for the WHERE clause, so an
            // entity with a null id matches no row and the call finishes without changing
            // anything.
            SupportSQLiteStatement statement = entityUpdateAdapter.acquire();
            try {
                entityUpdateAdapter.bind(statement, address);
                statement.execute();
            } finally {
                // Released in finally, so the shared statement goes back to the adapter even when
                // execute throws; the transaction then ends without setTransactionSuccessful and
                // rolls back.
                entityUpdateAdapter.release(statement);
            }
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    public final List<Long> insertAll(List list) {
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        List<Long> insertAndReturnIdsList;
        try {
            // With INSERT OR IGNORE, a row that hits a constraint is skipped instead of failing
            // the batch. The returned list has one row id per element, in list order, and all
            // inserts commit together.
            insertAndReturnIdsList = this.insertAddressAdapter.insertAndReturnIdsList(list);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
        return insertAndReturnIdsList;
    }

    public final void setHomeDefault(long id) {
        this.db.assertNotSuspendingTransaction();
        SharedSQLiteStatement sharedStatement = this.setHomeDefaultStatement;
        SupportSQLiteStatement statement = sharedStatement.acquire();
        // The id is bound before beginTransaction; if execute throws, the finally block still ends
        // the transaction and then releases the statement.
        statement.bindLong(1, id);
        this.db.beginTransaction();
        try {
            statement.execute();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            sharedStatement.release(statement);
        }
    }

    public final void clearHomeDefault() {
        this.db.assertNotSuspendingTransaction();
        SharedSQLiteStatement sharedStatement = this.clearHomeDefaultStatement;
        SupportSQLiteStatement statement = sharedStatement.acquire();
        this.db.beginTransaction();
        try {
            // Resets only rows whose home_default is 1; rows holding 0 or NULL are left as they
            // are.
            statement.execute();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            sharedStatement.release(statement);
        }
    }

    public final LiveData observeVisible() {
        RoomSQLiteQuery query =
                RoomSQLiteQuery.acquire("SELECT * FROM addresses WHERE home_visibility = 1", 0);
        // The query is not released here. The callable owns it and may run it again each time the
        // tracker sees addresses change, so it releases the query only in its finalize; kind 2
        // selects its list branch.
        return this.db.getInvalidationTracker().createLiveData(new String[]{"addresses"}, false,
                new AddressQueryCallable(this, query, 2));
    }

    public final Integer countVisible() {
        // Stays null when the cursor has no row or the count column is NULL; otherwise it holds
        // the number of rows whose home_visibility is exactly 1.
        Integer count = null;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                "SELECT COUNT(id) FROM addresses WHERE home_visibility = 1", 0);
        this.db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.db, query, false, null);
        try {
            if (cursor.moveToFirst()) {
                if (!cursor.isNull(0)) {
                    count = Integer.valueOf(cursor.getInt(0));
                }
            }
            return count;
        } finally {
            cursor.close();
            // The pooled query is released after the cursor closes, on both the return path and
            // the exception path.
            query.release();
        }
    }

    public final AddressEntity findById(long id) {
        Boolean homeVisible;
        Boolean homeDefault;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM addresses WHERE id = ?", 1);
        query.bindLong(1, id);
        this.db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.db, query, false, null);
        try {
            int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int nameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int hostnameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "hostname");
            int visibilityColumn = CursorUtil.getColumnIndexOrThrow(cursor, "home_visibility");
            int defaultColumn = CursorUtil.getColumnIndexOrThrow(cursor, "home_default");
            AddressEntity addressEntity = null;
            // Returns null when no row has the id; otherwise the first row is mapped column by
            // column, and each NULL column gives a null field.
            if (cursor.moveToFirst()) {
                AddressEntity row = new AddressEntity();
                if (cursor.isNull(idColumn)) {
                    row.id = null;
                } else {
                    row.id = cursor.getLong(idColumn);
                }
                if (cursor.isNull(nameColumn)) {
                    row.name = null;
                } else {
                    row.name = cursor.getString(nameColumn);
                }
                if (cursor.isNull(hostnameColumn)) {
                    row.hostname = null;
                } else {
                    row.hostname = cursor.getString(hostnameColumn);
                }
                // Stored flags map back as NULL to null, 0 to false and any other integer to true;
                // for example, a stored 2 reads as true.
                Integer visibleFlag = cursor.isNull(visibilityColumn)
                        ? null : Integer.valueOf(cursor.getInt(visibilityColumn));
                if (visibleFlag == null) {
                    homeVisible = null;
                } else {
                    homeVisible = Boolean.valueOf(visibleFlag.intValue() != 0);
                }
                row.homeVisible = homeVisible;
                Integer defaultFlag = cursor.isNull(defaultColumn)
                        ? null : Integer.valueOf(cursor.getInt(defaultColumn));
                if (defaultFlag == null) {
                    homeDefault = null;
                } else {
                    homeDefault = Boolean.valueOf(defaultFlag.intValue() != 0);
                }
                row.homeDefault = homeDefault;
                addressEntity = row;
            }
            return addressEntity;
        } finally {
            cursor.close();
            query.release();
        }
    }

}
