/*
 * Holds home-screen state around the address table: a forever-observer on the visible addresses
 * from the DAO is attached in the constructor and detached in onCleared.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.address.AddressRepository;

import com.lanlalin.myip.ipaddress.speedtest.provider.local.LocalDatabase;

import app.database.AddressEntity;

import java.util.HashMap;

import app.ui.callbacks.ResultObserver;

public class HomeViewModel extends ViewModel {
    public final LocalDatabase database;
    public final AddressRepository addressRepository;
    public final ResultObserver observer;
    /**
     * Not assigned in this class; it stays null until a caller sets it.
     */
    public AddressEntity selectedAddress;
    public final HashMap cache;
    public final MutableLiveData homeAddresses;
    public final MutableLiveData selectedAddressData;
    public final LiveData visibleAddresses;

    public HomeViewModel(LocalDatabase database, AddressRepository addressRepository) {
        this.cache = new HashMap<>();
        this.homeAddresses = new MutableLiveData();
        this.selectedAddressData = new MutableLiveData();
        // Created before the LiveData is observed, so the same instance can later be passed to
        // removeObserver.
        this.observer = new ResultObserver(this, 6);
        this.database = database;
        this.addressRepository = addressRepository;
        // The same ResultObserver instance is removed from the same source in onCleared().
        this.visibleAddresses = database.addressDao().observeVisible();
        // observeForever has no lifecycle owner, so the LiveData keeps this observer, and through
        // it this view model, until removeObserver is called.
        visibleAddresses.observeForever(this.observer);
    }

    @Override
    public final void onCleared() {
        visibleAddresses.removeObserver(this.observer);
    }
}
