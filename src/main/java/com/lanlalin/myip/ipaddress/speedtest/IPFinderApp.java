/*
 * Application class that, at start, takes the preferences store and event logger from the Hilt
 * component, initializes Firebase, passes the stored terms flag to the logger and reapplies the
 * saved night mode. The component manager is built once per process around a TokenAuthenticator
 * and is reached through generatedComponent(), which inject() casts to AppComponent.
 */
package com.lanlalin.myip.ipaddress.speedtest;

import android.app.Application;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.firebase.FirebaseApp;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;

import app.analytics.EventLogger;
import app.database.provider.AppComponent;
import app.encoding.TokenAuthenticator;
import app.preferences.LocalPrefs;

/**
 * Hilt entry point. inject() fills settings and eventLogger, and onCreate() runs it first.
 */
public class IPFinderApp extends Application implements GeneratedComponentManager<Object> {
    public LocalPrefs settings;

    public EventLogger eventLogger;

    public boolean injected = false;

    public final ApplicationComponentManager componentManager = new ApplicationComponentManager(new TokenAuthenticator(this, 6));

    public final void inject() {
        // The flag makes later calls skip the component lookup, but super.onCreate() below still
        // runs on every call.
        if (!injected) {
            injected = true;

            AppComponent appComponent = (AppComponent) generatedComponent();

            settings = appComponent.localPrefsProvider.get();
            eventLogger = appComponent.eventLoggerProvider.get();

        }

        super.onCreate();
    }

    @Override
    public final Object generatedComponent() {
        return componentManager.generatedComponent();
    }

    @Override
    public final void onCreate() {
        inject();

        FirebaseApp.initializeApp(this);

        // The terms flag is read with FALSE as the fallback, so a first launch reports terms as
        // not accepted.
        eventLogger.setTermsAccepted(settings.store.get(Boolean.class, Boolean.FALSE,
                "user_accepted_terms"));
        // The dark mode chosen in Settings ("cfg_dark_mode") is applied again at every start.
        AppCompatDelegate.setDefaultNightMode(settings.store.get(Integer.class,
                AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, "cfg_dark_mode"));
    }
}
