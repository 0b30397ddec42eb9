/*
 * Tests the Settings tab for a returning user. It checks that ping and DNS-test values picked from
 * list dialogs are shown and written to the stored config, and that the ping rows hide when the
 * library check failed. It also checks that dark mode applies at once and again at the next start,
 * that the map cache size shows and clears, and that the help pages and address book open. The
 * static helpers open Settings, tap rows, pick list entries and read row values, and
 * PrivacyCenterTest reuses them. Each test ends by closing every activity.
 */
package com.lanlalin.myip.ipaddress.speedtest.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.lanlalin.myip.ipaddress.speedtest.R;
import com.lanlalin.myip.ipaddress.speedtest.support.Program;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.AddressBookActivity;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.BrowserActivity;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.MainActivity;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.PrivacyCenterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.config.ConfigEntity;
import cache.MapImageCache;

/** Settings, from the launcher with a returning guest account. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @After
    public void leave() {
        Program.closeAll();
    }


    // A returning user on the Settings tab; pingStatus stands for the start's ping-library check
    static Program openSettings(int pingStatus) {
        // presetAccount runs first so that launch skips the terms and account screens.
        Program.presetAccount();
        Program program = Program.launch();
        MainActivity main = program.waitFor(MainActivity.class);
        // This is written after MainActivity is up, replacing what the start's own check stored,
        // so the Settings screen built next sees the chosen status.
        Program.graph().preferencesStore.get().put(Integer.class, pingStatus, "lib_ping_status");
        main.findViewById(R.id.navigation_settings).performClick();
        // The DNS-test row exists in both ping states, so its presence marks the Settings screen
        // as built.
        program.until(() -> program.current().findViewById(R.id.item_dns_test_max) != null);
        return program;
    }

    static void tap(Program program, int row) {
        // Rows share the inner ids item and value: the row id picks the row, then the inner id
        // picks its clickable part.
        program.current().findViewById(row).findViewById(R.id.item).performClick();
        // A short idle lets the dialog or activity that the click opens appear.
        program.idle(100);
    }

    // Picks an entry of the list dialog that is showing
    static void pick(Program program, int index) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The index serves as both position and id; getChildAt only finds entries that are laid
        // out, so the index must be one of the visible children.
        list.performItemClick(list.getChildAt(index), index, index);
        program.idle(100);
    }

    static String value(Program program, int row) {
        return ((TextView) program.current().findViewById(row).findViewById(R.id.value)).getText().toString();
    }

    static boolean night(Activity activity) {
        // uiMode is masked to its night bits because the other bits describe the UI type.
        return (activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    @Test
    public void pingAndDnsTestValuesArePickedStoredAndShown() {
        Program program = openSettings(1);
        assertEquals("Average", value(program, R.id.item_conf_ping_primary_value));
        assertEquals("1000", value(program, R.id.item_conf_ping_timeout));
        assertEquals("500", value(program, R.id.item_conf_ping_interval));
        assertEquals("300", value(program, R.id.item_dns_test_max));

        tap(program, R.id.item_conf_ping_timeout);
        // Index 2 of the timeout list shows 3000. Each value is awaited because the row changes
        // only after the pick is handled.
        pick(program, 2);
        program.until(() -> value(program, R.id.item_conf_ping_timeout).equals("3000"));
        tap(program, R.id.item_conf_ping_interval);
        pick(program, 0);
        program.until(() -> value(program, R.id.item_conf_ping_interval).equals("100"));
        tap(program, R.id.item_conf_ping_primary_value);
        pick(program, 1);
        program.until(() -> value(program, R.id.item_conf_ping_primary_value).equals("Latest"));
        tap(program, R.id.item_dns_test_max);
        pick(program, 3);
        program.until(() -> value(program, R.id.item_dns_test_max).equals("500"));

        // The row Home's ping and the DNS test read
        ConfigEntity[] stored = new ConfigEntity[1];
        // The DAO is read on a new thread because Room rejects queries on the main thread by
        // default, and idleUntil keeps the main looper running while it waits.
        configs.ConfigDao dao = Program.graph().databaseProvider.get().configDao();
        Thread reader = new Thread(() -> stored[0] = dao.getConfig());
        reader.start();
        Program.idleUntil(() -> !reader.isAlive());
        assertEquals(Integer.valueOf(3000), stored[0].pingTimeout);
        assertEquals(Integer.valueOf(100), stored[0].pingInterval);
        // The primary value is stored as its list index, 1, which the row shows as Latest.
        assertEquals(Integer.valueOf(1), stored[0].pingPrimaryValue);
        assertEquals(Integer.valueOf(500), stored[0].dnsMaxTest);
    }

    @Test
    public void pingRowsAreHiddenWhenThePingLibraryFailed() {
        // Status 3 is what StartTest shows the start storing when the ping library check fails.
        Program program = openSettings(3);
        assertFalse(program.current().findViewById(R.id.ping_settings_group).isShown());
        assertTrue(program.current().findViewById(R.id.lb_ping_disabled).isShown());
        // The DNS row stays usable while the ping rows are hidden.
        assertEquals("300", value(program, R.id.item_dns_test_max));
    }

    @Test
    public void darkModeSwitchesTheThemeAndIsAppliedAgainAtStart() {
        Program program = openSettings(1);
        assertEquals("System default", value(program, R.id.item_conf_darkmode));
        assertFalse(night(program.current()));

        tap(program, R.id.item_conf_darkmode);
        pick(program, 1);
        // The condition also waits for the row, so the screen after the theme change has its views
        // before the value is read.
        program.until(() -> night(program.current()) && program.current().findViewById(R.id.item_conf_darkmode) != null);
        assertEquals("Dark", value(program, R.id.item_conf_darkmode));

        // A new process starts with the system's mode until the application applies the stored one
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        // Running the application's onCreate again applies the stored mode, so the MainActivity
        // launched next must be dark.
        Program.prepare().onCreate();
        assertTrue(night(Program.launch().waitFor(MainActivity.class)));
    }

    @Test
    public void cacheRowShowsTheMapCacheSizeAndClearEmptiesIt() {
        // One map image of 2,500,000 bytes shows as 2.50 MB, so sizes are counted in units of
        // 1000, not 1024.
        MapImageCache image = new MapImageCache("48.85", "2.35");
        // The expiry is set a day after now (86,400,000 ms).
        image.expiryMillis = System.currentTimeMillis() + 86400000L;
        image.image = new byte[2500000];
        geoipcache.GeoIpCacheDao dao = Program.graph().databaseProvider.get().geoIpCacheDao();
        // The image is inserted on a worker thread, like the config read, before Settings opens,
        // so the first size shown includes it.
        Thread writer = new Thread(() -> dao.insertMapImage(image));
        writer.start();
        Program.idleUntil(() -> !writer.isAlive());

        Program program = openSettings(1);
        program.until(() -> value(program, R.id.btn_clear_cache).equals("2.50 MB"));
        tap(program, R.id.btn_clear_cache);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After confirming, the cache is empty and the row shows zero bytes.
        program.until(() -> value(program, R.id.btn_clear_cache).equals("0.00 B"));
    }

    @Test
    public void faqPrivacyPagesAndAddressBookOpen() {
        Program program = openSettings(1);
        tap(program, R.id.btn_faq);
        // Each page is checked by the URL the browser loaded; loadedPage also returns to the
        // screen that opened it, so the next tap finds its row.
        assertEquals("https://docs.sample-site.example/faq/en", loadedPage(program));
        tap(program, R.id.btn_privacy_center);
        program.waitFor(PrivacyCenterActivity.class);
        tap(program, R.id.btn_privacy_policy);
        assertEquals("https://docs.vendor.example/privacy/en", loadedPage(program));
        tap(program, R.id.btn_terms_of_use);
        assertEquals("https://docs.vendor.example/terms-of-use/en", loadedPage(program));
        // The toolbar's ImageButton child is the up button, and clicking it leaves the privacy
        // center for MainActivity.
        Toolbar toolbar = program.current().findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick(); // the up button
            }
        }
        program.waitFor(MainActivity.class);
        tap(program, R.id.btn_address_book);
        program.waitFor(AddressBookActivity.class);
    }

    // The page the browser shows; back then returns to the screen that opened it
    static String loadedPage(Program program) {
        BrowserActivity browser = program.waitFor(BrowserActivity.class);
        String url = shadowOf(browser.webView).getLastLoadedUrl();
        // Navigating up finishes the browser. Waiting until it is no longer on top lets step close
        // it and resume the opener.
        browser.onSupportNavigateUp();
        program.until(() -> !(program.current() instanceof BrowserActivity));
        return url;
    }
}
