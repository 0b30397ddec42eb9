/*
 * Mutable snapshot of a network's link state, with value-based equals, hashCode and toString:
 * addresses, DNS setup, DHCP server, Wi-Fi details and transport type. Fields are public and
 * WifiNetworkCallback writes them directly, so any object field stays null when the platform did
 * not supply it.
 */
package net;

import android.net.LinkAddress;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.List;
import java.util.Objects;

public final class LanInfo {
    public List<LinkAddress> addresses;
    public Inet4Address dhcpServerAddress;
    public List<InetAddress> dnsServers;
    public String privateDnsServerName;
    /**
     * WifiNetworkCallback sets 1 for Wi-Fi, 0 for cellular and -1 for anything else.
     */
    public int transportType;
    public boolean usePrivateDns;
    public WifiDetails wifiInfo;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Compares the exact class rather than using instanceof, so an instance of a subclass
        // never equals a LanInfo. Objects.equals treats two null fields as equal.
        if (obj == null || obj.getClass() != LanInfo.class) {
            return false;
        }
        LanInfo other = (LanInfo) obj;
        return usePrivateDns == other.usePrivateDns && transportType == other.transportType
                && Objects.equals(addresses, other.addresses)
                && Objects.equals(dnsServers, other.dnsServers)
                && Objects.equals(privateDnsServerName, other.privateDnsServerName)
                && Objects.equals(dhcpServerAddress, other.dhcpServerAddress)
                && Objects.equals(wifiInfo, other.wifiInfo);
    }

    @Override
    public final int hashCode() {
        // Hashes the same seven fields that equals compares, so equal objects get equal hash
        // codes.
        return Objects.hash(addresses, dnsServers, usePrivateDns, privateDnsServerName,
                dhcpServerAddress, wifiInfo, transportType);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("LanInfo{addresses=");
        builder.append(this.addresses);
        builder.append(", dnsServers=");
        builder.append(this.dnsServers);
        builder.append(", usePrivateDns=");
        builder.append(this.usePrivateDns);
        // The private DNS server name is wrapped in single quotes, and a null name prints as
        // 'null'.
        builder.append(", privateDnsServerName='");
        builder.append(this.privateDnsServerName);
        builder.append('\'');
        builder.append(", dhcpServerAddress=");
        builder.append(this.dhcpServerAddress);
        builder.append(", wifiInfo=");
        builder.append(this.wifiInfo);
        builder.append(", transportType=");
        builder.append(this.transportType);
        builder.append('}');
        return builder.toString();
    }
}
