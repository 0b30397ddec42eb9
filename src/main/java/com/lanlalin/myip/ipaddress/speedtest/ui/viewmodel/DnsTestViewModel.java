package com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel;

import ui.DnsTestTaskListener;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.firebase.crashlytics.internal.metadata.BackgroundCallable;

import app.callback.DnsTestProvider;
import app.callback.DatabaseHolder;
import app.utils.AppUtils;

public class DnsTestViewModel extends ViewModel {
    public final DatabaseHolder dnsRepository;
    public final DnsTestProvider dnsTester;
    public final int callbackId;
    public final MutableLiveData testResult = new MutableLiveData();
    public final MediatorLiveData finished = new MediatorLiveData();
    public final MutableLiveData currentSection = new MutableLiveData();
    public final MutableLiveData testResults = new MutableLiveData();
    public final MediatorLiveData testProgress = new MediatorLiveData();
    public final MutableLiveData history = new MutableLiveData();
    public final MediatorLiveData lastTest = new MediatorLiveData();

    public DnsTestViewModel(DnsTestProvider dnsTester, DatabaseHolder dnsRepository) {
        this.dnsTester = dnsTester;
        this.dnsRepository = dnsRepository;
        // callbackId identifies this registration. onCleared() removes exactly this one.
        callbackId = dnsTester.addListener(this);
    }

    /**
     * Clears the active test before removing the listener, so dnsTester keeps no session of this
     * view model.
     */
    @Override
    public final void onCleared() {
        dnsTester.setActiveTest(null);
        dnsTester.removeListener(callbackId);
    }

    /**
     * Each call reads the stored sessions again. DnsTestTaskListener with code 0 handles its
     * completion.
     */
    public final void loadHistory() {
        AppUtils.callTask(new BackgroundCallable(dnsRepository, 5), null).addOnCompleteListener(new DnsTestTaskListener(this, 0));
    }
}
