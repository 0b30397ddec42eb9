/*
 * Robolectric tests of the Search tab, reached from the main screen's bottom navigation. They
 * cover looking up the own address on opening, typed addresses and host names with geo data and
 * map, answers from caches with ApiServer stopped, the night map filter, the recent-searches list,
 * and the result popup and map link. openSearch must run first in every test, because it fills the
 * program and main fields that search, text, idle, shown and history read. Each step waits with
 * program.until until both progress bars are gone, so the assertions see a finished look-up.
 */
package com.lanlalin.myip.ipaddress.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.lanlalin.myip.ipaddress.speedtest.support.Program;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.MainActivity;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.SearchViewModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

/** Search from the main screen's bottom navigation. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private Program program;
    private MainActivity main;

    @After
    public void serverUp() {
        Program.closeAll();
        // Some tests stop the server, so it is started again after every test.
        ApiServer.start();
    }

    // A returning user opens Search and waits for the look-up of the own address
    private void openSearch() {
        Program.presetAccount();
        program = Program.launch();
        main = program.waitFor(MainActivity.class);
        main.findViewById(R.id.navigation_search).performClick();
        // Waits for the result card and for both loaders to finish the own-address look-up.
        program.until(() -> main.findViewById(R.id.ipView) != null && idle());
    }

    private boolean idle() {
        // Idle means both the result spinner and the map spinner are gone.
        return main.findViewById(R.id.progress_bar).getVisibility() == View.GONE
                && main.findViewById(R.id.map_progress_bar).getVisibility() == View.GONE;
    }

    // Types the term into the toolbar search as a user does, after the big search button opened it
    private void search(String term) {
        // The big search button opens the toolbar's search, so the action view exists before the
        // query is typed.
        main.findViewById(R.id.search_btn).performClick();
        MaterialToolbar toolbar = main.findViewById(R.id.tool_bar);
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // The true argument submits the query as pressing search on the keyboard would.
        searchView.setQuery(term, true);
        // Waits until the result shows the term and nothing is loading.
        program.until(() -> term.equals(text(R.id.ip)) && idle());
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private List<String> shown() {
        List<String> texts = new ArrayList<>();
        collect(main.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Each visible TextView's text is added, including empty texts, unlike HomeTest.texts.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        // The loop also checks visibility, so a hidden group's children are skipped.
        for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private List<String> history() {
        // Tapping the big search button again shows the recent-searches list.
        main.findViewById(R.id.search_btn).performClick();
        program.idle(100);
        RecyclerView list = main.findViewById(R.id.recycler_view_summary);
        // The list is measured and laid out 480 wide and 4000 tall by hand, so all its rows become
        // children to read.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        List<String> terms = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Terms are read in child order, which is newest first as the assertions expect.
            terms.add(((TextView) list.getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        return terms;
    }

    @Test
    public void openingSearchWithNoQueryLooksUpOwnAddress() {
        openSearch();
        // the first of the two own addresses (IPv4, IPv6) detected is the one looked up
        String own = text(R.id.ip);
        // Either IPv4 or IPv6 may come first, depending on the machine.
        assertTrue(own, own.equals("127.0.0.1") || own.equals("::1"));
        assertTrue(shown().contains("This machine"));
        // The query label shows the address that was looked up.
        assertEquals(own, text(R.id.lb_query));
    }

    @Test
    public void typedAddressShowsGeoDataAndMapAndIsSaved() {
        openSearch();
        search("8.8.8.8");
        List<String> shown = shown();
        assertTrue(shown.toString(), shown.containsAll(List.of("United States", "Google LLC", "Mountain View, California")));
        // the stand-in draws the map at the size the screen asked for
        Bitmap map = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.map_view)).getDrawable()).getBitmap();
        // The activity's SearchViewModel holds the map size the screen asked for, and the bitmap
        // must match it in both dimensions.
        SearchViewModel viewModel = new ViewModelProvider(main).get(SearchViewModel.class);
        assertEquals(viewModel.mapSize.x, map.getWidth());
        assertEquals(viewModel.mapSize.y, map.getHeight());
        assertEquals("8.8.8.8", text(R.id.mapIndicator));
        // The search is saved at the top of the recents.
        assertEquals("8.8.8.8", history().get(0));

        // back from another tab the result and its map are shown again
        main.findViewById(R.id.navigation_home).performClick();
        // A round trip through Home and back must show the same result and map again.
        program.idle(200);
        main.findViewById(R.id.navigation_search).performClick();
        program.until(this::idle);
        assertEquals("8.8.8.8", text(R.id.mapIndicator));
        assertTrue(shown().contains("Google LLC"));
    }

    @Test
    public void repeatedLookUpIsServedFromTheCachesWithoutServer() {
        openSearch();
        search("9.9.9.9");
        ApiServer.stop();
        search("localhost");
        // localhost was not looked up earlier in this test, so with the server stopped there is no
        // information for it.
        assertEquals(main.getString(R.string.ip_geo_no_info), text(R.id.lb_status));
        search("9.9.9.9");
        assertTrue(shown().contains("Quad9"));
        assertEquals("9.9.9.9", text(R.id.mapIndicator));
    }

    @Test
    @Config(qualifiers = "night")
    public void nightModeFiltersTheMap() {
        openSearch();
        // Under the night qualifier the map carries a colour-matrix filter.
        assertTrue(((ImageView) main.findViewById(R.id.map_view)).getColorFilter() instanceof ColorMatrixColorFilter);
    }

    @Test
    public void hostNameIsLookedUpAndUnknownAddressShowsNotFound() {
        openSearch();
        search("localhost");
        assertTrue(shown().contains("Localhost"));

        search("10.9.8.7");
        // An address the server has no data for gets the no-info status and the no-map text.
        assertEquals(main.getString(R.string.ip_geo_no_info), text(R.id.lb_status));
        assertEquals(main.getString(R.string.search_no_map_info), text(R.id.mapIndicator));
    }

    @Test
    public void recentSearchesKeepTenNewestTapSearchesCloseDeletes() {
        openSearch();
        // the own address, the one recent search, deleted: the recents hide, a search shows them again
        String recently = main.getString(R.string.search_recently);
        RecyclerView list = main.findViewById(R.id.recycler_view_summary);
        // Waits until the own address is the single recent entry, then deletes it.
        program.until(() -> history().size() == 1);
        list.getChildAt(0).findViewById(R.id.btn_action).performClick();
        // With no entries left, the recents heading is hidden.
        program.until(() -> !shown().contains(recently));
        ((MaterialToolbar) main.findViewById(R.id.tool_bar)).collapseActionView();
        for (int i = 0; i < 11; i++) {
            search("9.9.9." + i);
        }
        List<String> terms = history();
        assertTrue(shown().contains(recently));
        assertEquals(10, terms.size());
        assertEquals("9.9.9.10", terms.get(0));
        assertEquals("9.9.9.1", terms.get(9));

        list.getChildAt(1).findViewById(R.id.btn_action).performClick();
        program.until(() -> list.getAdapter().getItemCount() == 9);
        assertEquals("9.9.9.8", history().get(1));

        list.getChildAt(2).performClick();
        program.until(() -> "9.9.9.7".equals(text(R.id.ip)) && idle());
        assertTrue(shown().contains("Zurich"));
        // searched again, the term moves to the top
        assertEquals(List.of("9.9.9.7", "9.9.9.10", "9.9.9.8"), history().subList(0, 3));
    }

    @Test
    public void popupCopiesMapOpensMapsAppAndQueryRunsAgain() {
        openSearch();
        search("1.1.1.1");
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // Popup item 0 copies the full info and item 1 copies only the address.
        popupItem(0);
        String info = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(info, info.startsWith("1.1.1.1\n") && info.contains("Cloudflare, Inc."));
        popupItem(1);
        assertEquals("1.1.1.1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // a maps app that opens geo: links
        ComponentName maps = new ComponentName("com.google.android.apps.maps", "Maps");
        // Registers an activity with a VIEW filter for geo data, so the app's intent for the map
        // resolves to it.
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(maps);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("geo");
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(maps, filter);
        main.findViewById(R.id.map_item).performClick();
        program.idle(100);
        // The last started intent is the one the map tap sent.
        Intent opened = program.started.get(program.started.size() - 1);
        assertEquals(maps.getPackageName(), opened.getPackage());
        // The geo URI starts with the result's coordinates and then a zoom parameter.
        assertTrue(opened.getDataString(), opened.getDataString().startsWith("geo:-33.8688,151.2093?z="));

        main.findViewById(R.id.btn_query).performClick();
        // The query button shows the searching status at once, before the look-up ends.
        assertEquals(main.getString(R.string.searching), text(R.id.lb_status));
        program.until(this::idle);
        assertTrue(shown().contains("Sydney, New South Wales"));
    }

    // Opens the result card's popup and taps its item at the position
    private void popupItem(int position) {
        main.findViewById(R.id.ipViewWrapper).performClick();
        program.idle(100);
        // The popup is taken as the last window over the activity.
        List<View> windows = Program.windows(main);
        ListView items = find(windows.get(windows.size() - 1));
        // The position is passed both as the position and as the id.
        items.performItemClick(items.getChildAt(position), position, position);
        program.idle(100);
    }

    /**
     * Depth-first search that returns the first ListView under the view, or null if there is none.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
