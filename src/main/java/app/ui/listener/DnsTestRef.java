/*
 * Holds a FragmentDnsTest reference in a final field set at construction.
 */
package app.ui.listener;

import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentDnsTest;

public final class DnsTestRef {

    public final FragmentDnsTest fragment;

    public DnsTestRef(FragmentDnsTest fragment) {
        this.fragment = fragment;
    }
}
