/*
 * Holds a reference to a search fragment and nothing else.
 */
package app.ui.listener;

import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentSearch;

public final class SearchHolder {
    public final FragmentSearch fragment;

    public SearchHolder(final FragmentSearch fragment) {
        this.fragment = fragment;
    }
}
