/*
 * Exposes rows of the addresses table in LocalDatabase as Room LiveData queries, which run again
 * on each change to that table. repository is stored for callers and is not used here.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.room.RoomSQLiteQuery;

import app.address.AddressRepository;

import com.lanlalin.myip.ipaddress.speedtest.provider.local.LocalDatabase;

import app.database.AddressQueryCallable;
import app.database.AddressDao;

public class AddressViewModel extends ViewModel {
    public final AddressDao addressDao;
    public final AddressRepository repository;

    public AddressViewModel(LocalDatabase database, AddressRepository repository) {
        this.addressDao = database.addressDao();
        this.repository = repository;
    }

    public final LiveData observeAddresses() {
        // Groups by hostname, so each hostname gives one row; with SELECT *, SQLite takes the
        // other columns from one row of each group.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM addresses GROUP BY hostname", 0);
        // The false argument is Room's inTransaction flag, so the callable runs its query without
        // wrapping it in a transaction.
        return addressDao.db.getInvalidationTracker().createLiveData(new String[]{"addresses"},
                false, new AddressQueryCallable(addressDao, query, 0));
    }

    /**
     * The address with this id, again after every change of the addresses table; null when no row
     * has the id.
     */
    public final LiveData observeAddress(long id) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM addresses WHERE id = ?", 1);
        // Binds id to the single ? placeholder, which is 1-based in RoomSQLiteQuery; the query was
        // acquired with an argument count of 1 to match.
        query.bindLong(1, id);
        return addressDao.db.getInvalidationTracker().createLiveData(new String[]{"addresses"},
                false, new AddressQueryCallable(addressDao, query, 1));
    }
}
