/*
 * Record of one test session with its id, creation time, a found count and a raw map of entries.
 * The one-argument constructor sets createdAt to the current wall-clock millis and leaves found
 * and entries null, and toString leaves the entries out.
 */
package com.lanlalin.myip.ipaddress.speedtest.provider.local.dnstest;

import androidx.annotation.Keep;

import java.util.Map;

public class DnsTestSection {
    @Keep
    public String sessionId;
    @Keep
    public Long createdAt;
    @Keep
    public Integer found;

    public Map entries;

    // For rows read from dns_test, whose fields are all set from the row.
    public DnsTestSection() {
    }

    public DnsTestSection(String sessionId) {
        this.sessionId = sessionId;
        this.createdAt = System.currentTimeMillis();
    }

    @Override
    public final String toString() {
        return "DnsTestSection{sessionId='" + sessionId + "', found=" + found + ", createdAt=" + createdAt + "}";
    }
}
