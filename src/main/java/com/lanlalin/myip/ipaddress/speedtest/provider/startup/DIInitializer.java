/*
 * Startup initializer that, after the dependency graph is resolved, takes the app initializer and
 * preference store from the injected entry point. It then schedules start-up work on the I/O
 * executor and turns on Firebase Analytics and Crashlytics collection when the stored analytics
 * setting is true. It returns null, so other initializers get no value from it.
 */
package com.lanlalin.myip.ipaddress.speedtest.provider.startup;

import androidx.startup.Initializer;

import di.AppComponent;

import inject.ComponentResolver;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import init.AppInitializer;

import prefs.PreferenceStore;

import entrypoint.InitializerEntryPoint;

import task.BackgroundTask;

public class DIInitializer implements Initializer {
  public AppInitializer appInitializer;
  public PreferenceStore analyticsSettings;

  @Override
  public final List dependencies() {
    // Listing DependencyGraphInitializer makes androidx.startup run it first, so the entry point
    // can be resolved here.
    return Collections.unmodifiableList(new ArrayList(Collections.singletonList(DependencyGraphInitializer.class)));
  }

  @Override
  public final Object create(Context context) {
    Context appContext = context.getApplicationContext();
    if (appContext == null) {
      throw new IllegalStateException("InitializerEntryPoint/appContext is required");
    }
    AppComponent initializerEntryPoint =
        (AppComponent) ComponentResolver.resolve(appContext, InitializerEntryPoint.class);
    appInitializer = (AppInitializer) initializerEntryPoint.appInitializerProvider.get();
    analyticsSettings = (PreferenceStore) initializerEntryPoint.preferencesProvider.get();
    AppInitializer initializer = appInitializer;
    // App start-up work runs on the background executor
    initializer.executors.ioExecutor.execute(new BackgroundTask(initializer, 27));
    // Collection is only switched on here; a false setting leaves both Firebase flags as they are
    // rather than disabling them.
    if ((Boolean) analyticsSettings.analyticsEnabled.getValue()) {
      FirebaseAnalytics.getInstance(context).setAnalyticsCollectionEnabled(true);
      FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }
    return null;
  }
}
