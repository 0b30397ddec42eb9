/*
 * Bundles the database, config repository, ping service and preferences that the settings screen
 * reads, plus darkMode seeded from the stored cfg_dark_mode value.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lanlalin.myip.ipaddress.speedtest.provider.local.LocalDatabase;

import net.galtator.PingService;

import app.preferences.LocalPrefs;

import app.repository.ConfigRepository;

public class ConfigViewModel extends ViewModel {
    public final LocalDatabase database;
    public final ConfigRepository appConfig;
    public final PingService pingService;
    public final LocalPrefs preferences;
    public final MutableLiveData<Integer> darkMode;

    public ConfigViewModel(LocalDatabase database,
                              ConfigRepository appConfig,
                              PingService pingService,
                              LocalPrefs pref) {
        this.database = database;
        this.appConfig = appConfig;
        this.pingService = pingService;
        this.preferences = pref;

        // Read once at construction; this class never reads the preference again, so darkMode
        // changes only when something sets it.
        int currentMode = pref.store.get(Integer.class, -1, "cfg_dark_mode");
        // Created with an initial value, so an observer added later receives currentMode right
        // away.
        darkMode = new MutableLiveData<>(currentMode);
    }
}
