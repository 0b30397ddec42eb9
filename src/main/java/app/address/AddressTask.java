package app.address;

import com.lanlalin.myip.ipaddress.speedtest.provider.local.LocalDatabase;

import app.database.AddressEntity;

public final class AddressTask implements Runnable {
    public final int kind;
    public final AddressRepository repository;
    public final AddressEntity row;

    public AddressTask(AddressRepository addressRepository, AddressEntity addressEntity, int i) {
        this.kind = i;
        this.repository = addressRepository;
        this.row = addressEntity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kind 0 is the entry point and kind 1 does the work.
        switch (this.kind) {
            case 0:
                // Reruns this task as kind 1 inside a transaction
                AddressRepository addressRepository = this.repository;
                AddressEntity addressEntity = this.row;
                AddressTask addressTask = new AddressTask(addressRepository, addressEntity, 1);
                LocalDatabase localDatabase = addressRepository.database;
                localDatabase.runInTransaction(addressTask);
                return;
            default:
                // Clearing has to come before setting, or the new default would be cleared as
                // well. Inside the transaction, exactly this row is left as home default.
                LocalDatabase localDatabase2 = this.repository.database;
                localDatabase2.addressDao().clearHomeDefault();
                localDatabase2.addressDao().setHomeDefault(this.row.getId());
                return;
        }
    }
}
