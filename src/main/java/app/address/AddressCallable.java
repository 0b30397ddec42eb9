package app.address;

import app.database.AddressDao;
import app.database.AddressEntity;

import java.util.concurrent.Callable;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class AddressCallable implements Callable<Object> {
    /**
     * Kind 0 runs kind 1 inside a transaction and returns its result. Kind 1 deletes one address,
     * and it always returns null.
     */
    public final int kind;
    public final AddressRepository repository;
    public final long addressId;

    public AddressCallable(AddressRepository addressRepository, long j, int i) {
        this.kind = i;
        this.repository = addressRepository;
        this.addressId = j;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        switch (this.kind) {
            case 0:
                // Reruns this callable as kind 1 inside a transaction
                AddressRepository addressRepository = this.repository;
                long j = this.addressId;
                AddressCallable addressCallable = new AddressCallable(addressRepository, j, 1);
                RoomDatabase database = addressRepository.database;
                database.beginTransaction();
                try {
                    // An exception skips setTransactionSuccessful, so endTransaction rolls back
                    // the work of kind 1.
                    Object call = addressCallable.call();
                    database.setTransactionSuccessful();
                    return call;
                } finally {
                    database.endTransaction();
                }
            default:
                AddressDao addressDao = this.repository.database.addressDao();
                long j2 = this.addressId;
                AddressEntity findById = addressDao.findById(j2);
                if (findById == null) {
                    return null;
                }
                // Hiding first lets updateVisibility hand the home default to another visible
                // address before this row is deleted.
                if (findById.isHomeVisible()) {
                    this.repository.updateVisibility(findById, false);
                }
                RoomDatabase db = addressDao.db;
                // The delete must run off the main thread. This nests inside the transaction
                // opened by kind 0 when called from there.
                db.assertNotMainThread();
                SharedSQLiteStatement statement = addressDao.deleteAddressStatement;
                SupportSQLiteStatement stmt = statement.acquire();
                // The id binds to the statement's first parameter.
                stmt.bindLong(1, j2);
                db.beginTransaction();
                try {
                    stmt.executeUpdateDelete();
                    db.setTransactionSuccessful();
                    return null;
                } finally {
                    db.endTransaction();
                    // The statement is released even when the delete throws, after the transaction
                    // has ended.
                    statement.release(stmt);
                }
        }
    }
}
