/*
 * Tests the first and later starts from the launcher, each begun with Program.launch. They cover
 * the terms dialog, accepting or cancelling it, guest account creation with a failing then
 * recovering server, the stored ping-library verdict, and the terms text opening the browser
 * activity. Preferences are read through the app's dependency graph. Each test ends by closing
 * every activity and starting ApiServer again, since one test stops it.
 */
package com.lanlalin.myip.ipaddress.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lanlalin.myip.ipaddress.speedtest.provider.ping.PingGo;
import com.lanlalin.myip.ipaddress.speedtest.support.Program;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.BrowserActivity;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.CreateAccountActivity;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;
import app.preferences.PreferencesStore;

/** The start from the launcher (ping library, terms, guest account, main screen). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Runs after each test. It closes every activity so their work stops, and it restarts the
     * server that failedRegisterShowsFailureAndRetrySucceeds stops mid-test.
     */
    @After
    public void serverUp() {
        Program.closeAll();
        ApiServer.start();
    }

    /**
     * Idles, following activities, until the latest dialog is showing, then casts it; the cast
     * assumes that dialog is the app's AlertDialog.
     */
    private static AlertDialog termsDialog(Program program) {
        program.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void firstStartAcceptsTermsCreatesAccountAndShowsMainScreen() {
        Program program = Program.launch();
        PreferencesStore prefs = Program.graph().preferencesStore.get();
        AlertDialog dialog = termsDialog(program);
        // The dialog's text counts as screen text because screenText also reads windows whose
        // context unwraps to the current activity.
        assertTrue(Program.screenText(program.current()).contains(program.current().getString(R.string.terms_of_use)));
        // Nothing is stored before the user answers; the missing key reads as the default false.
        assertFalse(prefs.get(Boolean.class, false, "user_accepted_terms"));

        // Accepting opens CreateAccountActivity, which then leads to MainActivity. The flag is
        // checked in between, so it is proven to be set by the acceptance and not by the account
        // step.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        program.waitFor(CreateAccountActivity.class);
        assertTrue(prefs.get(Boolean.class, false, "user_accepted_terms"));
        MainActivity main = program.waitFor(MainActivity.class);

        // An empty string is the default here, so a non-empty value proves registration stored
        // both the user id and the token.
        assertFalse(prefs.get(String.class, "", "user_id").isEmpty());
        assertFalse(prefs.get(String.class, "", "nw_api_token").isEmpty());
        BottomNavigationView nav = main.findViewById(R.id.nav_view);
        assertEquals(View.VISIBLE, nav.getVisibility());
        assertEquals(4, nav.getMenu().size());
    }

    @Test
    public void pingLibraryCheckStoresTheLibraryVerdict() {
        Program program = Program.launch();
        // Waiting for the terms dialog gives the start time to store its ping-library check before
        // the value is read.
        termsDialog(program);
        // outcome 1 (no ICMP socket here) keeps the ping rows off (3); any other passes (1)
        int expected = PingGo.testLibrary().status == 1 ? 3 : 1;
        assertEquals(expected, (int) Program.graph().preferencesStore.get().get(Integer.class, 0, "lib_ping_status"));
    }

    @Test
    public void cancelOnTermsClosesTheAppWithoutAccepting() {
        Program program = Program.launch();
        // The first activity is kept here because after a cancel it may no longer be on the stack,
        // so its own isDestroyed is polled.
        Activity routing = program.current();
        termsDialog(program).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        program.until(routing::isDestroyed);
        // started only records intents followed after the launch, so an empty list means
        // cancelling opened no screen at all.
        assertTrue(program.started.isEmpty());
        assertFalse(Program.graph().preferencesStore.get().get(Boolean.class, false, "user_accepted_terms"));
    }

    @Test
    public void secondStartGoesStraightToMainScreen() {
        // With the terms accepted and an account registered, the launcher should open MainActivity
        // directly.
        Program.presetAccount();
        Program program = Program.launch();
        program.waitFor(MainActivity.class);
        // Exactly one intent followed the launch activity, the one to MainActivity, and no dialog
        // was ever created.
        assertEquals(1, program.started.size());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void failedRegisterShowsFailureAndRetrySucceeds() {
        // The terms are already accepted, so the start skips the dialog and goes straight to
        // account creation.
        Program.graph().preferencesStore.get().put(Boolean.class, true, "user_accepted_terms");
        Program program = Program.launch();
        // Stopping the server right after launch works because launch only builds the first
        // activity; nothing reaches the network until the test waits.
        ApiServer.stop();
        CreateAccountActivity account = program.waitFor(CreateAccountActivity.class);
        // retryEnabled turns on once the register call has failed; only then is the failure title
        // checked.
        program.until(() -> account.retryEnabled);
        TextView title = account.findViewById(R.id.title_text);
        assertEquals(account.getString(R.string.create_account_failed), title.getText().toString());

        ApiServer.start();
        // Tapping the root view retries; with the server back, registration succeeds and
        // MainActivity opens.
        account.binding.root.performClick();
        program.waitFor(MainActivity.class);
    }

    @Test
    public void termsTextOpensTermsPageInDeviceLanguage() {
        Program program = Program.launch();
        AlertDialog dialog = termsDialog(program);
        // The dialog's custom container holds the terms text as its first child, and clicking that
        // text opens BrowserActivity.
        TextView text = (TextView) ((android.view.ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        text.performClick();
        BrowserActivity browser = program.waitFor(BrowserActivity.class);
        String url = shadowOf(browser.webView).getLastLoadedUrl();
        // The en suffix follows from Robolectric's default English locale; the URL doubles as the
        // assertion message so a failure shows it.
        assertTrue(url, url.endsWith("/terms-of-use/en"));
    }
}
