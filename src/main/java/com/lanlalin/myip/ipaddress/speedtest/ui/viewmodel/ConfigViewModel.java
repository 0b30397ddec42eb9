package com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel;

import androidx.lifecycle.e0_2;
import androidx.lifecycle.y0_2;

import com.lanlalin.myip.ipaddress.speedtest.provider.local.LocalDatabase;

import net.galtator.PingService;

import app.prefs.LocalPrefs;

import app.config.AppConfig;

public class ConfigViewModel extends y0_2 {
    public final LocalDatabase database;
    public final AppConfig appConfig;
    public final PingService pingConfig;
    public final LocalPrefs preferences;
    public final e0_2 darkMode;

    public ConfigViewModel(LocalDatabase database,
                              AppConfig appConfig,
                              PingService pingConfig,
                              LocalPrefs pref) {
        this.database = database;
        this.appConfig = appConfig;
        this.pingConfig = pingConfig;
        this.preferences = pref;

        // If "cfg_dark_mode" was never stored, -1 is used. The stored value is read only here, to
        // seed darkMode.
        Integer defaultMode = -1;
        int currentMode = ((Integer) pref.store.get(Integer.class, defaultMode, "cfg_dark_mode")).intValue();
        darkMode = new e0_2(currentMode);
    }
}
