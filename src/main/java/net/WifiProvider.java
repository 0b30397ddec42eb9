/*
 * Provider that holds the context and callback used for Wi-Fi monitoring, plus the last transport
 * type, which starts at -1.
 */
package net;

import android.content.Context;

import app.background.BaseProvider;

import java.util.concurrent.atomic.AtomicInteger;

public final class WifiProvider extends BaseProvider {
    public final Context context;
    public final AtomicInteger lastTransport = new AtomicInteger(-1);
    public volatile WifiNetworkCallback callback;

    public WifiProvider(Context context) {
        this.context = context;
    }
}
