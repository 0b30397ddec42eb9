/*
 * Robolectric tests of the DNS test screen, run against ApiServer. Each test starts from the idle
 * screen set up in @Before and presses start or other controls. It then waits through
 * Program.until for the fragment's viewState, the tester's running flag and the lists to agree.
 * Rows are read through their TextViews, and results are checked both in the live list and in the
 * history of past sessions.
 */
package com.lanlalin.myip.ipaddress.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlalin.myip.ipaddress.speedtest.support.Program;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.MainActivity;
import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentDnsTest;
import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentSearch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

/** The DNS leak test against the API stand-in, which counts the requests it gets. */
@RunWith(RobolectricTestRunner.class)
public class DnsTestTest {
    private Program program;
    private MainActivity main;

    @Before
    public void openDnsTest() {
        Program.presetAccount();
        program = Program.launch();
        main = program.waitFor(MainActivity.class);
        main.findViewById(R.id.navigation_dns_test).performClick();
        // The start point every test assumes: the DNS fragment is the primary one, has no view
        // state yet and shows its status label.
        program.until(() -> screen() != null && !screen().hasViewState && screen().binding.lbStatus.isShown());
    }

    @After
    public void serverUp() {
        Program.closeAll();
        // Started again after every test, since one test stops it and the next one must find it
        // serving.
        ApiServer.start();
    }

    private FragmentDnsTest screen() {
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        Object fragment = host.getChildFragmentManager().getPrimaryNavigationFragment();
        // Null while another tab's fragment is primary, which the leave-screen test waits for.
        return fragment instanceof FragmentDnsTest ? (FragmentDnsTest) fragment : null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not VISIBLE is skipped along with all its children, so only text a user
        // could see is collected.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view.getVisibility() == View.VISIBLE && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static List<View> rows(RecyclerView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    // Runs a test to its end; the history sheet then lists the given number of sessions.
    private void runToEnd(int sessions) {
        screen().binding.btnStart.performClick();
        // All four conditions must hold together, so a screen that has stopped but is not yet
        // saved or relabelled does not count as ended.
        program.until(() -> !screen().dnsTestViewModel.dnsTester.running.get() && screen().viewState == 3
                && screen().binding.fab.getText().toString().equals(main.getString(R.string.dns_test_button_test_again))
                && screen().binding.recyclerViewHistory.getChildCount() == sessions);
    }

    private AlertDialog dialog() {
        // Waits for a showing dialog, then returns the latest one.
        program.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void startShowsProgressThenTheResolversCountedWithGeoAndStoresThem() {
        FragmentDnsTest screen = screen();
        // each new resolver is reported inserted where it was added, at the list's end
        List<Integer> misplaced = new ArrayList<>();
        // Each insertion is checked against the item count at callback time; a resolver inserted
        // anywhere but the last position is recorded.
        screen.resultAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                if (positionStart != screen.resultAdapter.getItemCount() - 1) {
                    misplaced.add(positionStart);
                }
            }
        });
        screen.binding.btnStart.performClick();
        // Progress shows as a percentage in the major label while the test runs.
        program.until(() -> screen.binding.progressBar.isShown()
                && ((TextView) screen.binding.lbProgress.findViewById(R.id.major)).getText().toString().endsWith("%"));
        assertEquals(main.getString(R.string.dns_test_progress), text(screen.binding.lbProgress, R.id.minor));

        program.until(() -> screen.viewState == 3 && !screen.dnsTestViewModel.dnsTester.running.get()
                && screen.binding.recyclerView.getChildCount() > 0 && !screen.binding.progressBar.isShown());
        // The request counter's major text, compared below with the sum of the per-row hits.
        int requests = Integer.parseInt(text(screen.binding.lbTestCounter, R.id.major));
        int hits = 0;
        List<String> resolvers = new ArrayList<>();
        for (View row : rows(screen.binding.recyclerView)) {
            resolvers.add(text(row, R.id.title));
            hits += Integer.parseInt(text(row, R.id.hit));
            // geoip.json: the loopback ranges are "This machine", "Loopback (this machine)"
            assertEquals("This machine", text(row, R.id.summary));
            assertEquals("Loopback (this machine)", text(row, R.id.description));
        }
        // the stand-in answers each request it received under the address that sent it
        assertTrue(resolvers.contains("127.0.0.1"));
        assertTrue(misplaced.toString(), misplaced.isEmpty());
        // Every request is attributed to exactly one resolver, so the hits must add up to the
        // counter.
        assertEquals(requests, hits);
        assertEquals(String.valueOf(resolvers.size()), text(screen.binding.lbServerFound, R.id.major));

