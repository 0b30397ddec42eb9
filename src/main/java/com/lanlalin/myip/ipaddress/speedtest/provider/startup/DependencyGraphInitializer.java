/*
 * Startup initializer with no dependencies that only resolves the injected entry point from the
 * application context and returns null; DIInitializer lists it as a dependency so it runs first.
 */
package com.lanlalin.myip.ipaddress.speedtest.provider.startup;

import androidx.startup.Initializer;

import inject.ComponentResolver;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import entrypoint.InitializerEntryPoint;

public class DependencyGraphInitializer implements Initializer {
  @Override
  public final List dependencies() {
    return Collections.emptyList();
  }

  @Override
  public final Object create(Context context) {
    Context appContext = context.getApplicationContext();
    if (appContext == null) {
      throw new IllegalStateException("InitializerEntryPoint/appContext is required");
    }
    // The resolved entry point is never stored or returned.
    InitializerEntryPoint initializerEntryPoint =
        (InitializerEntryPoint) ComponentResolver.resolve(appContext, InitializerEntryPoint.class);
    return null;
  }
}
