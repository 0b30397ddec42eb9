/*
 * Keeps the search fragment's layout in step with its search action view. Expanding turns on
 * recent mode, redraws the cached history items, makes the app bar scrollable and shows results.
 * Collapsing reverses the scrolling and result visibility and rewrites the query label.
 */
package app.ui.listener;

import android.view.MenuItem;

import com.lanlalin.myip.ipaddress.speedtest.R;
import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentSearch;

import util.Checks;

public final class SearchActionExpandListener implements MenuItem.OnActionExpandListener {
    public final FragmentSearch fragment;

    public SearchActionExpandListener(final FragmentSearch fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onMenuItemActionCollapse(final MenuItem item) {
        fragment.setAppBarScrollable(false);
        fragment.setResultVisible(false);

        // An empty last search shows the generic lookup prompt instead of blank text.
        if (Checks.isEmpty(fragment.lastSearchText)) {
            fragment.binding.lbQuery.setText(R.string.lookup_any_ip);
        } else {
            fragment.binding.lbQuery.setText(fragment.lastSearchText);
        }

        return true;
    }

    @Override
    public final boolean onMenuItemActionExpand(final MenuItem item) {
        FragmentSearch.setRecentMode(fragment, true);
        fragment.updateHistory(fragment.historyItems);
        fragment.setAppBarScrollable(true);
        fragment.setResultVisible(true);

        return true;
    }
}
