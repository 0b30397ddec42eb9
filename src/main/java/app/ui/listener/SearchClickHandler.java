/*
 * Handles clicks on the search fragment's controls, with the action chosen by the index fixed at
 * construction. Index 0 opens the lookup popup menu with the fragment as its item listener. Index
 * 1 expands the toolbar search item, and index 2 reruns the last non-empty search. Any other index
 * opens the current lookup result's coordinates in a maps app.
 */
package app.ui.listener;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.lanlalin.myip.ipaddress.speedtest.R;
import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentSearch;

import app.common.CommonUtils;

import util.Checks;

public final class SearchClickHandler implements View.OnClickListener {
    public final int index;
    public final FragmentSearch fragment;

    public SearchClickHandler(final FragmentSearch fragment, final int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        switch (index) {
            case 0 -> { // lookup context menu
                final var menu = new PopupMenu(
                        fragment.requireContext(),
                        view,
                        Gravity.END,
                        0,
                        R.style.Widget_App_PopupMenu
                );
                // Icons are forced on the popup.
                menu.setForceShowIcon(true);

                menu.inflate(R.menu.ip_lookup_context_menu);
                menu.setOnMenuItemClickListener(fragment);

                // show() throws IllegalStateException when the popup has no anchor.
                menu.show();
            }
            case 1 -> { // expand search bar
                final var menuItem = fragment.binding.toolBar.getMenu().findItem(R.id.action_search);

                if (menuItem != null) {
                    menuItem.expandActionView();
                }
            }
            case 2 -> { // search the last text again
                if (Checks.isNotEmpty(fragment.lastSearchText)) {
                    fragment.performSearch(fragment.lastSearchText);
                }
            }
            default -> { // open the location in Google Maps
                final var info = fragment.ipInfo;

                // Without a lookup result the click does nothing.
                if (info != null) {
                    final var position = info.getLatitude() + "," + info.getLongitude();
                    // Zoom stays 12 when the radius is empty or cannot be parsed, because that
                    // exception is swallowed.
                    var zoom = 12;

                    try { // zoom level from the accuracy radius
                        if (Checks.isNotEmpty(info.getAccuracyRadius())) {
                            final var radius = Integer.parseInt(info.getAccuracyRadius());
                            final var width = fragment.defaultSize.x;
                            var unit = 156412.0F;
                            var level = 1;

                            // Each pass halves unit and raises level until width times unit fits
                            // within radius times 1000. For example, width 1080 and radius 1000
                            // stop after eight halvings, giving zoom 9. A width of 0 never enters
                            // the loop and gives zoom 1.
                            while (width * unit > radius * 1000) {
                                unit /= 2.0F;
                                level++;
                            }

                            zoom = level;
                        }
                    } catch (final Exception ignored) {
                    }

                    // The geo URI uses the position twice: first as the map centre with the zoom,
                    // then as the query. A parenthesised title may follow the query as its label.
                    var uri = "geo:" + position + "?z=" + zoom + "&q=" + position;
                    final var title = CommonUtils.getDisplayName(info);

                    if (Checks.isNotEmpty(title)) {
                        uri += "(" + title + ")";
                    }

                    final var mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    mapIntent.setPackage("com.google.android.apps.maps");

                    // The intent is limited to one maps package, so when that app is not installed
                    // resolveActivity returns null and the click does nothing.
                    if (mapIntent.resolveActivity(fragment.requireContext().getPackageManager()) != null) {
                        fragment.startActivity(mapIntent);
                    }
                }
            }
        }
    }
}
