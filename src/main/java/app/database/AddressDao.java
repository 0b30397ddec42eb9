package app.database;

import android.database.Cursor;

import java.util.List;

import app.collections.IdList;
import app.dao.DaoSupport;
import app.persistence.BoundQuery;
import app.persistence.Database;
import app.persistence.LiveQuery;
import app.sql.SharedStatement;

import app.sqlite.BoundStatement;

/**
 * Each write checks assertNotSuspending before touching the database and runs inside a
 * transaction. Each read releases its bound query in finally.
 */
public final class AddressDao extends DaoSupport {
    public final Database db;
    public final EntityUpdateAdapter updateAddressAdapter;
    public final AddressStatement deleteAddressStatement;
    public final AddressStatement setHomeDefaultStatement;
    public final AddressStatement clearHomeDefaultStatement;
    public final AddressInsertAdapter insertAddressAdapter;
    public final AddressInsertAdapter insertAbortAdapter;

    public AddressDao(Database database) {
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
        this.db.assertNotSuspending();
        this.db.beginTransaction();
        try {
            EntityUpdateAdapter entityUpdateAdapter = this.updateAddressAdapter;
            // Acquired and released inside the transaction, so the statement is returned even when
            // execute throws.
            BoundStatement c = entityUpdateAdapter.acquire();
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

    public final IdList insertAll(List list) {
        this.db.assertNotSuspending();
        this.db.beginTransaction();
        IdList insertAndReturnIdsList;
        try {
            // The whole batch shares one transaction. An exception skips the success mark for
            // every row, not just the failing one.
            insertAndReturnIdsList = this.insertAddressAdapter.insertAndReturnIds(list);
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
        this.db.assertNotSuspending();
        SharedStatement sharedStatement = this.setHomeDefaultStatement;
        BoundStatement c = sharedStatement.acquire();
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
        this.db.assertNotSuspending();
        SharedStatement sharedStatement = this.clearHomeDefaultStatement;
        BoundStatement c = sharedStatement.acquire();
        this.db.beginTransaction();
        try {
            c.execute();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            sharedStatement.release(c);
        }
    }

    public final LiveQuery observeVisible() {
        // The live query reruns the callable whenever the addresses table changes. The bound query
        // is released by that callable's finalize, not here.
        BoundQuery v = BoundQuery.acquire(0, "SELECT * FROM addresses WHERE home_visibility = 1");
        return this.db.invalidationTracker.createLiveData(new String[]{"addresses"}, new AddressQueryCallable(this, v, 2));
    }

    /**
     * COUNT always yields one non-null row, so an empty table gives 0. Null appears only if no row
     * is read.
     */
    public final Integer countVisible() {
        Integer num = null;
        BoundQuery v = BoundQuery.acquire(0, "SELECT COUNT(id) FROM addresses WHERE home_visibility = 1");
        this.db.assertNotSuspending();
        Cursor H = DaoSupport.query(this.db, v);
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
        BoundQuery v = BoundQuery.acquire(1, "SELECT * FROM addresses WHERE id = ?");
        v.bindLong(1, j);
        this.db.assertNotSuspending();
        Cursor H = DaoSupport.query(this.db, v);
        try {
            int x = DaoSupport.columnIndex(H, "id");
            int x2 = DaoSupport.columnIndex(H, "name");
            int x3 = DaoSupport.columnIndex(H, "hostname");
            int x4 = DaoSupport.columnIndex(H, "home_visibility");
            int x5 = DaoSupport.columnIndex(H, "home_default");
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
