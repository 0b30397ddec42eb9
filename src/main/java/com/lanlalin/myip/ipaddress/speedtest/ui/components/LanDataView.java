/*
 * Displays the device's local network state: connection type, addresses with their masks, gateway,
 * DNS servers, hostname and, for Wi-Fi, a block of radio details. The constructor inflates the
 * layout, collects its children into binding and calls renderInfo with no data and initialized
 * true, which only hides the optional rows. setData marks the view as loaded on its first call,
 * briefly shows the progress spinner, and then hands the NetworkInfo to renderInfo, which hides
 * the rows and shows again only those whose fields are present.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.components;

import ipv6.Ipv6Address;
import ipv6.Ipv6Network;
import ipv6.PrefixLength;

import bindings.LanDataViewBinding;

import lookup.ViewFinder;

import android.content.Context;
import android.net.LinkAddress;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.lanlalin.myip.ipaddress.speedtest.R;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import network.NetworkDetails;
import network.NetworkInfo;

import utils.NetworkUtils;

public class LanDataView extends FrameLayout {
    public final LanDataViewBinding binding;
    /**
     * False until the first setData call; it only guards the one-time progress flash.
     */
    public boolean loaded = false;

    public LanDataView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        View root = LayoutInflater.from(context).inflate(R.layout.lan_data_view, this, false);
        addView(root);
        // The header layout is looked up only so that a layout without it fails during
        // construction; the result is not kept.
        requireView(root, R.id.lan_header_layout);
        ImageView statusIcon = requireView(root, R.id.lan_status_icon);
        Divider divider = requireView(root, R.id.lan_divider);
        IconValueView dnsView = requireView(root, R.id.lan_dns);
        IconValueView gatewayView = requireView(root, R.id.lan_gateway);
        IconValueView ipAddressesView = requireView(root, R.id.lan_ip_addresses);
        TextView statusTextView = requireView(root, R.id.lan_status_text);
        IconValueView netmaskView = requireView(root, R.id.lan_netmask);
        TextView hintView = requireView(root, R.id.lan_hint);
        IconValueView hostnameView = requireView(root, R.id.lan_hostname);
        IconValueView channelView = requireView(root, R.id.lan_channel);
        IconValueView signalView = requireView(root, R.id.lan_signal);
        IconValueView rangeBView = requireView(root, R.id.lan_range_b);
        IconValueView rangeAView = requireView(root, R.id.lan_range_a);
        IconValueView typeView = requireView(root, R.id.lan_type);
        IconValueView bandView = requireView(root, R.id.lan_band);
        CircularProgressIndicator progressView = requireView(root, R.id.lan_progress);
        LinearLayout detailsLayout = requireView(root, R.id.lan_details_layout);
        binding = new LanDataViewBinding((LinearLayout) root, statusIcon, divider, dnsView, gatewayView,
                ipAddressesView, statusTextView, netmaskView, hintView, hostnameView, channelView, signalView,
                rangeBView, rangeAView, typeView, bandView, progressView, detailsLayout);

        // Passing initialized true keeps the hint hidden while no data has arrived.
        renderInfo(null, true);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T requireView(View root, int id) {
        Object view = ViewFinder.findChild(root, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return (T) view;
    }

    /**
     * Only the first call shows the spinner, and a posted runnable hides it again 1000 ms later
     * however long rendering takes; later calls just render again.
     */
    public void setData(NetworkInfo info) {
        if (!loaded) {
            loaded = true;
            binding.progressView.setVisibility(VISIBLE);
            postDelayed(() -> binding.progressView.setVisibility(GONE), 1000);
        }
        renderInfo(info, false);
    }

    /**
     * Clicks are attached to the inflated root layout instead of this FrameLayout.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        binding.rootLayout.setOnClickListener(l);
    }

    /**
     * The general rows, details block, divider, status text and hint are hidden first, so a field
     * present in an earlier call and missing now leaves no stale text visible. With null info the
     * method stops after that reset and shows the hint only when initialized is false.
     */
    public final void renderInfo(@Nullable NetworkInfo info, boolean initialized) {
        binding.ipAddressesView.setVisibility(GONE);
        binding.netmaskView.setVisibility(GONE);
        binding.gatewayView.setVisibility(GONE);
        binding.dnsView.setVisibility(GONE);
        binding.hostnameView.setVisibility(GONE);

        binding.detailsLayout.setVisibility(GONE);

        binding.divider.setVisibility(GONE);

        binding.statusTextView.setVisibility(GONE);

        binding.hintView.setVisibility(GONE);

        if (info == null) {
            if (!initialized) {
                binding.hintView.setVisibility(VISIBLE);
            }
            return;
        }

        // State 1 gets the Wi-Fi text, 0 the disconnected text, anything else the ethernet text.
        switch (info.state) {
            case 1 -> {
                binding.statusTextView.setText(R.string.network_state_wifi);
                binding.statusIcon.setImageResource(R.drawable.wifi);
            }
            case 0 -> {
                binding.statusTextView.setText(R.string.network_state_disconnected);
                binding.statusIcon.setImageResource(R.drawable.no_wifi);
            }
            default -> {
                binding.statusTextView.setText(R.string.network_state_ethernet);
                binding.statusIcon.setImageResource(R.drawable.wifi);
            }
        }
        binding.statusTextView.setVisibility(VISIBLE);

        Collection<LinkAddress> addresses = info.addresses;
        // A null or empty address collection leaves both the address and netmask rows hidden.
        if (!(addresses == null || addresses.isEmpty())) {
            List<String> ipAddresses = new ArrayList<>();
            List<String> mask = new ArrayList<>();
            for (LinkAddress address : info.addresses) {
                InetAddress inetAddress = address.getAddress();
                // Each address adds one line: an IPv4 address gets a mask string from
                // NetworkUtils.prefixToMask, an IPv6 address gets its network written as text
                // through Ipv6Network.
                String inetAddressText = inetAddress.getHostAddress();
                ipAddresses.add(inetAddressText);

                // A conversion that throws is skipped silently, and addresses of other families
                // add no mask, so the netmask lines need not line up one to one with the address
                // lines.
                try {
                    if (inetAddress instanceof Inet4Address) {
                        mask.add(NetworkUtils.prefixToMask(address.getPrefixLength()));
                    } else if (inetAddress instanceof Inet6Address) {
                        Ipv6Address ip6 = Ipv6Address.from(inetAddress);
                        int prefix = address.getPrefixLength();
                        PrefixLength len = new PrefixLength(prefix);
                        Ipv6Network net = new Ipv6Network(ip6, len);
                        mask.add(net.toString());
                    }
                } catch (Exception ignored) {
                }
            }

            String text = String.join("\n", ipAddresses);
            binding.ipAddressesView.setMajorText(text);
            binding.ipAddressesView.setVisibility(VISIBLE);

            // The netmask row appears only when at least one mask was produced; for example, a
            // list whose conversions all throw keeps it hidden.
            if (!mask.isEmpty()) {
                text = String.join("\n", mask);
                binding.netmaskView.setMajorText(text);
                binding.netmaskView.setVisibility(VISIBLE);
            }
        }

        // A gateway whose host text is empty is treated like no gateway.
        if (info.gateway != null) {
            String text = info.gateway.getHostAddress();
            if (!TextUtils.isEmpty(text)) {
                binding.gatewayView.setMajorText(text);
                binding.gatewayView.setVisibility(VISIBLE);
            }
        }

        Collection<InetAddress> dnsServers = info.dnsServers;
        if (!(dnsServers == null || dnsServers.isEmpty())) {
            String text = info.dnsServers.stream().map(InetAddress::getHostAddress).collect(Collectors.joining("\n"));
            binding.dnsView.setMajorText(text);
            binding.dnsView.setVisibility(VISIBLE);
        }
        // When showHostname is set the row always appears: an empty hostname shows the hint text
        // and the how-to explanation in place of a value.
        if (info.showHostname) {
            if (TextUtils.isEmpty(info.hostname)) {
                binding.hostnameView.setMajorFormattedText(new Object[]{}, R.string.ip_data_hostname_hint);
                binding.hostnameView.setMinorText(binding.hostnameView.getContext().getString(R.string.how_to_detect_host_name, new Object[0]));
            } else {
                binding.hostnameView.setMajorText(info.hostname);
                binding.hostnameView.setMinorText(binding.hostnameView.getContext().getString(R.string.distributed_by, new Object[0]));
            }
            binding.hostnameView.setVisibility(VISIBLE);
        }

        // The Wi-Fi block is filled only for state 1 with non-null details; otherwise the earlier
        // reset already hid detailsLayout and the divider, so the inner rows keep what they last
        // showed but stay out of sight.
        if (info.state != 1) return;

        NetworkDetails details = info.details;
        if (details == null) return;

        // A value of -1 in any details field means not available and keeps that row hidden.
        binding.bandView.setVisibility(GONE);
        binding.typeView.setVisibility(GONE);
        binding.channelView.setVisibility(GONE);
        binding.signalView.setVisibility(GONE);
        binding.rangeAView.setVisibility(GONE);
        binding.rangeBView.setVisibility(GONE);

        if (details.band != -1) {
            binding.bandView.setMajorFormattedText(new Object[]{details.band}, R.string.wifi_band);
            binding.bandView.setVisibility(VISIBLE);
        }

        if (details.type != -1) {
            // Type codes 1 and 2 map to the legacy and n strings, 3, 5 and 9 share the ac string,
            // and every other value gets the unknown string.
            switch (details.type) {
                case 1 ->
                        binding.typeView.setMajorFormattedText(new Object[]{}, R.string.network_type_legacy);
                case 2 ->
                        binding.typeView.setMajorFormattedText(new Object[]{}, R.string.network_type_n);
                case 3, 9, 5 ->
                        binding.typeView.setMajorFormattedText(new Object[]{}, R.string.network_type_ac);
                default ->
                        binding.typeView.setMajorFormattedText(new Object[]{}, R.string.network_type_unknown);
            }
            binding.typeView.setVisibility(VISIBLE);
        }

        if (details.channel != -1) {
            binding.channelView.setMajorFormattedText(new Object[]{details.channel}, R.string.wifi_channel);
            binding.channelView.setVisibility(VISIBLE);
        }

        if (details.signal != -1) {
            binding.signalView.setMajorFormattedText(new Object[]{details.signal}, R.string.wifi_signal_strength);
            binding.signalView.setVisibility(VISIBLE);
        }

        // A range needs both ends; for example, rangeAMin 36 with rangeAMax -1 leaves range A
        // hidden.
        if (details.rangeAMin != -1 && details.rangeAMax != -1) {
            binding.rangeAView.setMajorFormattedText(new Object[]{details.rangeAMin, details.rangeAMax}, R.string.wireless_channel_range);
            binding.rangeAView.setVisibility(VISIBLE);
        }

        if (details.rangeBMin != -1 && details.rangeBMax != -1) {
            binding.rangeBView.setMajorFormattedText(new Object[]{details.rangeBMin, details.rangeBMax}, R.string.wireless_channel_range);
            binding.rangeBView.setVisibility(VISIBLE);
        }

        // The block and the divider are shown even when every inner row ended up hidden.
        binding.detailsLayout.setVisibility(VISIBLE);
        binding.divider.setVisibility(VISIBLE);
    }
}
