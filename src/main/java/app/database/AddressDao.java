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

/**
 * Each write checks assertNotSuspending before touching the database and runs inside a
 * transaction. Each read releases its bound query in finally.
 */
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
        this.insertAddressAdapter = new AddressInsertAdapter(database, 0);
        this.insertAbortAdapter = new AddressInsertAdapter(database, 1);
        this.updateAddressAdapter = new EntityUpdateAdapter(database, 0);
        this.deleteAddressStatement = new AddressStatement(database, 0);
        this.clearHomeDefaultStatement = new AddressStatement(database, 1);
        this.setHomeDefaultStatement = new AddressStatement(database, 2);
    }

    public final void update(Object o) {
        AddressEntity addressEntity2 = (AddressEntity) o;
        // Checked before the transaction opens, so a call from the wrong context fails without
        // starting one.
        this.db.assertNotSuspendingTransaction();
        this.db.beginTransaction();
        try {
            EntityUpdateAdapter entityUpdateAdapter = this.updateAddressAdapter;
            // Acquired and released inside the transaction, so the statement is returned even when
            // execute throws.
            SupportSQLiteStatement c = entityUpdateAdapter.acquire();
            try {
                entityUpdateAdapter.bind(c, addressEntity2);
                c.execute();
            } finally {
                entityUpdateAdapter.release(c);
            }
            // Skipped when execute throws, so endTransaction then closes the transaction without
            // marking it successful.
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
            // The whole batch shares one transaction. An exception skips the success mark for
            // every row, not just the failing one.
            insertAndReturnIdsList = this.insertAddressAdapter.insertAndReturnIdsList(list);
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
        return insertAndReturnIdsList;
    }

    /**
     * Marks only this id. Other rows keep their flag, which clearHomeDefault resets in its own
     * transaction.
     */
    public final void setHomeDefault(long j) {
        this.db.assertNotSuspendingTransaction();
        SharedSQLiteStatement sharedStatement = this.setHomeDefaultStatement;
        SupportSQLiteStatement c = sharedStatement.acquire();
        c.bindLong(1, j);
        this.db.beginTransaction();
        try {
            c.execute();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            // Released after the transaction ends, on both the success and failure paths.
            sharedStatement.release(c);
        }
    }

    public final void clearHomeDefault() {
        this.db.assertNotSuspendingTransaction();
        SharedSQLiteStatement sharedStatement = this.clearHomeDefaultStatement;
        SupportSQLiteStatement c = sharedStatement.acquire();
        this.db.beginTransaction();
        try {
            c.execute();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            sharedStatement.release(c);
        }
    }

    public final LiveData observeVisible() {
        // The live query reruns the callable whenever the addresses table changes. The bound query
        // is released by that callable's finalize, not here.
        RoomSQLiteQuery v = RoomSQLiteQuery.acquire("SELECT * FROM addresses WHERE home_visibility = 1", 0);
        return this.db.getInvalidationTracker().createLiveData(new String[]{"addresses"}, false, new AddressQueryCallable(this, v, 2));
    }

    /**
     * COUNT always yields one non-null row, so an empty table gives 0. Null appears only if no row
     * is read.
     */
    public final Integer countVisible() {
        Integer num = null;
        RoomSQLiteQuery v = RoomSQLiteQuery.acquire("SELECT COUNT(id) FROM addresses WHERE home_visibility = 1", 0);
        this.db.assertNotSuspendingTransaction();
        Cursor H = DBUtil.query(this.db, v, false, null);
        try {
            if (H.moveToFirst()) {
                if (!H.isNull(0)) {
                    num = Integer.valueOf(H.getInt(0));
                }
            }
            return num;
        } finally {
            H.close();
            v.release();
        }
    }

    public final AddressEntity findById(long j) {
        Boolean bool;
        Boolean bool2;
        RoomSQLiteQuery v = RoomSQLiteQuery.acquire("SELECT * FROM addresses WHERE id = ?", 1);
        v.bindLong(1, j);
        this.db.assertNotSuspendingTransaction();
        Cursor H = DBUtil.query(this.db, v, false, null);
        try {
            int x = CursorUtil.getColumnIndexOrThrow(H, "id");
            int x2 = CursorUtil.getColumnIndexOrThrow(H, "name");
            int x3 = CursorUtil.getColumnIndexOrThrow(H, "hostname");
            int x4 = CursorUtil.getColumnIndexOrThrow(H, "home_visibility");
            int x5 = CursorUtil.getColumnIndexOrThrow(H, "home_default");
            AddressEntity addressEntity = null;
            // An id with no matching row gives null.
            if (H.moveToFirst()) {
                AddressEntity addressEntity2 = new AddressEntity();
                if (H.isNull(x)) {
                    addressEntity2.id = null;
                } else {
                    addressEntity2.id = H.getLong(x);
                }
                if (H.isNull(x2)) {
                    addressEntity2.name = null;
                } else {
                    addressEntity2.name = H.getString(x2);
                }
                if (H.isNull(x3)) {
                    addressEntity2.hostname = null;
                } else {
                    addressEntity2.hostname = H.getString(x3);
                }
                Integer valueOf = H.isNull(x4) ? null : Integer.valueOf(H.getInt(x4));
                if (valueOf == null) {
                    bool = null;
                } else {
                    bool = Boolean.valueOf(valueOf.intValue() != 0);
                }
                addressEntity2.homeVisible = bool;
                Integer valueOf2 = H.isNull(x5) ? null : Integer.valueOf(H.getInt(x5));
                if (valueOf2 == null) {
                    bool2 = null;
                } else {
                    bool2 = Boolean.valueOf(valueOf2.intValue() != 0);
                }
                addressEntity2.homeDefault = bool2;
                addressEntity = addressEntity2;
            }
            return addressEntity;
        } finally {
            // The cursor is closed and the query released on every path, including mapping errors.
            H.close();
            v.release();
        }
    }

}
