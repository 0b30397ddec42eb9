/*
 * Makes one address the home default. Kind 0 reruns itself as kind 1 through runInTransaction, so
 * the clearHomeDefault and setHomeDefault calls commit or roll back together. Any other kind makes
 * the two DAO calls directly, with no transaction of its own.
 */
package app.address;

import com.lanlalin.myip.ipaddress.speedtest.provider.local.LocalDatabase;

import app.database.AddressEntity;

public final class AddressTask implements Runnable {
    public final int kind;
    public final AddressRepository repository;
    public final AddressEntity row;

    public AddressTask(AddressRepository repository, AddressEntity row, int kind) {
        this.kind = kind;
        this.repository = repository;
        this.row = row;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Reruns this task as kind 1 inside a transaction
                this.repository.database.runInTransaction(
                        new AddressTask(this.repository, this.row, 1));
                return;
            default:
                LocalDatabase database = this.repository.database;
                // Clears before setting, the same order AddressRepository uses when it hands over
                // a default.
                database.addressDao().clearHomeDefault();
                database.addressDao().setHomeDefault(this.row.getId());
        }
    }
}
