/*
 * Robolectric tests of the home screen's ping card and of the list of the other home addresses
 * under it. Every test first rewrites the three first-start addresses through homeAddresses. It
 * then launches the app with Program.launch, waits for MainActivity and polls with program.until
 * until the views reach the state it asserts. The helpers read the card through its PingView
 * binding, turn numeric labels into ints with number, and find list rows by the flattened text
 * that HomeTest.texts builds.
 */
package com.lanlalin.myip.ipaddress.speedtest;

import static com.lanlalin.myip.ipaddress.speedtest.HomeTest.inBackground;
import static com.lanlalin.myip.ipaddress.speedtest.HomeTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlalin.myip.ipaddress.speedtest.support.Program;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.AddressBookActivity;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.MainActivity;
import com.lanlalin.myip.ipaddress.speedtest.ui.control.PingView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.address.AddressRepository;
import app.database.AddressDao;
import app.database.AddressEntity;
import net.galtator.PingService;

/** Ping of the default home address with its chart and of the other home addresses. */
@RunWith(RobolectricTestRunner.class)
public class HomePingTest {
    @After
    public void leave() {
        // Runs after every test, passed or failed, so each test can launch its own Program from
        // scratch.
        Program.closeAll();
    }

    /**
     * Indexed by address id minus one. Entry 0 is the default address, entry 1 the loopback row
     * and entry 2 the unresolvable one. The tests also use these names to find rows in the list.
     */
    private static final String[] NAMES = {"This machine", "Loopback IPv4", "Nowhere"};

    /**
     * The three first-start home addresses edited through the address DAO to this machine
     * (localhost is the default) and a host that doesn't resolve; visible false hides them all.
     */
    private static void homeAddresses(boolean visible) throws Exception {
        Program.presetAccount();
        AddressDao dao = Program.graph().databaseProvider.get().addressDao();
        AddressRepository repository = Program.graph().addressRepositoryProvider.get();
        String[] hosts = {"localhost", "127.0.0.1", "nothing.invalid"};
        // Polls the visible count every 50 ms for at most 100 tries, about 5 s, until the three
        // first-start rows exist. The loop then just stops, so a missing row shows up as a failure
        // in a later step instead.
        for (int tries = 0; inBackground(dao::countVisible) < 3 && tries < 100; tries++) {
            Thread.sleep(50);
        }
        // Assumes the first-start rows carry ids 1 to 3, so id i+1 takes NAMES[i] and hosts[i].
        // For example, id 2 becomes "Loopback IPv4" on the loopback address.
        for (int i = 0; i < 3; i++) {
            int id = i + 1;
            // Each edit runs through inBackground and blocks until it ends, so all three rows are
            // written before the method returns and before the app is launched.
            inBackground(() -> {
                AddressEntity address = dao.findById(id);
                address.name = NAMES[id - 1];
                address.hostname = hosts[id - 1];
                dao.update(address);
                if (!visible) {
                    // Visibility is changed through the repository, not by editing the entity, and
                    // only for the hidden case used by the placeholder test.
                    repository.updateVisibility(address, false);
                }
                return null;
            });
        }
    }

    private static PingView pingView(Program program, MainActivity main) {
        // Waits until the card has been inflated, since the home screen may show a placeholder or
        // nothing at first. The second findViewById then returns it typed as PingView.
        program.until(() -> main.findViewById(R.id.pingStatsView) != null);
        return main.findViewById(R.id.pingStatsView);
    }

    private static int number(TextView view) {
        // Any text that isn't all digits gives -1, an empty label included. A wait such as
        // number(recv) >= 3 therefore stays false until a real count is shown.
        return view.getText().toString().matches("\\d+") ? Integer.parseInt(view.getText().toString()) : -1;
    }

