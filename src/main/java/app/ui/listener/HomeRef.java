/*
 * Holds a FragmentHome reference in a final field set at construction.
 */
package app.ui.listener;

import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentHome;

public final class HomeRef {

    public final FragmentHome fragment;

    public HomeRef(FragmentHome fragment) {
        this.fragment = fragment;
    }
}
