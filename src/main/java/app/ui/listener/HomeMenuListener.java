/*
 * Serves FragmentHome as three callbacks. It applies status bar insets to the content margin and
 * to a spacer. On pull-to-refresh it requests geo IP again and rescans the LAN. On the copy menu
 * item it builds a plain-text report of the current LanInfo and copies it. The report is a list of
 * lines joined with newlines: a transport header, addresses and netmasks, DHCP server, DNS
 * servers, private DNS and, when Wi-Fi details exist, link specs. Each part is added only when its
 * data is present, and numeric Wi-Fi fields equal to -1 are left out.
 */
package app.ui.listener;

import android.content.Context;
import android.net.LinkAddress;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanlalin.myip.ipaddress.speedtest.R;
import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentHome;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.LanViewModel;

import util.Checks;
import app.utils.AppUtils;
import geoip.ResultMapper;
import com.googlecode.ipv6.IPv6Address;
import com.googlecode.ipv6.IPv6Network;
import com.googlecode.ipv6.IPv6NetworkMask;
import net.LanInfo;
import net.WifiDetails;
import subnet.SubnetMasks;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public final class HomeMenuListener implements OnApplyWindowInsetsListener, SwipeRefreshLayout.OnRefreshListener, PopupMenu.OnMenuItemClickListener {

    public final FragmentHome fragment;

    public HomeMenuListener(FragmentHome fragment) {
        this.fragment = fragment;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        FragmentHome fragmentHome = this.fragment;
        // Status bar insets set the content margin through an InsetsMessage tagged 2, and set the
        // spacer height from insets.top.
        Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars());
        AppUtils.setMarginForItem(fragmentHome.binding.content, new InsetsMessage(2, insets));
        View spacer = fragmentHome.binding.statusBarOpacity;
        ViewGroup.LayoutParams layoutParams = spacer.getLayoutParams();
        layoutParams.height = insets.top;
        spacer.setLayoutParams(layoutParams);
        // Returning CONSUMED keeps these insets from being dispatched further to child views.
        return WindowInsetsCompat.CONSUMED;
    }

    /**
     * Pull to refresh: detects the public IPs again, rescans the LAN and stops the spinner.
     */
    @Override
    public final void onRefresh() {
        FragmentHome fragmentHome = this.fragment;
        fragmentHome.geoIpViewModel.requestGeoIp();
        fragmentHome.lanViewModel.startScan();
        // The spinner is stopped as soon as the two calls return, not when their results arrive.
        fragmentHome.binding.swipeLayout.setRefreshing(false);
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        FragmentHome fragmentHome = this.fragment;
        fragmentHome.getClass();

        // Only action_copy is handled here. Returning false leaves other items unhandled by this
        // listener.
        if (menuItem.getItemId() != R.id.action_copy) {
            return false;
        }
        LanViewModel lanViewModel = fragmentHome.lanViewModel;
        Context context = fragmentHome.requireContext();
        // A null lanInfo leaves joined null, which leads to the no-information Toast and a false
        // return.
        LanInfo lanInfo = (LanInfo) lanViewModel.lanInfo.getValue();
        String joined = null;
        if (lanInfo != null) {
            ArrayList lines = new ArrayList();
            int transportType = lanInfo.transportType;
            // Wi-Fi and cellular get their own header. Any other value gets the generic header.
            if (transportType == NetworkCapabilities.TRANSPORT_WIFI) {
                lines.add("---" + context.getString(R.string.lan_info_wifi));
            } else if (transportType == NetworkCapabilities.TRANSPORT_CELLULAR) {
                lines.add("---" + context.getString(R.string.lan_info_cellular));
            } else {
                lines.add("---" + context.getString(R.string.lan_info));
            }
            List<LinkAddress> addresses = lanInfo.addresses;
            if (Checks.hasItems(addresses)) {
                ArrayList hostAddresses = new ArrayList();
                ArrayList netmasks = new ArrayList();
                for (LinkAddress linkAddress : addresses) {
                    InetAddress address = linkAddress.getAddress();
                    hostAddresses.add(address.getHostAddress());
                    try {
                        if (address instanceof Inet4Address) {
                            netmasks.add(SubnetMasks.fromPrefixLength(linkAddress.getPrefixLength()));
                        } else if (address instanceof Inet6Address) {
                            IPv6Address ipv6Address = IPv6Address.fromInetAddress(address);
                            IPv6NetworkMask mask =
                                IPv6NetworkMask.fromPrefixLength(linkAddress.getPrefixLength());
                            netmasks.add(IPv6Network.fromAddressAndMask(ipv6Address, mask).toString());
                        }

                    } catch (Exception ignored) {
                    }
                }

                lines.add(context.getString(R.string.lan_ip_address) + ":");
                lines.addAll(hostAddresses);
                // The netmask header appears only when at least one mask converted.
                if (netmasks.size() > 0) {
                    lines.add(context.getString(R.string.lan_netmask) + ":");
                    lines.addAll(netmasks);
                }
            }

            InetAddress inetAddress = lanInfo.dhcpServerAddress;
            if (Checks.isNotNull(inetAddress)) {
                String hostAddress = inetAddress.getHostAddress();
                if (Checks.isNotEmpty(hostAddress)) {
                    lines.add(context.getString(R.string.lan_dhcp_server) + ": " + hostAddress);
                }
            }
            List dnsServers = lanInfo.dnsServers;
            if (Checks.hasItems(dnsServers)) {
                // Each DNS server is turned into one line by ResultMapper(3).
                List dnsLines = (List) dnsServers.stream().map(new ResultMapper(3)).collect(Collectors.toList());
                lines.add(context.getString(R.string.lan_default_dns) + ":");
                lines.addAll(dnsLines);
            }

            if (lanInfo.usePrivateDns) {
                // With private DNS on, an empty server name adds a single enabled line. Otherwise
                // the name goes on its own line under a header.
                if (Checks.isEmpty(lanInfo.privateDnsServerName)) {
                    lines.add(context.getString(R.string.lan_private_dns) + ": " + context.getString(R.string.lan_private_dns_enabled));
                } else {
                    lines.add(context.getString(R.string.lan_private_dns_server) + ":");
                    lines.add(lanInfo.privateDnsServerName);
                }
            }

            WifiDetails wifiInfo = lanInfo.wifiInfo;
            if (Checks.isNotNull(wifiInfo)) {
                lines.add("---" + context.getString(R.string.lan_wifi_specs));
                if (wifiInfo.wifiStandard != -1) {
                    lines.add(context.getString(R.string.lan_wifi_standard) + ": " + context.getString(R.string.lan_wifi_standard_val, Integer.valueOf(wifiInfo.wifiStandard)));
                }
                if (wifiInfo.securityType != -1) {
                    // Any securityType that is not -1 and not WEP, PSK or one of the three EAP
                    // variants shows the unknown label.
                    String security = context.getString(R.string.lan_wifi_security_unknown);
                    int securityType = wifiInfo.securityType;
                    if (securityType == WifiInfo.SECURITY_TYPE_WEP) {
                        security = context.getString(R.string.lan_wifi_security_wep);
                    } else if (securityType == WifiInfo.SECURITY_TYPE_PSK) {
                        security = context.getString(R.string.lan_wifi_security_psk);
                    } else if (securityType == WifiInfo.SECURITY_TYPE_EAP
                            || securityType == WifiInfo.SECURITY_TYPE_EAP_WPA3_ENTERPRISE_192_BIT
                            || securityType == WifiInfo.SECURITY_TYPE_EAP_WPA3_ENTERPRISE) {
                        security = context.getString(R.string.lan_wifi_security_eap);
                    }
                    lines.add(context.getString(R.string.lan_wifi_security) + ": " + security);
                }

                if (wifiInfo.frequency != -1) {
                    lines.add(context.getString(R.string.lan_wifi_freq) + ": " + context.getString(R.string.lan_wifi_freq_val, Integer.valueOf(wifiInfo.frequency)));
                }
                if (wifiInfo.linkSpeed != -1) {
                    lines.add(context.getString(R.string.lan_wifi_speed) + ": " + context.getString(R.string.lan_wifi_speed_val, Integer.valueOf(wifiInfo.linkSpeed)));
                }

                // The TX and RX lines need both the current and the max speed. If either one is
                // -1, the line is omitted.
                if (wifiInfo.txLinkSpeedMbps != -1 && wifiInfo.maxTxLinkSpeedMbps != -1) {
                    lines.add(context.getString(R.string.lan_wifi_speed_tx) + ": " + context.getString(R.string.lan_wifi_speed_val_2, Integer.valueOf(wifiInfo.txLinkSpeedMbps), Integer.valueOf(wifiInfo.maxTxLinkSpeedMbps)));
                }
                if (wifiInfo.rxLinkSpeedMbps != -1 && wifiInfo.maxRxLinkSpeedMbps != -1) {
                    lines.add(context.getString(R.string.lan_wifi_speed_rx) + ": " + context.getString(R.string.lan_wifi_speed_val_2, Integer.valueOf(wifiInfo.rxLinkSpeedMbps), Integer.valueOf(wifiInfo.maxRxLinkSpeedMbps)));
                }
            }

            // For example, Wi-Fi with one IPv4 address and nothing else gives the header, the IP
            // address label, the address, the netmask label and the mask, joined by newlines.
            joined = String.join("\n", lines);
        }

        // The header line makes joined non-empty whenever lanInfo is present, so the Toast path is
        // reached when lanInfo is null.
        if (Checks.isEmpty(joined)) {
            Toast.makeText(fragmentHome.requireContext(), R.string.home_no_lan_information,
                Toast.LENGTH_SHORT).show();
            return false;
        } else {
            fragmentHome.copyToClipboard(joined);
        }
        return true;
    }
}
