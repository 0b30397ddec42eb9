/*
 * Deletes one address by id, first hiding it through AddressRepository.updateVisibility so that a
 * home default it holds can move to another visible address. Kind 0 builds a kind-1 copy of itself
 * and runs it inside a Room transaction on the repository's database, so the visibility update and
 * the delete commit or roll back together. Any other kind does the work directly.
 */
package app.address;

import app.database.AddressDao;
import app.database.AddressEntity;

import java.util.concurrent.Callable;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class AddressCallable implements Callable<Object> {
    public final int kind;
    public final AddressRepository repository;
    public final long addressId;

    public AddressCallable(AddressRepository repository, long addressId, int kind) {
        this.kind = kind;
        this.repository = repository;
        this.addressId = addressId;
    }

    @Override
    public final Object call() {
        // Only kind 0 opens the outer transaction; any other kind relies on the caller for
        // atomicity, apart from the delete's own transaction.
        switch (this.kind) {
            case 0:
                // Reruns this callable as kind 1 inside a transaction
                AddressRepository addressRepository = this.repository;
                AddressCallable addressCallable =
                        new AddressCallable(addressRepository, this.addressId, 1);
                RoomDatabase database = addressRepository.database;
                database.beginTransaction();
                try {
                    Object result = addressCallable.call();
                    database.setTransactionSuccessful();
                    return result;
                } finally {
                    database.endTransaction();
                }
            default:
                AddressDao addressDao = this.repository.database.addressDao();
                AddressEntity address = addressDao.findById(this.addressId);
                // A missing row makes the call a no-op that returns null, with nothing hidden or
                // deleted.
                if (address == null) {
                    return null;
                }
                // Hiding before deleting lets updateVisibility hand the default to another address
                // while this row still exists.
                if (address.isHomeVisible()) {
                    this.repository.updateVisibility(address, false);
                }
                RoomDatabase db = addressDao.db;
                db.assertNotMainThread();
                SharedSQLiteStatement statement = addressDao.deleteAddressStatement;
                // The shared statement is bound with the id at index 1 and released in the finally
                // block after endTransaction, so it can be acquired again.
                SupportSQLiteStatement stmt = statement.acquire();
                stmt.bindLong(1, this.addressId);
                db.beginTransaction();
                try {
                    // Under kind 0 this transaction is nested in the outer one, so nothing is
                    // committed until the outer transaction ends successfully.
                    stmt.executeUpdateDelete();
                    db.setTransactionSuccessful();
                    return null;
                } finally {
                    db.endTransaction();
                    statement.release(stmt);
                }
        }
    }
}
