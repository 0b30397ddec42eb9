/*
 * Shows or hides one address inside a single transaction. Before showing, it counts the visible
 * addresses and throws AddressUpdateException(2) when eight or more already are. Otherwise it
 * loads the row and calls AddressRepository.updateVisibility only when the stored flag differs
 * from the request. A missing id still commits an empty transaction.
 */
package app.address;

import com.lanlalin.myip.ipaddress.speedtest.provider.local.LocalDatabase;
import com.lanlalin.myip.ipaddress.speedtest.provider.local.address.AddressUpdateException;

import app.database.AddressDao;
import app.database.AddressEntity;

import task.CallableTask;

public final class SetAddressVisibilityTask implements CallableTask {
    public final AddressRepository repository;
    public final boolean visible;
    public final long addressId;

    public SetAddressVisibilityTask(AddressRepository repository, boolean visible, long addressId) {
        this.repository = repository;
        this.visible = visible;
        this.addressId = addressId;
    }

    @Override
    public final void run() throws AddressUpdateException {
        LocalDatabase localDatabase = this.repository.database;
        localDatabase.beginTransaction();
        try {
            AddressDao addressDao = localDatabase.addressDao();
            // At most 8 addresses may be visible at once
            if (visible && addressDao.countVisible().intValue() >= 8) {
                throw new AddressUpdateException(2);
            }
            AddressEntity address = addressDao.findById(this.addressId);
            if (address != null) {
                Boolean homeVisible = address.homeVisible;
                // A null stored flag counts as different and is always written; an unchanged flag
                // skips both the write and any default handover.
                if (homeVisible == null || homeVisible.booleanValue() != visible) {
                    this.repository.updateVisibility(address, visible);
                }
            }
            localDatabase.setTransactionSuccessful();
        } finally {
            localDatabase.endTransaction();
        }
    }
}
