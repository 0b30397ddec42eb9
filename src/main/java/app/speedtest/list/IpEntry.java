/*
 * Mutable record of one address's lookup state: its GeoIpInfo, a loading flag and a hit count.
 * DnsInfoAdapter.upsertItem copies these values into the entry it already stores.
 */
package app.speedtest.list;

import geoip.GeoIpInfo;

public final class IpEntry {
    public final String address;
    public GeoIpInfo info;
    public boolean loading;
    public int hits;

    public IpEntry(String address) {
        this.loading = false;
        this.hits = 0;
        this.info = null;
        this.address = address;
    }

    /**
     * Non-null info ends loading; null info leaves loading as it was.
     */
    public final void setInfo(GeoIpInfo info) {
        this.info = info;
        if (info != null) {
            this.loading = false;
        }
    }
}
