package com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel;

import androidx.lifecycle.y0_2;

import app.address.AddressRepository;

import com.lanlalin.myip.ipaddress.speedtest.provider.local.LocalDatabase;

import app.database.AddressQueryCallable;
import app.database.AddressDao;

import l1.b0_2;
import l1.z_2;

public class AddressViewModel extends y0_2 {
    public final AddressDao addressDao;
    public final AddressRepository repository;

    public AddressViewModel(LocalDatabase database, AddressRepository repository) {
        this.addressDao = database.addressDao();
        this.repository = repository;
    }

    /**
     * Reruns whenever the addresses table changes. GROUP BY gives one row per hostname, and SQLite
     * does not define which duplicate row supplies the other columns.
     */
    public final b0_2 observeAddresses() {
        AddressDao dao = this.addressDao;
        z_2 query = z_2.v(0, "SELECT * FROM addresses GROUP BY hostname");
        return dao.database.e.b(new String[]{"addresses"}, new AddressQueryCallable(dao, query, 0));
    }
}
