/*
 * Robolectric tests that drive the address book as a user would, through Program. start presets an
 * account and launches, and openFromSettings taps from the main screen into the book. Each test
 * edits the list and checks the screen, then calls restart and checks the change again on a new
 * program over the same database. Lists are read by the description text of each row, and
 * Program.until waits for the UI to reach the state each step expects.
 */
package com.lanlalin.myip.ipaddress.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.lanlalin.myip.ipaddress.speedtest.support.Program;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.AddressBookActivity;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.EditAddressActivity;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.MainActivity;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.SelectAddressActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.background.TaskRunnable;
import app.database.AddressEntity;
import dagger.hilt.android.internal.managers.ApplicationComponentManager;

/** The address book, its edit screen and its select screen, each checked after a restart. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {
    @After
    public void leave() {
        Program.closeAll();
    }


    // Main screen -> Settings tab -> "Address book" row, as a user taps.
    private static AddressBookActivity openFromSettings(Program program) {
        MainActivity main = program.waitFor(MainActivity.class);
        main.findViewById(R.id.navigation_settings).performClick();
        // The Settings content is built after the tab click, so the row's button may not exist
        // yet.
        program.until(() -> main.findViewById(R.id.btn_address_book) != null);
        main.findViewById(R.id.btn_address_book).performClick();
        return program.waitFor(AddressBookActivity.class);
    }

    private static Program start() {
        Program.presetAccount();
        return Program.launch();
    }

    // The process ends (activities gone, database closed) and the program starts again from the
    // launcher with a new graph over the same files.
    private static Program restart(Program program) throws Exception {
        try {
            // Finishes the top activity until current() throws IndexOutOfBoundsException, which is
            // how this loop learns that none are left; the idle lets each finish take effect
            // before the next lookup.
            for (;;) {
                program.current().finish();
                program.idle(300);
            }
        } catch (IndexOutOfBoundsException noneLeft) {
            Program.graph().databaseProvider.get().close();
        }
        // Clearing the cached component of Hilt's ApplicationComponentManager forces the next
        // launch to build a new graph instead of reusing the old one, so nothing held in memory
        // survives the restart.
        Field component = ApplicationComponentManager.class.getDeclaredField("component");
        component.setAccessible(true);
        component.set(((IPFinderApp) Program.prepare()).componentManager, null);
        return Program.launch();
    }

    /**
     * Only rows the RecyclerView has laid out as children are read, in display order.
     */
    private static List<String> hosts(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        List<String> hosts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            hosts.add(((TextView) list.getChildAt(i).findViewById(R.id.description)).getText().toString());
        }
        return hosts;
    }

    /**
     * Returns the first row whose description equals host; the error lists what was shown, so a
     * mismatch is readable.
     */
    private static View row(Activity activity, String host) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (host.equals(((TextView) list.getChildAt(i).findViewById(R.id.description)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(host + " not listed in " + hosts(activity));
    }

    /**
     * Depth-first search for the first ListView under view, or null; it finds the popup menu's
     * list inside a window's view tree.
     */
    private static ListView list(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * As the counts in these tests show, tab 0 lists every address and tab 1 lists those shown on
     * home; waiting on rows makes sure the switch and reload are done.
     */
    private static void showTab(Program program, AddressBookActivity book, int tab, int rows) {
        ((TabLayout) book.findViewById(R.id.tabs)).getTabAt(tab).select();
        program.until(() -> hosts(book).size() == rows);
    }

    private static String homeDefault() {
        // Reads the database directly rather than the screen; it gives null when no row is marked,
        // and try-with-resources closes the cursor.
        try (Cursor cursor = Program.graph().databaseProvider.get()
                .query("SELECT hostname FROM addresses WHERE home_default = 1", null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Test
    public void hideAllLeavesHomePlaceholderWhoseButtonOpensAddressBook() throws Exception {
        Program program = start();
        AddressBookActivity book = openFromSettings(program);
        program.until(() -> hosts(book).size() == 3);
        for (String host : Arrays.asList("127.0.0.1", "::1")) {
            TextView toggle = row(book, host).findViewById(R.id.btn_favorite);
            assertEquals(book.getString(R.string.address_hide_from_home), toggle.getText().toString());
            toggle.performClick();
            program.until(() -> book.getString(R.string.address_show_on_home)
                    .equals(((TextView) row(book, host).findViewById(R.id.btn_favorite)).getText().toString()));
        }
        // The last one through the favourite card's popup menu (long press, "Remove from Home")
        showTab(program, book, 1, 1);
        row(book, "localhost").findViewById(R.id.item).performLongClick();
        program.idle(200);
        // The popup opened by the long press is the activity's newest window, so the last entry
        // holds its list.
        ListView menu = list(Program.windows(book).get(Program.windows(book).size() - 1));
        assertEquals(book.getString(R.string.address_hide_from_home), ((MenuItem) menu.getItemAtPosition(1)).getTitle().toString());
        // Passes the child, position and id as a tap would; position 1 is the entry checked just
        // above.
        menu.performItemClick(menu.getChildAt(1), 1, menu.getItemIdAtPosition(1));
        program.until(() -> hosts(book).isEmpty());

        program = restart(program);
        MainActivity main = program.waitFor(MainActivity.class);
        // With no address on home, the main screen shows btn_add_favorite. Its click leading to
        // the book confirms that the hidden state came back after the restart, and tab 1 must then
        // be empty.
        program.until(() -> main.findViewById(R.id.btn_add_favorite) != null);
        main.findViewById(R.id.btn_add_favorite).performClick();
        AddressBookActivity reopened = program.waitFor(AddressBookActivity.class);
        showTab(program, reopened, 1, 0);
    }

    @Test
    public void addPicksHiddenAddressInSelectScreenAndShowsItOnHome() throws Exception {
        Program program = start();
        AddressBookActivity book = openFromSettings(program);
        program.until(() -> hosts(book).size() == 3);
        row(book, "::1").findViewById(R.id.btn_favorite).performClick();
        row(book, "127.0.0.1").findViewById(R.id.btn_favorite).performClick();
        showTab(program, book, 1, 1);

        book.findViewById(R.id.btn_add).performClick();
        SelectAddressActivity select = program.waitFor(SelectAddressActivity.class);
        // The select screen offers exactly the two hidden addresses.
        program.until(() -> hosts(select).size() == 2);
        row(select, "127.0.0.1").performClick();
        program.waitFor(AddressBookActivity.class);
        // The picked address is appended after localhost, and the same order must survive the
        // restart.
        program.until(() -> hosts(book).equals(Arrays.asList("localhost", "127.0.0.1")));

        program = restart(program);
        AddressBookActivity reopened = openFromSettings(program);
        showTab(program, reopened, 1, 2);
        assertEquals(Arrays.asList("localhost", "127.0.0.1"), hosts(reopened));
    }

    @Test
    public void deleteAfterConfirmHandsTheDefaultOver() throws Exception {
        Program program = start();
        AddressBookActivity book = openFromSettings(program);
        program.until(() -> hosts(book).size() == 3);
        // localhost starts as the home default, so deleting it must move the default to another
        // address.
        assertEquals("localhost", homeDefault());
        row(book, "localhost").findViewById(R.id.btn_delete).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirm dialog names the address in its title, which is checked through the screen's
        // text.
        assertTrue(Program.screenText(book).contains(book.getString(R.string.dialog_delete_address_title, "localhost")));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        program.until(() -> hosts(book).size() == 2);
        // contains(null) is false, so this also fails if no address is left as the default.
        assertTrue(hosts(book).contains(homeDefault()));

        program = restart(program);
        AddressBookActivity reopened = openFromSettings(program);
        program.until(() -> hosts(reopened).size() == 2);
        assertFalse(hosts(reopened).contains("localhost"));
    }

    @Test
    public void editRefusesEmptyOrInvalidHostAndSavesValidOne() throws Exception {
        Program program = start();
        AddressBookActivity book = openFromSettings(program);
        program.until(() -> hosts(book).size() == 3);
        row(book, "::1").findViewById(R.id.btn_edit).performClick();
        EditAddressActivity edit = program.waitFor(EditAddressActivity.class);
        TextInputLayout name = edit.findViewById(R.id.name_layout);
        TextInputLayout host = edit.findViewById(R.id.hostname_layout);
        // Waits until the form shows ::1; ::1 has no name, so the name field starts empty.
        program.until(() -> "::1".equals(host.getEditText().getText().toString()));
        assertEquals("", name.getEditText().getText().toString());

        // refused: empty, not a host name, the host name of another address
        String[] bad = {"", "bad host!", "127.0.0.1"};
        // Each entry of errors pairs with the entry of bad at the same index.
        int[] errors = {R.string.address_error_hostname_empty, R.string.address_error_hostname_invalid,
                R.string.address_error_hostname_exists};
        for (int i = 0; i < bad.length; i++) {
            host.getEditText().setText(bad[i]);
            edit.findViewById(R.id.btn_save).performClick();
            String error = edit.getString(errors[i]);
            // Each refusal must show its own message and leave the screen open.
            program.until(() -> host.getError() != null && error.equals(host.getError().toString()));
            assertFalse(edit.isFinishing());
        }
        name.getEditText().setText("Example");
        host.getEditText().setText("example.org");
        edit.findViewById(R.id.btn_save).performClick();
        program.waitFor(AddressBookActivity.class);
        program.until(() -> hosts(book).contains("example.org"));

        program = restart(program);
        AddressBookActivity reopened = openFromSettings(program);
        // Saving replaces ::1 in place: after the restart the list still has three rows,
        // example.org carries the name and ::1 is gone.
        program.until(() -> hosts(reopened).size() == 3);
        assertEquals("Example", ((TextView) row(reopened, "example.org").findViewById(R.id.title)).getText().toString());
        assertFalse(hosts(reopened).contains("::1"));
    }

    @Test
    public void ninthAddressOnHomeIsRefusedWithToast() throws Exception {
        Program program = start();
        // Six more addresses on top of the three preset ones make nine.
        AddressEntity[] more = new AddressEntity[6];
        for (int i = 0; i < more.length; i++) {
            more[i] = new AddressEntity(null, "host" + i + ".test", false);
        }
        // Inserted through the repository on the database's query executor before the book opens.
        // Tab 1 then shows all nine, so this path is not held to the limit of eight.
        Program.graph().databaseProvider.get().getQueryExecutor()
                .execute(new TaskRunnable(17, Program.graph().addressRepositoryProvider.get(), more));
        AddressBookActivity book = openFromSettings(program);
        // Waiting on both tabs makes sure the insert has reached the screen before any tap.
        showTab(program, book, 1, 9);
        showTab(program, book, 0, 9);
        // Hiding host0.test brings home down to eight, the limit, so showing it again must be
        // refused.
        row(book, "host0.test").findViewById(R.id.btn_favorite).performClick();
        showTab(program, book, 1, 8);
        showTab(program, book, 0, 9);
        row(book, "host0.test").findViewById(R.id.btn_favorite).performClick();
        program.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals(book.getString(R.string.error_favorite_max, 8), ShadowToast.getTextOfLatestToast());
        // The same limit on the add button's path (select screen, CallbackDispatcher kind 21 and 3)
        ShadowToast.reset();
        book.findViewById(R.id.btn_add).performClick();
        SelectAddressActivity select = program.waitFor(SelectAddressActivity.class);
        // Only host0.test is hidden, so the select screen lists just that address.
        program.until(() -> hosts(select).size() == 1);
        row(select, "host0.test").performClick();
        program.waitFor(AddressBookActivity.class);
        program.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals(book.getString(R.string.error_favorite_max, 8), ShadowToast.getTextOfLatestToast());
        showTab(program, book, 1, 8);
        assertFalse(hosts(book).contains("host0.test"));
    }
}
