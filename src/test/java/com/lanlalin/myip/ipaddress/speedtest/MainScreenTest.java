/*
 * Robolectric tests of MainActivity itself: bottom navigation and the screen events it logs, the
 * rating prompt driven by stored preferences, the in-app update flow, and the restart when the
 * server doesn't know the account. The rating tests share the prefs and program fields that
 * openWithRatingDue fills. The update tests use the Play core testing library's
 * FakeAppUpdateManager through launchWithUpdate and then answerUpdateFlow. They must drive it in
 * the order accept or reject, deliver the result, then download, because the activity only moves
 * on once its registered launcher receives the result.
 */
package com.lanlalin.myip.ipaddress.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultRegistry;
import androidx.appcompat.app.AlertDialog;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import com.lanlalin.myip.ipaddress.speedtest.support.Program;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.MainActivity;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.RoutingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;
import app.preferences.PreferencesStore;

/** The main screen (bottom navigation, destinations logged, rating prompt, in-app update, profile check). */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @After
    public void leave() {
        // Closes every launched program after each test so the next one starts over.
        Program.closeAll();
    }


    @Test
    public void bottomNavigationOpensEachDestinationAndLogsIt() {
        Program.presetAccount();
        Program program = Program.launch();
        MainActivity main = program.waitFor(MainActivity.class);
        // Each tab is tapped, and the test waits until the navigation view reports it as selected
        // before tapping the next.
        for (int id : new int[]{R.id.navigation_search, R.id.navigation_dns_test, R.id.navigation_settings}) {
            main.findViewById(id).performClick();
            program.until(() -> main.binding.navView.getSelectedItemId() == id);
        }
        List<String> events = new ArrayList<>();
        // Collects the messages logged under the tag "FA", in order, to compare them with the
        // expected screen events.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FA")) {
            events.add(item.msg);
        }
        // Home's event comes first because the app opens on home, followed by one event per tab
        // tapped.
        assertEquals(List.of("Logging event: fragment_home", "Logging event: fragment_search",
                "Logging event: fragment_dns_test", "Logging event: fragment_setting"), events);
    }

    /**
     * Set by openWithRatingDue and read by the rating tests. The other tests use locals of the
     * same names instead.
     */
    private PreferencesStore prefs;
    private Program program;

    // A returning user whose rating prompt is due opens the app and sees the prompt
    private void openWithRatingDue() {
        Program.presetAccount();
        prefs = Program.graph().preferencesStore.get();
        // The next prompt time is set 1 ms in the past, so the prompt is due as soon as the app
        // opens.
        prefs.put(Long.class, System.currentTimeMillis() - 1, "exp_rating_next_millis");
        program = Program.launch();
        program.waitFor(MainActivity.class);
        // Waits for any dialog, which here is the rating prompt.
        program.until(() -> ShadowDialog.getLatestDialog() != null);
    }

    @Test
    public void ratingPromptYesThenRateOpensTheStoreAndStopsAsking() {
        openWithRatingDue();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Yes on the first dialog leads to a second one. The test waits until two dialogs have
        // been shown.
        program.until(() -> ShadowDialog.getShownDialogs().size() == 2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the last started intent is a VIEW intent, the store page opened by the
        // second dialog's positive button.
        program.until(() -> !program.started.isEmpty() && Intent.ACTION_VIEW.equals(program.started.get(program.started.size() - 1).getAction()));
        assertEquals(Uri.parse("market://details?id=com.lanlalin.myip.ipaddress.speedtest"), program.started.get(program.started.size() - 1).getData());
        assertEquals(program.current().getString(R.string.rating_toast_five_stars), ShadowToast.getTextOfLatestToast());
        // After rating, asking is disabled and the next time is pushed into the future.
        assertTrue(prefs.get(Boolean.class, false, "exp_rating_disabled"));
        assertTrue(prefs.get(Long.class, 0L, "exp_rating_next_millis") > System.currentTimeMillis());
    }

    @Test
    public void ratingPromptLaterAsksAgainInTwoDays() {
        openWithRatingDue();
        // The time is taken before the tap, so it is a safe lower bound for the new next time.
        long before = System.currentTimeMillis();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Later must set the next time at least RATING_INTERVAL_MILLIS after the tap, without
        // disabling the prompt.
        program.until(() -> prefs.get(Long.class, 0L, "exp_rating_next_millis") >= before + MainActivity.RATING_INTERVAL_MILLIS);
        assertEquals(false, prefs.get(Boolean.class, false, "exp_rating_disabled"));
    }

    @Test
    public void ratingPromptNeverStopsAsking() {
        openWithRatingDue();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        program.until(() -> prefs.get(Boolean.class, false, "exp_rating_disabled"));
        // Never disables the prompt, and no second dialog follows it.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    // The Play dialog's answer to MainActivity's update launcher (the first one it registers),
    // delivered as the activity comes back to the front
    private static void answerUpdateFlow(Program program, MainActivity main, int resultCode) {
        ActivityResultRegistry registry = main.getActivityResultRegistry();
        Bundle state = new Bundle();
        // Saving the registry's state exposes its registered keys and request codes as two
        // parallel lists.
        registry.onSaveInstanceState(state);
        // The first launcher MainActivity registers has the key "activity_rq#0". Its position in
        // the key list, for example 0, selects its request code from the other list.
        int index = state.getStringArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_KEYS").indexOf("activity_rq#0");
        // Dispatches the result code with no data intent to that launcher.
        registry.dispatchResult(state.getIntegerArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_RCS").get(index), resultCode, null);
        // Leaving and returning lets the activity receive the result as it comes back to the
        // front.
        program.leaveAndReturn();
    }

    // The app-update package's own fake manager handed in as MainActivity's manager, with an
    // update available; the user leaves and comes back, so the update check runs against it.
    private static FakeAppUpdateManager launchWithUpdate(Program program) {
        MainActivity main = program.waitFor(MainActivity.class);
        // The fake manager is built on the activity and reports an update with version code 2.
        FakeAppUpdateManager updates = new FakeAppUpdateManager(main);
        updates.setUpdateAvailable(2);
        // Swapped in before leaveAndReturn, so the update check run on return talks to the fake.
        main.updateManager = updates;
        program.leaveAndReturn();
        // The confirmation dialog shows that the check found the update and started the flow.
        program.until(updates::isConfirmationDialogVisible);
        return updates;
    }

    @Test
    public void availableUpdateDownloadsWithProgressAndInstallsFromTheSnackbar() {
        Program.presetAccount();
        Program program = Program.launch();
        FakeAppUpdateManager updates = launchWithUpdate(program);
        MainActivity main = (MainActivity) program.current();
        updates.userAcceptsUpdate();
        answerUpdateFlow(program, main, Activity.RESULT_OK);
        updates.downloadStarts();
        program.until(() -> Program.screenText(main).contains(main.getString(R.string.app_update_downloading)));
        updates.downloadCompletes();
        program.until(() -> Program.screenText(main).containsAll(List.of(
                main.getString(R.string.app_update_downloaded), main.getString(R.string.action_install))));
        // The snackbar is taken as the last child added to the root view.
        View shown = main.binding.root.getChildAt(main.binding.root.getChildCount() - 1);
        shown.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertTrue(updates.isInstallSplashScreenVisible());
    }

    @Test
    public void declinedUpdateIsOfferedAgainOnlyAfterAnHour() {
        Program.presetAccount();
        Program program = Program.launch();
        FakeAppUpdateManager updates = launchWithUpdate(program);
        MainActivity main = (MainActivity) program.current();
        updates.userRejectsUpdate();
        answerUpdateFlow(program, main, Activity.RESULT_CANCELED);
        // After the rejection and 200 ms of idling, the dialog must not reappear.
        program.idle(200);
        assertFalse(updates.isConfirmationDialogVisible());
        // Moves the stored decline time back by one hour plus 1 ms, so the hour has passed when
        // the activity returns.
        main.updateStatus.timestampMillis -= 3600001L;
        program.leaveAndReturn();
        program.until(updates::isConfirmationDialogVisible);
    }

    @Test
    public void accountUnknownToTheServerSignsOutAndStartsOver() {
        Program.presetAccount();
        // a fresh server knows no users: the profile check answers 4040
        ApiServer.stop();
        ApiServer.start();
        Program program = Program.launch();
        // Two starts are expected: MainActivity first, then RoutingActivity after the failed
        // profile check.
        program.until(() -> program.started.size() == 2 && program.current() instanceof RoutingActivity);
        assertEquals(MainActivity.class.getName(), program.started.get(0).getComponent().getClassName());
        PreferencesStore prefs = Program.graph().preferencesStore.get();
        assertEquals("", prefs.get(String.class, "", "user_id"));
        // The default passed is true, so reading false shows that false was actually stored for
        // the terms.
        assertEquals(false, prefs.get(Boolean.class, true, "user_accepted_terms"));
        // The restart leads back to the terms of use screen.
        program.until(() -> Program.screenText(program.current()).contains(program.current().getString(R.string.terms_of_use)));
    }
}
