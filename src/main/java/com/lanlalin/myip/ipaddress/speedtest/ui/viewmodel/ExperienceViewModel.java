package com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel;

import androidx.lifecycle.ViewModel;

import app.preferences.LocalPrefs;

import app.analytics.EventLogger;

/**
 * Only holds preferences and eventLogger. It registers nothing, so there is nothing to release
 * when it is cleared.
 */
public class ExperienceViewModel extends ViewModel {
    public final LocalPrefs preferences;
    public final EventLogger eventLogger;

    public ExperienceViewModel(LocalPrefs preferences, EventLogger eventLogger) {
        this.preferences = preferences;
        this.eventLogger = eventLogger;
    }

}
