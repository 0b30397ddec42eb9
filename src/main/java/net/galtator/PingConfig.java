/*
 * Holds the network, timing and host list for a ping run and renders them as the line-based
 * key=value text that PingService.startPing hands to the pinger.
 */
package net.galtator;

import app.database.AddressEntity;
import app.database.AddressItem;

import java.util.ArrayList;

/**
 * Configuration text for the ping library.
 */
public final class PingConfig {
    public String ipNetwork = "ip";
    public int timeout = 1000;
    public int interval = 500;
    public final ArrayList<AddressItem> hosts = new ArrayList<>();

    public final String describe() {
        StringBuilder builder = new StringBuilder();
        builder.append("IPNetwork").append("=").append(this.ipNetwork).append(System.lineSeparator());
        builder.append("Transporter").append("=").append("udp").append(System.lineSeparator());
        for (AddressItem host : this.hosts) {
            // With the defaults each host gives a line like "Host=,name,500,1000": an empty field
            // after "=", then hostname, interval and timeout. Every item must be an AddressEntity.
            builder.append("Host").append("=").append(',')
                    .append(((AddressEntity) host).hostname).append(',')
                    .append(this.interval).append(',').append(this.timeout)
                    .append(System.lineSeparator());
        }

        return builder.toString();
    }
}
