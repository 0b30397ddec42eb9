package com.lanlalin.myip.ipaddress.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.lanlalin.myip.ipaddress.speedtest.support.Program;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.MainActivity;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.RoutingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;
import app.preferences.PreferencesStore;

/** Job 2: the main screen (bottom navigation, destinations logged, rating prompt, profile check). */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void bottomNavigationOpensEachDestinationAndLogsIt() {
        Program.presetAccount();
        Program program = Program.launch();
        MainActivity main = program.waitFor(MainActivity.class);
        for (int id : new int[]{R.id.navigation_search, R.id.navigation_dns_test, R.id.navigation_settings}) {
            main.findViewById(id).performClick();
            program.until(() -> main.binding.anchorView.getSelectedItemId() == id);
        }
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FA")) {
            events.add(item.msg);
        }
        assertEquals(List.of("Logging event: fragment_home", "Logging event: fragment_search",
                "Logging event: fragment_dns_test", "Logging event: fragment_setting"), events);
    }

    @Test
    public void ratingPromptYesThenRateOpensTheStoreAndStopsAsking() {
        Program.presetAccount();
        PreferencesStore prefs = Program.graph().preferencesStore.get();
        prefs.put(Long.class, System.currentTimeMillis() - 1, "exp_rating_next_millis");
        Program program = Program.launch();
        program.waitFor(MainActivity.class);
        program.until(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        program.until(() -> ShadowDialog.getShownDialogs().size() == 2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        program.until(() -> !program.started.isEmpty() && Intent.ACTION_VIEW.equals(program.started.get(program.started.size() - 1).getAction()));
        assertTrue(prefs.get(Boolean.class, false, "exp_rating_disabled"));
        assertTrue(prefs.get(Long.class, 0L, "exp_rating_next_millis") > System.currentTimeMillis());
    }

    @Test
    public void ratingPromptLaterAsksAgainInThreeDays() {
        Program.presetAccount();
        PreferencesStore prefs = Program.graph().preferencesStore.get();
        prefs.put(Long.class, System.currentTimeMillis() - 1, "exp_rating_next_millis");
        Program program = Program.launch();
        program.waitFor(MainActivity.class);
        program.until(() -> ShadowDialog.getLatestDialog() != null);
        long before = System.currentTimeMillis();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        program.until(() -> prefs.get(Long.class, 0L, "exp_rating_next_millis") >= before + MainActivity.RATING_INTERVAL_MILLIS);
        assertEquals(false, prefs.get(Boolean.class, false, "exp_rating_disabled"));
    }

    @Test
    public void accountUnknownToTheServerSignsOutAndStartsOver() {
        Program.presetAccount();
        // a fresh server knows no users: the profile check answers 4040
        ApiServer.stop();
        ApiServer.start();
        Program program = Program.launch();
        program.until(() -> program.started.size() == 2 && program.current() instanceof RoutingActivity);
        assertEquals(MainActivity.class.getName(), program.started.get(0).getComponent().getClassName());
        PreferencesStore prefs = Program.graph().preferencesStore.get();
        assertEquals("", prefs.get(String.class, "", "user_id"));
        assertEquals(false, prefs.get(Boolean.class, true, "user_accepted_terms"));
        program.until(() -> Program.screenText(program.current()).contains(program.current().getString(R.string.terms_of_use)));
    }
}