        program.until(() -> screen.binding.recyclerViewHistory.getChildCount() == 1);
        // The stored session reports the same resolver count as the live result.
        assertEquals(String.valueOf(resolvers.size()), text(screen.binding.recyclerViewHistory.getChildAt(0), R.id.lb_dns_found));
    }

    @Test
    public void stopEndsTheRunningTest() {
        FragmentDnsTest screen = screen();
        screen.binding.btnStart.performClick();
        program.until(() -> screen.binding.recyclerView.getChildCount() > 0);
        // A second press of the start button while the test runs stops it.
        screen.binding.btnStart.performClick();
        // Stopping ends the run the same way as finishing: the tester is idle, viewState is 3, the
        // fab says "test again" and one session is saved.
        program.until(() -> !screen.dnsTestViewModel.dnsTester.running.get() && screen.viewState == 3
                && screen.binding.fab.getText().toString().equals(main.getString(R.string.dns_test_button_test_again))
                && screen.binding.recyclerViewHistory.getChildCount() == 1);
        String requests = text(screen.binding.lbTestCounter, R.id.major);
        // Two idle seconds with an unchanged counter show that no request is counted after the
        // stop.
        program.idle(2000);
        assertEquals(requests, text(screen.binding.lbTestCounter, R.id.major));
        assertFalse(screen.binding.progressBar.isShown());
    }

    @Test
    public void historyOpensAPastSessionAndClearEmptiesIt() {
        runToEnd(1);
        FragmentDnsTest screen = screen();
        // The first run's top resolver and found count are kept to match against the reopened
        // session.
        String first = text(screen.binding.recyclerView.getChildAt(0), R.id.title);
        String found = text(screen.binding.recyclerViewHistory.getChildAt(0), R.id.lb_dns_found);
        runToEnd(2);

        // newest first: the second row is the first run
        screen.binding.recyclerViewHistory.getChildAt(1).findViewById(R.id.item).performClick();
        // Opening a past session must switch to viewState 4 with the history chip, finish posting,
        // and show as many rows as that session found.
        program.until(() -> screen.viewState == 4 && screen.binding.historyChip.isShown() && !screen.postScheduled
                && screen.binding.recyclerView.getChildCount() == Integer.parseInt(found));
        // Formatting dns_test_id with an empty argument yields its fixed part, so startsWith
        // checks the label without knowing the id.
        assertTrue(screen.binding.description.getText().toString().startsWith(main.getString(R.string.dns_test_id, "")));
        assertEquals(first, text(screen.binding.recyclerView.getChildAt(0), R.id.title));

        screen.binding.btnClearHistory.performClick();
        // The clear must be confirmed; afterwards both the history and the shown result are empty.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        program.until(() -> screen.binding.lbNoHistory.isShown() && screen.binding.recyclerViewHistory.getChildCount() == 0);
        assertEquals(0, screen.binding.recyclerView.getChildCount());
    }

    @Test
    public void aResolverIsCopiedOrLookedUpInSearch() {
        runToEnd(1);
        FragmentDnsTest screen = screen();
        String address = text(screen.binding.recyclerView.getChildAt(0), R.id.title);

        screen.binding.recyclerView.getChildAt(0).performClick();
        ListView actions = dialog().getListView();
        // Item 0 copies the address: it must land on the clipboard, followed by a "copied" toast.
        actions.performItemClick(actions, 0, 0);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(address, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(main.getString(R.string.copied), ShadowToast.getTextOfLatestToast());

        screen.binding.recyclerView.getChildAt(0).performClick();
        actions = dialog().getListView();
        // Item 1 opens the address in the search screen, where it must appear among the visible
        // texts.
        actions.performItemClick(actions, 1, 1);
        program.until(() -> {
            Fragment search = main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                    .getChildFragmentManager().getPrimaryNavigationFragment();
            return search instanceof FragmentSearch && texts(search.requireView()).contains(address);
        });
    }

    @Test
    public void leavingTheScreenCancelsTheRunningTest() {
        FragmentDnsTest screen = screen();
        screen.binding.btnStart.performClick();
        program.until(() -> screen.binding.recyclerView.getChildCount() > 0);
        main.findViewById(R.id.navigation_search).performClick();
        // The fragment reference taken before leaving can still read the view model after the
        // fragment is no longer primary.
        program.until(() -> screen() == null);
        assertFalse(screen.dnsTestViewModel.dnsTester.running.get());
        assertEquals(main.getString(R.string.dns_test_canceled), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTestWithoutItsTokenShowsTheErrorAndRetries() {
        FragmentDnsTest screen = screen();
        // With the server down the test cannot start: viewState is 1, the status label shows the
        // start error and the fab shows a retry label.
        ApiServer.stop();
        screen.binding.btnStart.performClick();
        program.until(() -> screen.viewState == 1 && screen.binding.lbStatus.isShown()
                && screen.binding.lbStatus.getText().toString().equals(main.getString(R.string.dns_test_error_start)));
        assertEquals(main.getString(R.string.dns_test_button_retry), screen.binding.fab.getText().toString());
        assertTrue(screen.binding.fab.isShown());

        // Once the server is back, a new start runs through to a saved session.
        ApiServer.start();
        runToEnd(1);
        assertTrue(screen.binding.recyclerView.getChildCount() > 0);
    }
}
