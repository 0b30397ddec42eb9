/*
 * Task that, when run, passes the held address to update on the address DAO of the repository's
 * database; constructing it only stores the two references.
 */
package app.address;

import app.database.AddressEntity;

import task.CallableTask;

/**
 * Writes an edited address back to its row. A host name already used by another row fails the
 * task with the constraint error.
 */
public final class UpdateAddressTask implements CallableTask {
    public final AddressRepository repository;
    public final AddressEntity address;

    public UpdateAddressTask(AddressRepository repository, AddressEntity address) {
        this.repository = repository;
        this.address = address;
    }

    @Override
    public final void run() {
        repository.database.addressDao().update(address);
    }
}
