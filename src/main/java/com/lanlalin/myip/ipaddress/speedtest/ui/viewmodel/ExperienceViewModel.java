package com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel;

import androidx.lifecycle.y0_2;

import app.prefs.LocalPrefs;

import app.analytics.EventLogger;

/**
 * Only holds preferences and reviewManager. It registers nothing, so there is nothing to release
 * when it is cleared.
 */
public class ExperienceViewModel extends y0_2 {
    public final LocalPrefs preferences;
    public final EventLogger reviewManager;

    public ExperienceViewModel(LocalPrefs preferences, EventLogger reviewManager) {
        this.preferences = preferences;
        this.reviewManager = reviewManager;
    }

}
