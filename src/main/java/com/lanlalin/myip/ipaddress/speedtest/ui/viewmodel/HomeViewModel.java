package com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel;

import androidx.lifecycle.e0_2;
import androidx.lifecycle.y0_2;

import app.address.AddressRepository;

import com.lanlalin.myip.ipaddress.speedtest.provider.local.LocalDatabase;

import app.database.AddressEntity;

import java.util.HashMap;

import app.ui.callbacks.ResultObserver;

public class HomeViewModel extends y0_2 {
    public final LocalDatabase database;
    public final AddressRepository ipRepository;
    public final ResultObserver observer;
    public AddressEntity addressSource;
    public final HashMap cache;
    public final e0_2 ipInfo;
    public final e0_2 dnsInfo;

    public HomeViewModel(LocalDatabase database, AddressRepository ipRepository) {
        this.cache = new HashMap<>();
        this.ipInfo = new e0_2();
        this.dnsInfo = new e0_2();
        this.observer = new ResultObserver(this, 6);
        this.database = database;
        this.ipRepository = ipRepository;
        // The same ResultObserver instance is removed in c(). That removal only works if
        // observeVisible() returns the same source both times.
        database.addressDao().observeVisible().f(this.observer);
    }

    @Override
    public final void c() {
        database.addressDao().observeVisible().j(this.observer);
    }
}
