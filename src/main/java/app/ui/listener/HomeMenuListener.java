package app.ui.listener;

import android.content.Context;
import android.net.LinkAddress;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.u2_2;

import com.lanlalin.myip.ipaddress.speedtest.R;
import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentHome;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.LanViewModel;

import j0.i2_2;

import app.common.CommonUtils;
import app.utils.AppUtils;
import geoip.ResultMapper;
import ipv6.Ipv6Network;
import ipv6.Ipv6Value;
import ipv6.PrefixLength;
import net.LanInfo;
import net.WifiDetails;
import network.NetmaskUtils;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Handles window insets and the copy menu for FragmentHome.
 */
public final class HomeMenuListener implements j0.z_2, u1.j_2, u2_2 {

    public final FragmentHome fragment;

    public HomeMenuListener(FragmentHome fragment) {
        this.fragment = fragment;
    }

    @Override
    public final i2_2 t(View view, i2_2 windowInsets) {
        FragmentHome fragmentHome = this.fragment;
        fragmentHome.getClass();
        // Insets of type 1 set the app bar margin through an InsetsMessage tagged 2, and set the
        // spacer height from insets.b.
        b0.c_2 insets = windowInsets.a(1);
        AppUtils.setMarginForItem(fragmentHome.binding.appBar, new InsetsMessage(2, insets));
        View spacer = fragmentHome.binding.statusBarSpacer;
        ViewGroup.LayoutParams layoutParams = spacer.getLayoutParams();
        layoutParams.height = insets.b;
        spacer.setLayoutParams(layoutParams);
        return i2_2.b;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        FragmentHome fragmentHome = this.fragment;
        fragmentHome.getClass();

        // Only action_copy is handled. Returning false marks any other item as not handled here.
        if (menuItem.getItemId() != R.id.action_copy) {
            return false;
        }
        LanViewModel lanViewModel = fragmentHome.lanViewModel;
        Context context = fragmentHome.N();
        // A null LanInfo leaves joined null, which shows the no-information toast. Otherwise a
        // header line is always added, so the copied text is never empty.
        LanInfo lanInfo = (LanInfo) lanViewModel.devices.d();
        String joined = null;
        if (lanInfo != null) {
            ArrayList lines = new ArrayList();
            int transportType = lanInfo.transportType;
            // transportType 1 gets the Wi-Fi header and 0 the cellular one. Any other value gets
            // the generic header.
            if (transportType == 1) {
                lines.add("---" + context.getString(R.string.lan_info_wifi));
            } else if (transportType == 0) {
                lines.add("---" + context.getString(R.string.lan_info_cellular));
            } else {
                lines.add("---" + context.getString(R.string.lan_info));
            }
            List addresses = lanInfo.addresses;
            if (CommonUtils.hasItems(addresses)) {
                ArrayList hostAddresses = new ArrayList();
                ArrayList netmasks = new ArrayList();
                for (LinkAddress linkAddress : (List<LinkAddress>) addresses) {
                    InetAddress address = linkAddress.getAddress();
                    hostAddresses.add(address.getHostAddress());
                    // A failed conversion drops only that address's mask, because its host address
                    // is already listed. The mask list can therefore be shorter than the address
                    // list and need not pair with it by position.
                    try {
                        if (address instanceof Inet4Address) {
                            netmasks.add(NetmaskUtils.prefixToNetmask(linkAddress.getPrefixLength()));
                        } else if (address instanceof Inet6Address) {
                            Ipv6Value value = Ipv6Value.fromInetAddress(address);
                            PrefixLength prefixLength = new PrefixLength(linkAddress.getPrefixLength());
                            netmasks.add(new Ipv6Network(value, prefixLength).toString());
                        }

                    } catch (Exception ignored) {
                    }
                }

                lines.add(context.getString(R.string.lan_ip_address) + ":");
                lines.addAll(hostAddresses);
                // The netmask header appears only when at least one mask was produced.
                if (netmasks.size() > 0) {
                    lines.add(context.getString(R.string.lan_netmask) + ":");
                    lines.addAll(netmasks);
                }
            }

            InetAddress inetAddress = lanInfo.dhcpServerAddress;
            // The DHCP line appears only for a non-null server with a non-empty host address.
            if (CommonUtils.nonNull(inetAddress)) {
                String hostAddress = inetAddress.getHostAddress();
                if (CommonUtils.isNotEmpty(hostAddress)) {
                    lines.add(context.getString(R.string.lan_dhcp_server) + ": " + hostAddress);
                }
            }
            List dnsServers = lanInfo.dnsServers;
            if (CommonUtils.hasItems(dnsServers)) {
                List dnsLines = (List) dnsServers.stream().map(new ResultMapper(3)).collect(Collectors.toList());
                lines.add(context.getString(R.string.lan_default_dns) + ":");
                lines.addAll(dnsLines);
            }

            // Private DNS without a server name shows a single enabled line. With a name, it shows
            // a header followed by the name.
            if (lanInfo.usePrivateDns) {
                if (CommonUtils.isEmpty(lanInfo.privateDnsServerName)) {
                    lines.add(context.getString(R.string.lan_private_dns) + ": " + context.getString(R.string.lan_private_dns_enabled));
                } else {
                    lines.add(context.getString(R.string.lan_private_dns_server) + ":");
                    lines.add(lanInfo.privateDnsServerName);
                }
            }

            WifiDetails wifiInfo = lanInfo.wifiInfo;
            if (CommonUtils.nonNull(wifiInfo)) {
                lines.add("---" + context.getString(R.string.lan_wifi_specs));
                // -1 marks an unknown value, and such lines are omitted.
                if (wifiInfo.standard != -1) {
                    lines.add(context.getString(R.string.lan_wifi_standard) + ": " + context.getString(R.string.lan_wifi_standard_val, Integer.valueOf(wifiInfo.standard)));
                }
                if (wifiInfo.securityType != -1) {
                    String security = context.getString(R.string.lan_wifi_security_unknown);
                    int securityType = wifiInfo.securityType;
                    if (securityType == 1) {
                        security = context.getString(R.string.lan_wifi_security_wep);
                    } else if (securityType == 2) {
                        security = context.getString(R.string.lan_wifi_security_psk);
                    } else if (securityType == 3 || securityType == 5 || securityType == 9) {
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

                // The tx and rx lines need both the current and the maximum speed to be known.
                if (wifiInfo.txSpeed != -1 && wifiInfo.maxTxSpeed != -1) {
                    lines.add(context.getString(R.string.lan_wifi_speed_tx) + ": " + context.getString(R.string.lan_wifi_speed_val_2, Integer.valueOf(wifiInfo.txSpeed), Integer.valueOf(wifiInfo.maxTxSpeed)));
                }
                if (wifiInfo.rxSpeed != -1 && wifiInfo.maxRxSpeed != -1) {
                    lines.add(context.getString(R.string.lan_wifi_speed_rx) + ": " + context.getString(R.string.lan_wifi_speed_val_2, Integer.valueOf(wifiInfo.rxSpeed), Integer.valueOf(wifiInfo.maxRxSpeed)));
                }
            }

            joined = String.join("\n", lines);
        }

        if (CommonUtils.isEmpty(joined)) {
            Toast.makeText(fragmentHome.N(), R.string.home_no_lan_information, 0).show();
            return false;
        } else {
            fragmentHome.copyToClipboard(joined);
        }
        return true;
    }
}
