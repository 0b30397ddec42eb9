/*
 * Shows details of the current network connection in a card. The constructor inflates a layout and
 * resolves its children into a LanDataBinding once. Each setData call then fills those children
 * from a LanInfo object. bindData first hides every optional row and shows again only the rows
 * whose source values are present, so a later call with fewer values leaves no stale rows visible.
 * showLoading shows a progress indicator for one second, guarded by the progressShown flag, and
 * setData runs it before binding. The only state is the binding's views and that flag.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.control;

import net.LanInfo;
import net.WifiDetails;

import android.content.Context;
import android.net.LinkAddress;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.lanlalin.myip.ipaddress.speedtest.R;

import util.Checks;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.stream.Collectors;

import com.googlecode.ipv6.IPv6Address;
import com.googlecode.ipv6.IPv6Network;
import com.googlecode.ipv6.IPv6NetworkMask;

import subnet.SubnetMasks;

import binding.LanDataBinding;

import androidx.viewbinding.ViewBindings;

/**
 * Compound view that owns its inflated child layout. The constructor either finds every required
 * child or throws, so binding is never null once construction returns.
 */
public class LanDataView extends FrameLayout {
    /**
     * References to the inflated children, set once in the constructor. The bind and loading
     * methods reach the views only through these references.
     */
    public final LanDataBinding binding;
    /**
     * True while the progress indicator is on screen. showLoading sets it and its delayed task
     * clears it, so repeated calls inside the one-second window add no extra hide tasks.
     */
    public boolean progressShown = false;

    public LanDataView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        LayoutInflater layoutInflater = LayoutInflater.from(context);

        // The layout is inflated with attachToRoot false and then added explicitly, so this
        // FrameLayout becomes the parent of the layout's root view.
        View mainView = layoutInflater.inflate(R.layout.layout_view_lan_data, this, false);
        addView(mainView);

