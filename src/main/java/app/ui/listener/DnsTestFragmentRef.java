package app.ui.listener;

import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentDnsTest;

/**
 * Holds a FragmentDnsTest reference that is set once and never replaced.
 */
public final class DnsTestFragmentRef {
    public final FragmentDnsTest fragment;

    public DnsTestFragmentRef(FragmentDnsTest fragmentDnsTest) {
        this.fragment = fragmentDnsTest;
    }
}
