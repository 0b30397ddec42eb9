/*
 * Network callback that, on each capability change, builds a LanInfo from the network's link
 * properties and capabilities, then records the transport type in the provider's shared
 * lastTransport. It shares the completed flag and the TaskCompletionSource with whoever registered
 * it. The first callback to flip that flag completes the task with the snapshot, and every later
 * one sends the holder to the provider instead. A change between two known transport types also
 * sends a separate ProviderAction first.
 */
package net;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.TransportInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import app.callback.CallbackDispatcher;
import app.encoding.TokenAuthenticator;
import com.google.android.gms.tasks.TaskCompletionSource;
import provider.ProviderAction;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.core.content.ContextCompat;

public final class WifiNetworkCallback extends ConnectivityManager.NetworkCallback {
    public final AtomicBoolean completed;
    public final ConnectivityManager connectivityManager;
    public final WifiProvider provider;
    public final TaskCompletionSource resultSource;

    public WifiNetworkCallback(WifiProvider provider, ConnectivityManager connectivityManager,
            AtomicBoolean completed, TaskCompletionSource resultSource) {
        this.provider = provider;
        this.connectivityManager = connectivityManager;
        this.completed = completed;
        this.resultSource = resultSource;
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        // Kind 7 holds a new LanInfo as its delegate; it is filled in below.
        TokenAuthenticator holder = new TokenAuthenticator(7);
        LanInfo info = (LanInfo) holder.delegate;
        // getLinkProperties returns null for an unknown network. In that case addresses, DNS and
        // DHCP fields stay unset.
        LinkProperties linkProperties = this.connectivityManager.getLinkProperties(network);
        if (linkProperties != null) {
            // Both lists are copied into new ArrayLists, so the snapshot keeps its own lists.
            info.addresses = new ArrayList(linkProperties.getLinkAddresses());
            info.dnsServers = new ArrayList(linkProperties.getDnsServers());
            // The private DNS getters need API 28. On older releases usePrivateDns is forced to
            // false and the server name stays null.
            if (Build.VERSION.SDK_INT >= 28) {
                info.usePrivateDns = linkProperties.isPrivateDnsActive();
                info.privateDnsServerName = linkProperties.getPrivateDnsServerName();
            } else {
                info.usePrivateDns = false;
            }
            // getDhcpServerAddress needs API 30, so the address stays null below it.
            if (Build.VERSION.SDK_INT >= 30) {
                info.dhcpServerAddress = linkProperties.getDhcpServerAddress();
            }
        }
        // 1 = Wi-Fi, 0 = cellular, -1 = anything else
        int transportType = 0;
        // Wi-Fi is checked first, so a network that reports both Wi-Fi and cellular counts as 1.
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            WifiInfo wifiInfo = null;
            // From API 29 the WifiInfo comes from the capabilities' transport info. Older releases
            // ask the WifiManager system service for its current connection.
            if (Build.VERSION.SDK_INT >= 29) {
                TransportInfo transportInfo = networkCapabilities.getTransportInfo();
                if (transportInfo != null) {
                    wifiInfo = (WifiInfo) transportInfo;
                }
            } else {
                WifiManager wifiManager = ContextCompat.getSystemService(this.provider.context, WifiManager.class);
                if (wifiManager != null) {
                    wifiInfo = wifiManager.getConnectionInfo();
                }
            }
            if (wifiInfo != null) {
                WifiDetails wifiDetails = new WifiDetails();
                wifiDetails.frequency = wifiInfo.getFrequency();
                // Each getter is guarded by the API level that added it. Details the platform
                // cannot give keep their default values.
                if (Build.VERSION.SDK_INT >= 31) {
                    wifiDetails.securityType = wifiInfo.getCurrentSecurityType();
                }
                if (Build.VERSION.SDK_INT >= 30) {
                    wifiDetails.wifiStandard = wifiInfo.getWifiStandard();
                    wifiDetails.maxRxLinkSpeedMbps = wifiInfo.getMaxSupportedRxLinkSpeedMbps();
                    wifiDetails.maxTxLinkSpeedMbps = wifiInfo.getMaxSupportedTxLinkSpeedMbps();
                }
                wifiDetails.linkSpeed = wifiInfo.getLinkSpeed();
                if (Build.VERSION.SDK_INT >= 29) {
                    wifiDetails.txLinkSpeedMbps = wifiInfo.getTxLinkSpeedMbps();
                    wifiDetails.rxLinkSpeedMbps = wifiInfo.getRxLinkSpeedMbps();
                }
                info.wifiInfo = wifiDetails;
            }
            // Set even when no WifiInfo was found, in which case wifiInfo stays null.
            transportType = 1;
        } else if (!networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            transportType = -1;
        }
        info.transportType = transportType;
        // getAndSet swaps the value atomically, so each concurrent callback sees its own previous
        // value. Example: previous 1 (Wi-Fi) and now 0 logs the warning and dispatches the action.
        // Previous -1, such as the provider's initial value, never counts as a change.
        int previousTransport = this.provider.lastTransport.getAndSet(transportType);
        if (previousTransport != transportType && previousTransport != -1) {
            Log.w("WifiProvider", "Network changed");
            this.provider.dispatch(new ProviderAction(29));
        }
        // The first result completes the task; later ones are dispatched to the provider
        if (this.completed.compareAndSet(false, true)) {
            this.resultSource.trySetResult(info);
        } else {
            // The holder is dispatched rather than the LanInfo; its delegate is the same filled-in
            // info.
            this.provider.dispatch(new CallbackDispatcher(holder, 19));
        }
    }
}
