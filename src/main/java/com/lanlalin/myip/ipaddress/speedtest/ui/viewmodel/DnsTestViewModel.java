package com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel;

import ui.DnsTestTaskListener;

import androidx.lifecycle.c0_2;
import androidx.lifecycle.e0_2;
import androidx.lifecycle.y0_2;

import com.google.firebase.crashlytics.internal.metadata.k_2;

import app.callback.DnsTestProvider;
import app.callback.DatabaseHolder;

public class DnsTestViewModel extends y0_2 {
    public final DatabaseHolder dnsRepository;
    public final DnsTestProvider dnsTester;
    public final int callbackId;
    public final e0_2 testResult = new e0_2();
    public final c0_2 testProgress = new c0_2(1);
    public final e0_2 testError = new e0_2();
    public final e0_2 running = new e0_2();
    public final c0_2 finished = new c0_2(1);
    public final e0_2 cancelled = new e0_2();
    public final c0_2 lastTest = new c0_2(1);

    public DnsTestViewModel(DnsTestProvider dnsTester, DatabaseHolder dnsRepository) {
        this.dnsTester = dnsTester;
        this.dnsRepository = dnsRepository;
        // callbackId identifies this registration. c() removes exactly this one.
        callbackId = dnsTester.addListener(this);
    }

    /**
     * Clears the active test before removing the listener, so dnsTester drops both references it
     * held to this view model.
     */
    @Override
    public final void c() {
        dnsTester.setActiveTest(null);
        dnsTester.removeListener(callbackId);
    }

    /**
     * Each call starts a new task. DnsTestTaskListener with code 0 handles its completion.
     */
    public final void startTest() {
        b5.a_2.i(new k_2(dnsRepository, 5), null).addOnCompleteListener(new DnsTestTaskListener(this, 0));
    }
}