    /** The row of the other addresses' list showing this name. */
    private static View row(MainActivity main, String name) {
        // Only the rows the list has laid out as children are searched, so a row outside them
        // counts as absent.
        ViewGroup list = main.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            // The name must be followed by a newline. A row's first visible line has to equal the
            // name, not merely begin with it.
            if (texts(list.getChildAt(i)).startsWith(name + "\n")) {
                return list.getChildAt(i);
            }
        }
        // Null means no such row, which the tests use to check that the default address is left
        // out of the list.
        return null;
    }

    @Test
    public void defaultAddressShowsLiveFiguresAndItsChartMoves() throws Exception {
        homeAddresses(true);
        Program program = Program.launch();
        MainActivity main = program.waitFor(MainActivity.class);
        PingView ping = pingView(program, main);
        // Waits for at least three received replies, so the figures and the chart have data behind
        // them.
        program.until(() -> number(ping.binding.recv) >= 3);

        assertEquals("This machine", ping.binding.name.getText().toString());
        assertEquals("localhost", ping.binding.hostname.getText().toString());
        // The sent and received counts must be equal, since every ping to this machine is
        // answered.
        assertEquals(number(ping.binding.sent), number(ping.binding.recv));
        // One or more digits, a dot, then exactly one digit, such as "12.3".
        String decimal = "\\d+\\.\\d";
        for (TextView figure : new TextView[]{ping.binding.avg, ping.binding.minPing, ping.binding.maxPing}) {
            assertTrue(figure.getText().toString(), figure.getText().toString().matches(decimal));
        }
        // The large ping figure is split over three views: the whole part, the dot with the tenths
        // digit, and the unit. Joined, they must form one decimal such as "0.4".
        assertTrue((ping.binding.ping.getText() + "" + ping.binding.dot1.getText() + ping.binding.pingUnit.getText()).matches(decimal));
        // Jitter is laid out as four visible texts: whole part, dot, tenths digit and unit. Each
        // is followed by the newline that texts appends.
        assertTrue(texts(ping.binding.jitter).matches("\\d+\n.\n\\d\nms\n"));
        assertEquals("0\n.\n0\n%\n", texts(ping.binding.loss));
        // Records the current number of chart points and then waits for more, which proves the
        // chart keeps receiving samples.
        int points = ping.binding.chart.getDefaultSeries().history.size();
        assertTrue(points >= 3);
        program.until(() -> ping.binding.chart.getDefaultSeries().history.size() > points);
    }

    @Test
    public void otherAddressesShowTheirPing() throws Exception {
        homeAddresses(true);
        Program program = Program.launch();
        MainActivity main = program.waitFor(MainActivity.class);
        // Waits until the loopback row exists and its text ends with a figure in ms. A row shown
        // before its first result would not match yet.
        program.until(() -> row(main, NAMES[1]) != null && texts(row(main, NAMES[1])).matches("(?s).*\n\\d+\n.\n\\d\nms\n"));

        assertEquals(View.VISIBLE, main.findViewById(R.id.pingOtherGroup).getVisibility());
        // The default address is on the card, so it has no row in the list.
        assertNull(row(main, NAMES[0]));
        // the host that doesn't resolve shows no figure
        assertEquals(NAMES[2] + "\nAverage ping\nN/A\nms\n", texts(row(main, NAMES[2])));
    }

    @Test
    public void tappingAnAddressMakesItTheDefaultWhichARestartKeeps() throws Exception {
        homeAddresses(true);
        Program program = Program.launch();
        MainActivity main = program.waitFor(MainActivity.class);
        PingView ping = pingView(program, main);
        program.until(() -> row(main, NAMES[1]) != null);

        // Tapping a row makes that address the default. The card then switches to it and must
        // start counting replies again.
        row(main, NAMES[1]).performClick();
        program.until(() -> ping.binding.hostname.getText().toString().equals("127.0.0.1") && number(ping.binding.recv) > 0);
        // The two addresses swap places: the old default now has a row, and the new default's row
        // is gone.
        assertTrue(row(main, NAMES[0]) != null && row(main, NAMES[1]) == null);

        // The activity is finished and given 500 ms before the relaunch. The relaunch then shows
        // that the new default was kept.
        main.finish();
        program.idle(500);
        program = Program.launch();
        PingView again = pingView(program, program.waitFor(MainActivity.class));
        assertEquals("127.0.0.1", again.binding.hostname.getText().toString());
    }

    @Test
    public void leavingHomeStopsThePing() throws Exception {
        homeAddresses(true);
        Program program = Program.launch();
        MainActivity main = program.waitFor(MainActivity.class);
        PingService service = Program.graph().pingServiceProvider.get();
        // These waits treat a pingId of -1 as no ping running and any other value as a ping in
        // progress.
        program.until(() -> service.pinger.pingId != -1);

        // Leaving for another tab must stop the ping, and coming back to home must start it again.
        main.findViewById(R.id.navigation_settings).performClick();
        program.until(() -> service.pinger.pingId == -1);
        main.findViewById(R.id.navigation_home).performClick();
        program.until(() -> service.pinger.pingId != -1);
    }

    @Test
    public void withNoVisibleAddressThePlaceholderOpensTheAddressBook() throws Exception {
        // All three addresses are hidden, so there is no default to ping.
        homeAddresses(false);
        Program program = Program.launch();
        MainActivity main = program.waitFor(MainActivity.class);
        program.until(() -> main.findViewById(R.id.btn_add_favorite) != null);

        // The message's parent holds both the placeholder text and the add button's label, each
        // followed by a newline.
        assertEquals(main.getString(R.string.no_default_address) + "\n" + main.getString(R.string.add_address) + "\n",
                texts((View) main.findViewById(R.id.message).getParent()));
        // With no default, the ping card must not be inflated at all.
        assertNull(main.findViewById(R.id.pingStatsView));
        main.findViewById(R.id.btn_add_favorite).performClick();
        program.waitFor(AddressBookActivity.class);
    }

    @Test
    public void failedPingLibraryHidesThePing() throws Exception {
        homeAddresses(true);
        Program program = Program.launch();
        MainActivity main = program.waitFor(MainActivity.class);
        pingView(program, main);

        // as a failed test of the library stores it
        Program.graph().preferencesStore.get().put(Integer.class, 3, "lib_ping_status");
        // Leaving home and coming back makes the screen read the stored library status again.
        main.findViewById(R.id.navigation_settings).performClick();
        program.until(() -> main.findViewById(R.id.pingStatsView) == null);
        main.findViewById(R.id.navigation_home).performClick();
        program.until(() -> main.findViewById(R.id.message) != null);

        // Only the connection error text is shown, in the same message container the placeholder
        // uses.
        assertEquals(main.getString(R.string.error_ping_test_conn) + "\n", texts((View) main.findViewById(R.id.message).getParent()));
        assertNull(main.findViewById(R.id.pingStatsView));
        // The other addresses' group is hidden as well, not just the card.
        assertEquals(View.GONE, main.findViewById(R.id.pingOtherGroup).getVisibility());
    }
}
