package app.address;

import com.lanlalin.myip.ipaddress.speedtest.provider.local.LocalDatabase;
import com.lanlalin.myip.ipaddress.speedtest.provider.local.address.AddressUpdateException;

import app.database.AddressDao;
import app.database.AddressEntity;

import task.CallableTask;

/**
 * Shows or hides one address inside its own transaction.
 */
public final class SetAddressVisibilityTask implements CallableTask {
    public final AddressRepository repository;
    public final boolean visible;
    public final long addressId;

    public SetAddressVisibilityTask(AddressRepository addressRepository, boolean z, long j) {
        this.repository = addressRepository;
        this.visible = z;
        this.addressId = j;
    }

    @Override
    public final void run() throws AddressUpdateException {
        AddressRepository addressRepository = this.repository;
        long id = this.addressId;
        LocalDatabase localDatabase = addressRepository.database;
        localDatabase.beginTransaction();
        try {
            AddressDao addressDao = localDatabase.addressDao();
            boolean visible = this.visible;
            // At most 8 addresses may be visible at once
            if (visible && addressDao.countVisible().intValue() >= 8) {
                throw new AddressUpdateException(2);
            }
            AddressEntity findById = addressDao.findById(id);
            // An unknown id changes nothing, but the transaction still commits.
            if (findById != null) {
                Boolean homeVisible = findById.homeVisible;
                // Stored value is rewritten only when it is null or differs from the request.
                if (homeVisible == null || homeVisible.booleanValue() != visible) {
                    addressRepository.updateVisibility(findById, visible);
                }
            }
            localDatabase.setTransactionSuccessful();
        } finally {
            localDatabase.endTransaction();
        }
    }
}