        // Look up every required child; stop at the first one that is missing
        LanDataBinding found = null;
        // missingId is moved to each id just before that id is looked up, so when the chain stops
        // it holds the first child that was not found. The header and wifi_specs views are only
        // checked for presence and are not passed into the binding.
        int missingId = R.id.header;
        if ((LinearLayout) ViewBindings.findChildViewById(mainView, R.id.header) != null) {
            missingId = R.id.ic_conn;
            ImageView icConn = (ImageView) ViewBindings.findChildViewById(mainView, R.id.ic_conn);
            if (icConn != null) {
                missingId = R.id.lb_default_dns;
                IconValueView lbDefaultDns = (IconValueView) ViewBindings.findChildViewById(mainView, R.id.lb_default_dns);
                if (lbDefaultDns != null) {
                    missingId = R.id.lb_dhcp;
                    IconValueView lbDhcp = (IconValueView) ViewBindings.findChildViewById(mainView, R.id.lb_dhcp);
                    if (lbDhcp != null) {
                        missingId = R.id.lb_link_address;
                        IconValueView lbLinkAddress = (IconValueView) ViewBindings.findChildViewById(mainView, R.id.lb_link_address);
                        if (lbLinkAddress != null) {
                            missingId = R.id.lb_main;
                            TextView lbMain = (TextView) ViewBindings.findChildViewById(mainView, R.id.lb_main);
                            if (lbMain != null) {
                                missingId = R.id.lb_netmask;
                                IconValueView lbNetmask = (IconValueView) ViewBindings.findChildViewById(mainView, R.id.lb_netmask);
                                if (lbNetmask != null) {
                                    missingId = R.id.lb_no_info;
                                    TextView lbNoInfo = (TextView) ViewBindings.findChildViewById(mainView, R.id.lb_no_info);
                                    if (lbNoInfo != null) {
                                        missingId = R.id.lb_private_dns;
                                        IconValueView lbPrivateDns = (IconValueView) ViewBindings.findChildViewById(mainView, R.id.lb_private_dns);
                                        if (lbPrivateDns != null) {
                                            missingId = R.id.lb_wifi_freq;
                                            IconValueView lbWifiFreq = (IconValueView) ViewBindings.findChildViewById(mainView, R.id.lb_wifi_freq);
                                            if (lbWifiFreq != null) {
                                                missingId = R.id.lb_wifi_link_speed;
                                                IconValueView lbWifiLinkSpeed = (IconValueView) ViewBindings.findChildViewById(mainView, R.id.lb_wifi_link_speed);
                                                if (lbWifiLinkSpeed != null) {
                                                    missingId = R.id.lb_wifi_link_speed_rx;
                                                    IconValueView lbWifiLinkSpeedRx = (IconValueView) ViewBindings.findChildViewById(mainView, R.id.lb_wifi_link_speed_rx);
                                                    if (lbWifiLinkSpeedRx != null) {
                                                        missingId = R.id.lb_wifi_link_speed_tx;
                                                        IconValueView lbWifiLinkSpeedTx = (IconValueView) ViewBindings.findChildViewById(mainView, R.id.lb_wifi_link_speed_tx);
                                                        if (lbWifiLinkSpeedTx != null) {
                                                            missingId = R.id.lb_wifi_security;
                                                            IconValueView lbWifiSecurity = (IconValueView) ViewBindings.findChildViewById(mainView, R.id.lb_wifi_security);
                                                            if (lbWifiSecurity != null) {
                                                                missingId = R.id.lb_wifi_standard;
                                                                IconValueView lbWifiStandard = (IconValueView) ViewBindings.findChildViewById(mainView, R.id.lb_wifi_standard);
                                                                if (lbWifiStandard != null) {
                                                                    missingId = R.id.progress_bar;
                                                                    CircularProgressIndicator progressBar = (CircularProgressIndicator) ViewBindings.findChildViewById(mainView, R.id.progress_bar);
                                                                    if (progressBar != null) {
                                                                        missingId = R.id.wifi_specs;
                                                                        if ((TextView) ViewBindings.findChildViewById(mainView, R.id.wifi_specs) != null) {
                                                                            missingId = R.id.wifi_specs_group;
                                                                            ConstraintLayout wifiSpecsGroup = (ConstraintLayout) ViewBindings.findChildViewById(mainView, R.id.wifi_specs_group);
                                                                            if (wifiSpecsGroup != null) {
                                                                                found = new LanDataBinding(icConn, lbDefaultDns, lbDhcp, lbLinkAddress, lbMain,
                                                                                        lbNetmask, lbNoInfo, lbPrivateDns, lbWifiFreq, lbWifiLinkSpeed,
                                                                                        lbWifiLinkSpeedRx, lbWifiLinkSpeedTx, lbWifiSecurity, lbWifiStandard,
                                                                                        progressBar, wifiSpecsGroup);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its package:type/name form, so the exception
        // message names the missing child in readable text.
        if (found == null) {
            String resourceName = mainView.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        binding = found;

        // The first bind has no data and skipError set to true. It hides all optional rows without
        // showing the no-info label, so a new view starts empty rather than showing an error.
        bindData(null, true);
    }

    /**
     * Draws info into the rows. Every optional row is hidden first, and each one is shown again
     * only when its source value passes its own check, so the result depends only on this call's
     * info. When info is null the view stays blank, unless skipError is false; in that case the
     * no-info label is shown.
     */
    public final void bindData(LanInfo info, boolean skipError) {
        // Hide everything, only show when needed
        binding.lbLinkAddress.setVisibility(GONE);
        binding.lbNetmask.setVisibility(GONE);
        binding.lbDhcp.setVisibility(GONE);
        binding.lbDefaultDns.setVisibility(GONE);
        binding.lbPrivateDns.setVisibility(GONE);
        binding.wifiSpecsGroup.setVisibility(GONE);
        binding.lbMain.setVisibility(GONE);
        binding.lbNoInfo.setVisibility(GONE);

        if (info == null) {
            if (!skipError) {
                binding.lbNoInfo.setVisibility(VISIBLE);
            }
            return;
        }

        // Main information header
        if (info.transportType == NetworkCapabilities.TRANSPORT_WIFI) {
            // Wi-Fi and cellular each get their own title and icon. Any other transport falls back
            // to the generic title with the router icon.
            binding.lbMain.setText(R.string.lan_info_wifi);
            binding.icConn.setImageResource(R.drawable.ic_router_20);
        } else if (info.transportType == NetworkCapabilities.TRANSPORT_CELLULAR) {
            binding.lbMain.setText(R.string.lan_info_cellular);
            binding.icConn.setImageResource(R.drawable.ic_cellular_20);
        } else {
            binding.lbMain.setText(R.string.lan_info);
            binding.icConn.setImageResource(R.drawable.ic_router_20);
        }
        binding.lbMain.setVisibility(VISIBLE);

        // Link Address and netmask
        if (Checks.hasItems(info.addresses)) {
            // Addresses and masks are collected in separate lists. An address adds a mask only
            // when its conversion succeeds, so the two lists can differ in length and their lines
            // need not pair up.
            ArrayList<String> addrList = new ArrayList<>();
            ArrayList<String> netmaskList = new ArrayList<>();

            for (LinkAddress addr : info.addresses) {
                InetAddress iAddr = addr.getAddress();
                addrList.add(iAddr.getHostAddress());
                // Any exception from the mask conversion is swallowed. The address still appears
                // in the address list but adds no mask line.
                try {
                    if (iAddr instanceof Inet4Address) {
                        // For IPv4 only the prefix length is used, and SubnetMasks converts it
                        // into the mask text.
                        netmaskList.add(SubnetMasks.fromPrefixLength(addr.getPrefixLength()));
                    } else if (iAddr instanceof Inet6Address) {
                        // For IPv6 the address is combined with a mask of the same prefix length
                        // to get its network. For example, fe80::1a2b with prefix 64 gives the
                        // network fe80::/64, and that network text is what is shown.
                        IPv6Address ip = IPv6Address.fromInetAddress(iAddr);
                        IPv6NetworkMask mask = IPv6NetworkMask.fromPrefixLength(addr.getPrefixLength());
                        IPv6Network network = IPv6Network.fromAddressAndMask(ip, mask);
                        netmaskList.add(network.toString());
                    }
                } catch (Exception ignored) {
                }

            }

            // Each address goes on its own line within the single label.
            String addrVal = String.join("\n", addrList);
            binding.lbLinkAddress.setMajorText(addrVal);
            binding.lbLinkAddress.setVisibility(VISIBLE);

            // The netmask row stays hidden when no conversion succeeded and the list is empty.
            if (netmaskList.size() > 0) {
                String netmaskVal = String.join("\n", netmaskList);
                binding.lbNetmask.setMajorText(netmaskVal);
                binding.lbNetmask.setVisibility(VISIBLE);
            }
        }

        // DHCP Server address
        if (Checks.isNotNull(info.dhcpServerAddress)) {
            // The row is shown only when the server address is non-null and its text form is not
            // empty.
            String dhcp = info.dhcpServerAddress.getHostAddress();
            if (Checks.isNotEmpty(dhcp)) {
                binding.lbDhcp.setMajorText(dhcp);
                binding.lbDhcp.setVisibility(VISIBLE);
            }
        }

        // Default DNS server
        if (Checks.hasItems(info.dnsServers)) {
            // All DNS servers are listed, one host address per line, in the order the list holds
            // them.
            String dnsVal = info.dnsServers.stream()
                    .map(InetAddress::getHostAddress)
                    .collect(Collectors.joining("\n"));

            binding.lbDefaultDns.setMajorText(dnsVal);
            binding.lbDefaultDns.setVisibility(VISIBLE);
        }

        // Private DNS
        if (info.usePrivateDns) {
            // With no server name, only the enabled state is shown, under the generic private DNS
            // caption. With a name, the host name becomes the main text, under the server caption.
            if (Checks.isEmpty(info.privateDnsServerName)) {
                binding.lbPrivateDns.setMajorFormat(R.string.lan_private_dns_enabled);
                binding.lbPrivateDns.setMinorFormat(R.string.lan_private_dns);
            } else {
                binding.lbPrivateDns.setMajorText(info.privateDnsServerName);
                binding.lbPrivateDns.setMinorFormat(R.string.lan_private_dns_server);
            }
            binding.lbPrivateDns.setVisibility(VISIBLE);
        }

        // Wifi information
        if (info.transportType == NetworkCapabilities.TRANSPORT_WIFI && info.wifiInfo != null) {
            // Each Wi-Fi row is hidden again here because the earlier reset hid only the group,
            // and a previous bind may have left some of these rows visible.
            binding.lbWifiStandard.setVisibility(GONE);
            binding.lbWifiSecurity.setVisibility(GONE);
            binding.lbWifiFreq.setVisibility(GONE);
            binding.lbWifiLinkSpeed.setVisibility(GONE);
            binding.lbWifiLinkSpeedTx.setVisibility(GONE);
            binding.lbWifiLinkSpeedRx.setVisibility(GONE);

            WifiDetails wifi = info.wifiInfo;
            // A value of -1 marks a field with no value, and the matching row stays hidden.
            if (wifi.wifiStandard != -1) {
                binding.lbWifiStandard.setMajorFormat(R.string.lan_wifi_standard_val, wifi.wifiStandard);
                binding.lbWifiStandard.setVisibility(VISIBLE);
            }

            if (wifi.securityType != -1) {
                // The three EAP variants share one label. Any security type not listed in these
                // cases shows the unknown label.
                switch (wifi.securityType) {
                    case WifiInfo.SECURITY_TYPE_WEP:
                        binding.lbWifiSecurity.setMajorFormat(R.string.lan_wifi_security_wep);
                        break;

                    case WifiInfo.SECURITY_TYPE_PSK:
                        binding.lbWifiSecurity.setMajorFormat(R.string.lan_wifi_security_psk);
                        break;

                    case WifiInfo.SECURITY_TYPE_EAP:
                    case WifiInfo.SECURITY_TYPE_EAP_WPA3_ENTERPRISE_192_BIT:
                    case WifiInfo.SECURITY_TYPE_EAP_WPA3_ENTERPRISE:
                        binding.lbWifiSecurity.setMajorFormat(R.string.lan_wifi_security_eap);
                        break;

                    default:
                        binding.lbWifiSecurity.setMajorFormat(R.string.lan_wifi_security_unknown);
                }
                binding.lbWifiSecurity.setVisibility(VISIBLE);
            }

            if (wifi.frequency != -1) {
                binding.lbWifiFreq.setMajorFormat(R.string.lan_wifi_freq_val, wifi.frequency);
                binding.lbWifiFreq.setVisibility(VISIBLE);
            }

            if (wifi.linkSpeed != -1) {
                binding.lbWifiLinkSpeed.setMajorFormat(R.string.lan_wifi_speed_val, wifi.linkSpeed);
                binding.lbWifiLinkSpeed.setVisibility(VISIBLE);
            }

            // The Tx and Rx rows need both the current and the maximum speed, because the format
            // string takes the two values together. If either one is -1, the row stays hidden.
            if (wifi.txLinkSpeedMbps != -1 && wifi.maxTxLinkSpeedMbps != -1) {
                binding.lbWifiLinkSpeedTx.setMajorFormat(R.string.lan_wifi_speed_val_2, wifi.txLinkSpeedMbps, wifi.maxTxLinkSpeedMbps);
                binding.lbWifiLinkSpeedTx.setVisibility(VISIBLE);
            }

            if (wifi.rxLinkSpeedMbps != -1 && wifi.maxRxLinkSpeedMbps != -1) {
                binding.lbWifiLinkSpeedRx.setMajorFormat(R.string.lan_wifi_speed_val_2, wifi.rxLinkSpeedMbps, wifi.maxRxLinkSpeedMbps);
                binding.lbWifiLinkSpeedRx.setVisibility(VISIBLE);
            }

            // The group is shown whenever Wi-Fi details exist, even if every row inside it stayed
            // hidden.
            binding.wifiSpecsGroup.setVisibility(VISIBLE);
        }
    }

    /**
     * Shows the progress indicator and posts a task that hides it after 1000 ms. A call made while
     * the indicator is already shown returns at once, so the first call's timer decides when it
     * disappears.
     */
    public final void showLoading() {
        if (progressShown) {
            return;
        }

        progressShown = true;
        binding.progressBar.setVisibility(VISIBLE);
        postDelayed(() -> {
            // The flag check lets the task skip the hide if progressShown has already been
            // cleared.
            if (progressShown) {
                progressShown = false;
                binding.progressBar.setVisibility(GONE);
            }
        }, 1000L);
    }

    /**
     * Entry point for new data. It shows the loader, then binds with skipError set to false, so a
     * null info shows the no-info label. The loader hides on its own timer, not when binding ends.
     */
    public void setData(LanInfo info) {
        showLoading();
        bindData(info, false);
    }
}
