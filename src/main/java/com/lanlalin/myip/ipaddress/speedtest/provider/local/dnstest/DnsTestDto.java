/*
 * Holds one IP string and a hit count that starts at zero, and @Keep marks both fields so that
 * shrinking leaves them in place.
 */
package com.lanlalin.myip.ipaddress.speedtest.provider.local.dnstest;

import androidx.annotation.Keep;

public class DnsTestDto {
    @Keep
    public String ip;
    @Keep
    public int hit;

    public DnsTestDto(String ip) {
        this.ip = ip;
        hit = 0;
    }
}
