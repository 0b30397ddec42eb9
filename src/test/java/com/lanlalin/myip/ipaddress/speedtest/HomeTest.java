/*
 * Robolectric tests of the home screen: the public IPv4 and IPv6 cards with their geo data and its
 * day-long cache, the LAN card built from what ConnectivityManager reports, pull to refresh, and
 * the popups on the cards. ApiServer answers the app's requests, and some tests stop it to force
 * the no-data paths. The class also holds helpers shared with the other test classes: texts
 * flattens a view tree, inBackground runs work off the main thread and waits for it, choose taps a
 * popup item, clipboard reads the clip, and connect delivers a built network to the app's
 * callbacks.
 */
package com.lanlalin.myip.ipaddress.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.navigation.Navigation;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanlalin.myip.ipaddress.speedtest.provider.local.LocalDatabase;
import com.lanlalin.myip.ipaddress.speedtest.support.Program;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import apiserver.ApiServer;

/** Home's public addresses with geo data, LAN card, pull to refresh, popups. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @After
    public void serverUp() {
        // Programs are closed before the server is started again. A test that stopped ApiServer
        // therefore cannot leave the next test without it.
        Program.closeAll();
        ApiServer.start();
    }

    /** The visible texts under view, one per line (empty ones left out). */
    static String texts(View view) {
        // An invisible or gone view contributes nothing, and neither do its children, even visible
        // ones.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        // A TextView adds its text plus a newline. Empty TextViews and plain groups add nothing
        // themselves. For example, a group showing "IPv4" and then an address yields "IPv4\n"
        // followed by the address and "\n".
        StringBuilder text = new StringBuilder(view instanceof TextView && ((TextView) view).length() > 0
                ? ((TextView) view).getText() + "\n" : "");
        // Children are visited depth first in index order, so the lines follow the layout order of
        // the view tree.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    static <T> T inBackground(Callable<T> work) throws Exception {
        // Each call uses a fresh single-thread executor and blocks on get. An exception from the
        // work reaches the caller wrapped in ExecutionException.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    /** Taps the item of the popup menu shown over the activity. */
    static void choose(Activity activity, int title) {
        ListView list = null;
        // Keeps the last window, in the order Program.windows returns them, whose first child's
        // first child is a ListView. That is the layout of the popup menus these tests open.
        for (View window : Program.windows(activity)) {
            list = window instanceof ViewGroup && ((ViewGroup) window).getChildAt(0) instanceof ViewGroup
                    && ((ViewGroup) ((ViewGroup) window).getChildAt(0)).getChildAt(0) instanceof ListView
                    ? (ListView) ((ViewGroup) ((ViewGroup) window).getChildAt(0)).getChildAt(0) : list;
        }
        for (int i = 0; i < list.getCount(); i++) {
            // Items are matched by their toString against the string resource, so the title must
            // equal the shown text exactly.
            if (list.getItemAtPosition(i).toString().equals(activity.getString(title))) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                return;
            }
        }
        // Reached only when no item carries that title.
        throw new AssertionError("no popup item " + activity.getString(title));
    }

    static String clipboard(Activity activity) {
        // Takes the first item of the primary clip as text, which is where the app's copy actions
        // put their value.
        return activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Hands the LAN scan's network callback a network of this transport, as the system does. */
    static void connect(Program program, Activity activity, int transport) throws Exception {
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // Waits until the app has registered at least one network callback. Calling the callbacks
        // earlier would reach no one.
        program.until(() -> !shadowOf(connectivity).getNetworkCallbacks().isEmpty());
        // The network id is the transport plus 100, so Wi-Fi and cellular networks given in one
        // test get different ids.
        Network network = ShadowNetwork.newInstance(transport + 100);
        LinkProperties link = new LinkProperties();
        // The /24 prefix is what the LAN card later shows as the netmask 255.255.255.0.
        link.addLinkAddress(new LinkAddress(InetAddress.getByName("192.168.1.23"), 24));
        link.addDnsServer(InetAddress.getByName("192.168.1.1"));
        // The same address is given as the DNS server and the DHCP server, and both rows show it
        // in the assertions.
        link.setDhcpServerAddress((Inet4Address) InetAddress.getByName("192.168.1.1"));
        shadowOf(connectivity).setLinkProperties(network, link);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(transport);
        // The network is marked validated, as a working network would be.
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // Only Wi-Fi gets a WifiInfo. The frequency 5180, link speed 866 and the 650/1200 and
        // 700/1200 pairs reappear on the card and in the copied text.
        if (transport == NetworkCapabilities.TRANSPORT_WIFI) {
            WifiInfo wifi = new WifiInfo.Builder().setCurrentSecurityType(WifiInfo.SECURITY_TYPE_PSK).build();
            wifi.setWifiStandard(ScanResult.WIFI_STANDARD_11AX);
            wifi.setFrequency(5180);
            wifi.setLinkSpeed(866);
            wifi.setTxLinkSpeedMbps(650);
            wifi.setMaxSupportedTxLinkSpeedMbps(1200);
            wifi.setRxLinkSpeedMbps(700);
            wifi.setMaxSupportedRxLinkSpeedMbps(1200);
            shadowOf(capabilities).setTransportInfo(wifi);
        }
        // Calls onCapabilitiesChanged on every registered callback directly, which takes the place
        // of the system's own notification.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onCapabilitiesChanged(network, capabilities);
        }
    }

    private static boolean hasIpv6Loopback() throws Exception {
        // getByInetAddress returns null when no interface holds ::1, so the IPv6 expectations
        // depend on the machine running the tests.
        return NetworkInterface.getByInetAddress(InetAddress.getByName("::1")) != null;
    }

    @Test
    public void showsPublicIpv4AndIpv6WithTheirGeoData() throws Exception {
        Program.presetAccount();
        Program program = Program.launch();
        MainActivity main = program.waitFor(MainActivity.class);
        View ipv4 = main.findViewById(R.id.ipv4);
        View ipv6 = main.findViewById(R.id.ipv6);
        // the stand-in answers IPv6 on ::1 where the machine has it
        String v6 = hasIpv6Loopback() ? "Localhost" : main.getString(R.string.ip_not_detected);
        // Waits until both cards show their final text. The IPv6 card ends either with the city or
        // with the not-detected string.
        program.until(() -> texts(ipv4).contains("Localhost") && texts(ipv6).contains(v6));

        // (?s) lets .* run across the newlines between the lines texts produces.
        assertTrue(texts(ipv4), texts(ipv4).matches("(?s)IPv4\n127\\.0\\.0\\.1\nThis machine\n.*Loopback \\(this machine\\)\n.*"));
        // Where the machine has no IPv6 loopback, this check passes without looking at the card.
        assertTrue(texts(ipv6), !hasIpv6Loopback() || texts(ipv6).startsWith("IPv6\n::1\nThis machine\n"));
    }

    @Test
    public void geoDataIsServedFromTheCacheForADay() throws Exception {
        Program.presetAccount();
        Program program = Program.launch();
        MainActivity main = program.waitFor(MainActivity.class);
        program.until(() -> texts(main.findViewById(R.id.ipv4)).contains("Localhost"));
        LocalDatabase database = Program.graph().databaseProvider.get();
        // Reads the cached row's expiry straight from the database, off the main thread.
        long expiry = inBackground(() -> {
            android.database.Cursor row = database.query("SELECT expiry_millis FROM geo_ip_cache WHERE ip = ?", new Object[]{"127.0.0.1"});
            row.moveToFirst();
            return row.getLong(0);
        });
        // Expects now plus 86,400,000 ms, one day, with 60 s of slack for the time the look-up
        // took.
        assertEquals(System.currentTimeMillis() + 86400000L, expiry, 60000L);

        // a second visit answers from the stored row, until it expires
        for (long expiryMillis : new long[]{expiry, System.currentTimeMillis() - 1}) {
            // Rewrites the cached JSON so the city reads "Cached town" and sets the expiry. A
            // relaunch then shows whether the stored row or a fresh answer was used.
            inBackground(() -> {
                database.getOpenHelper().getWritableDatabase().execSQL("UPDATE geo_ip_cache SET json = replace(json, ?, ?), expiry_millis = ?",
                        new Object[]{"Localhost", "Cached town", expiryMillis});
                return null;
            });
            // Finishing, idling 100 ms and launching again gives a second home visit that must
            // decide between the cache and the server.
            program.current().finish();
            program.idle(100);
            program = Program.launch();
            MainActivity again = program.waitFor(MainActivity.class);
            // With the original expiry the edited row is still valid, so "Cached town" must
            // appear. With an expiry 1 ms in the past it is fetched again, and the city reads
            // "Localhost" once more.
            String city = expiryMillis == expiry ? "Cached town" : "Localhost";
            program.until(() -> texts(again.findViewById(R.id.ipv4)).contains(city));
        }
    }

    @Test
    public void lanCardShowsWhatConnectivityManagerReports() throws Exception {
        Program.presetAccount();
        Program program = Program.launch();
        MainActivity main = program.waitFor(MainActivity.class);
        connect(program, main, NetworkCapabilities.TRANSPORT_WIFI);
        View lan = main.findViewById(R.id.iplan);
        // The card is read only once the connected network's address appears on it.
        program.until(() -> texts(lan).contains("192.168.1.23"));

        // each row shows its value above its title
        assertEquals("Wi-Fi\n192.168.1.23\nIP address\n255.255.255.0\nNetmask\n192.168.1.1\nDHCP server\n192.168.1.1\nDNS servers\n"
                + "Wi-Fi details\nWi-Fi standard 6\nStandard\nWPA/WPA2/WPA3 personal\nSecurity\n5180 MHz\nFrequency\n866 Mbps\nLink speed\n"
                + "650 / 1200 Mbps\nTransmit speed\n700 / 1200 Mbps\nReceive speed\n", texts(lan));
    }

    @Test
    public void networkChangeDetectsTheAddressesAgain() throws Exception {
        Program.presetAccount();
        Program program = Program.launch();
        MainActivity main = program.waitFor(MainActivity.class);
        View ipv4 = main.findViewById(R.id.ipv4);
        connect(program, main, NetworkCapabilities.TRANSPORT_WIFI);
        // Waits until the public address is known and the LAN card reports Wi-Fi before the
        // network changes.
        program.until(() -> texts(ipv4).contains("127.0.0.1") && texts(main.findViewById(R.id.iplan)).contains("Wi-Fi"));

        // The server is stopped before the change, so the new detection cannot reach it and must
        // end in not detected.
        ApiServer.stop();
        connect(program, main, NetworkCapabilities.TRANSPORT_CELLULAR);
        program.until(() -> texts(ipv4).contains(main.getString(R.string.ip_not_detected)));
        // The LAN card switches to the cellular network handed over second.
        assertTrue(texts(main.findViewById(R.id.iplan)).startsWith("Cellular\n"));
    }

    @Test
    public void withTheStandInStoppedHomeShowsNoDataAndPullToRefreshDetectsAgain() {
        Program.presetAccount();
        Program program = Program.launch();
        // The server is stopped right after launch, before the home screen's first detection has
        // finished.
        ApiServer.stop();
        MainActivity main = program.waitFor(MainActivity.class);
        View ipv4 = main.findViewById(R.id.ipv4);
        // no network reported within the scan's 3 s: the LAN card says so
        program.until(() -> texts(ipv4).equals("IPv4\nNot detected\n")
                && texts(main.findViewById(R.id.iplan)).equals("No LAN information\n"));

        // The server is started again before the pull, so the refresh can detect the address.
        ApiServer.start();
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipeLayout);
        // Real view animations are needed for the refresh spinner to run. The finally block turns
        // them off again so later tests keep Robolectric's default.
        ShadowView.setUseRealViewAnimations(true);
        try {
            long time = SystemClock.uptimeMillis();
            // The pull goes down at y 10, moves from 50 to 450 in steps of 100 (five moves), and
            // is released at 450: a 440 px drag at one event time.
            swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
            for (int y = 50; y <= 450; y += 100) {
                swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 100, y, 0));
            }
            swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 100, 450, 0));
            // The release must have started a refresh.
            assertTrue(swipe.isRefreshing());
            // Robolectric draws no frames: draw them, so the spinner's animation ends and notifies
            View root = main.getWindow().getDecorView();
            // Before each drawn frame, the decor view's attach info gets the current uptime as its
            // drawing time. The spinner's animation then advances frame by frame until it ends.
            Object attachInfo = ReflectionHelpers.getField(root, "mAttachInfo");
            // One bitmap the size of the decor view is drawn into again and again.
            Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            program.until(() -> {
                ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
                root.draw(new Canvas(frame));
                return !swipe.isRefreshing();
            });
        } finally {
            ShadowView.setUseRealViewAnimations(false);
        }
        // After the refresh, geo data comes back from the restarted server.
        program.until(() -> texts(ipv4).contains("Localhost"));
    }

    @Test
    public void ipPopupCopiesInfoAndAddressAndLooksItUp() {
        Program.presetAccount();
        Program program = Program.launch();
        MainActivity main = program.waitFor(MainActivity.class);
        program.until(() -> texts(main.findViewById(R.id.ipv4)).contains("Localhost"));

        // Tapping the card opens its popup, and choose then taps the named item in it.
        main.findViewById(R.id.ip_view_v4).performClick();
        choose(main, R.string.home_copy_info);
        // The copied info puts the address first, then labelled country, ASN/ISP, city and time
        // zone lines, with no trailing newline.
        assertEquals("127.0.0.1\nCountry: This machine\nASN / ISP: Loopback (this machine)\nCity: Localhost\nTime zone: UTC",
                clipboard(main));
        // Copying confirms with a toast.
        assertEquals(main.getString(R.string.copied), ShadowToast.getTextOfLatestToast());

        main.findViewById(R.id.ip_view_v4).performClick();
        choose(main, R.string.home_copy_address);
        assertEquals("127.0.0.1", clipboard(main));

        // with the stand-in stopped Search can only show what Home handed over (geo data cached)
        ApiServer.stop();
        main.findViewById(R.id.ip_view_v4).performClick();
        choose(main, R.string.home_look_up);
        // Waits until navigation has reached the search destination and the result card shows the
        // geo data handed over from Home.
        program.until(() -> Navigation.findNavController(main, R.id.nav_host_fragment).getCurrentDestination().getId() == R.id.navigation_search
                && main.findViewById(R.id.ipView) != null && texts(main.findViewById(R.id.ipView)).contains("This machine"));
        // The query label shows the address that was looked up.
        assertEquals("127.0.0.1", ((TextView) main.findViewById(R.id.lb_query)).getText().toString());
    }

    @Test
    public void lanPopupCopiesTheLanInfo() throws Exception {
        Program.presetAccount();
        Program program = Program.launch();
        MainActivity main = program.waitFor(MainActivity.class);
        connect(program, main, NetworkCapabilities.TRANSPORT_WIFI);
        program.until(() -> texts(main.findViewById(R.id.iplan)).contains("192.168.1.23"));

        main.findViewById(R.id.ip_view_lan).performClick();
        choose(main, R.string.home_copy_lan_info);
        // The copied LAN text differs from the card. Sections start with "---", labels come before
        // their values with colons, and there is no trailing newline.
        assertEquals("---Wi-Fi\nIP address:\n192.168.1.23\nNetmask:\n255.255.255.0\nDHCP server: 192.168.1.1\nDNS servers:\n192.168.1.1\n"
                + "---Wi-Fi details\nStandard: Wi-Fi standard 6\nSecurity: WPA/WPA2/WPA3 personal\nFrequency: 5180 MHz\nLink speed: 866 Mbps\n"
                + "Transmit speed: 650 / 1200 Mbps\nReceive speed: 700 / 1200 Mbps", clipboard(main));
    }
}
