/*
 * Mutable value object whose eight int fields are compared as a whole. equals, hashCode and
 * toString each cover all of them, so two instances left entirely at -1 are equal.
 */
package net;

import java.util.Objects;

/**
 * Wi-Fi link details of a LanInfo. Every field starts at -1, meaning unknown, and keeps it when the
 * platform lacks the getter.
 */
public final class WifiDetails {
    public int frequency = -1;
    public int securityType = -1;
    public int wifiStandard = -1;
    public int linkSpeed = -1;
    public int txLinkSpeedMbps = -1;
    public int rxLinkSpeedMbps = -1;
    public int maxTxLinkSpeedMbps = -1;
    public int maxRxLinkSpeedMbps = -1;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The exact-class test returns false for null or any other type, so equality never crosses
        // types.
        if (obj == null || obj.getClass() != WifiDetails.class) {
            return false;
        }
        WifiDetails other = (WifiDetails) obj;
        return frequency == other.frequency && securityType == other.securityType && wifiStandard == other.wifiStandard
                && linkSpeed == other.linkSpeed && txLinkSpeedMbps == other.txLinkSpeedMbps
                && rxLinkSpeedMbps == other.rxLinkSpeedMbps && maxTxLinkSpeedMbps == other.maxTxLinkSpeedMbps
                && maxRxLinkSpeedMbps == other.maxRxLinkSpeedMbps;
    }

    @Override
    public final int hashCode() {
        // Built from the same fields as equals, so equal instances hash alike; changing a field
        // after the object is used as a hash key strands it.
        return Objects.hash(frequency, securityType, wifiStandard, linkSpeed, txLinkSpeedMbps, rxLinkSpeedMbps,
                maxTxLinkSpeedMbps, maxRxLinkSpeedMbps);
    }

    @Override
    public final String toString() {
        // Lists every field with its raw value, -1 included.
        return "WifiDetails{frequency=" + frequency + ", securityType=" + securityType + ", wifiStandard=" + wifiStandard
                + ", linkSpeed=" + linkSpeed + ", txLinkSpeedMbps=" + txLinkSpeedMbps + ", rxLinkSpeedMbps="
                + rxLinkSpeedMbps + ", maxTxLinkSpeedMbps=" + maxTxLinkSpeedMbps + ", maxRxLinkSpeedMbps="
                + maxRxLinkSpeedMbps + '}';
    }
}
