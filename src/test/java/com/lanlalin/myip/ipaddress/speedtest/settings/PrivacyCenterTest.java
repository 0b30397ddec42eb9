/*
 * Tests deleting the guest account from the privacy center, which is reached from the Settings tab
 * through SettingsTest's helpers. The success test checks the status message, the activity
 * finishing, the recorded process kill, and a fresh launch showing the terms dialog again. The
 * error test stops ApiServer before deleting and checks the network error, the retry flag and that
 * delete can be used again. The After method restarts the server.
 */
package com.lanlalin.myip.ipaddress.speedtest.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lanlalin.myip.ipaddress.speedtest.R;
import com.lanlalin.myip.ipaddress.speedtest.support.Program;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.PrivacyCenterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import apiserver.ApiServer;

/** Deleting the guest account in the privacy center. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyCenterTest {

    /**
     * Taps the Settings row and waits until the privacy center is the top activity.
     */
    static PrivacyCenterActivity openPrivacyCenter(Program program) {
        SettingsTest.tap(program, R.id.btn_privacy_center);
        return program.waitFor(PrivacyCenterActivity.class);
    }

    // Taps delete and confirms it
    static void delete(Program program) {
        // Assumes the confirmation dialog is the latest dialog after the tap; the 100 ms idle in
        // tap gives it time to show.
        SettingsTest.tap(program, R.id.btn_delete_account);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static String status(PrivacyCenterActivity activity) {
        // The outcome of a deletion is read from this status line.
        return activity.binding.statusText.getText().toString();
    }

    @After
    public void serverBack() {
        // Closes every activity and restarts the server that the error test stops.
        Program.closeAll();
        ApiServer.start();
    }

    @Test
    public void deletedAccountStartsOverAtTheTermsDialog() {
        // The ping status 1 only satisfies openSettings's parameter; it plays no part in the
        // privacy center.
        Program program = SettingsTest.openSettings(1);
        PrivacyCenterActivity privacy = openPrivacyCenter(program);
        delete(program);
        program.until(() -> status(privacy).equals("The guest account was deleted."));
        // Deletion both finishes the activity and kills the process; ShadowProcess only records
        // the kill, so the test JVM keeps running.
        program.until(() -> privacy.isFinishing() && ShadowProcess.wasKilled(Process.myPid()));

        // The next start asks for the terms again
        Program next = Program.launch();
        // With the account and the terms flag gone, the new launch shows the terms dialog as on a
        // first start.
        next.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView title = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals("Terms of use", title.getText().toString());
    }

    @Test
    public void deletionWithoutTheServerShowsTheErrorAndARetry() {
        Program program = SettingsTest.openSettings(1);
        PrivacyCenterActivity privacy = openPrivacyCenter(program);
        // The server is stopped after the screen is open, so only the delete request fails.
        ApiServer.stop();
        delete(program);
        program.until(() -> status(privacy).equals("Network error. Check the connection and try again."));
        assertTrue(privacy.retryEnabled);
        // The status gives way to the rows again: delete can be tapped once more
        program.until(() -> privacy.binding.statusContainer.getVisibility() == View.GONE);
        // The second delete fails the same way: the status container showing again with the error
        // proves the retry went through the whole path, and the activity stays open.
        delete(program);
        program.until(() -> privacy.binding.statusContainer.getVisibility() == View.VISIBLE
                && status(privacy).equals("Network error. Check the connection and try again."));
        assertFalse(privacy.isFinishing());
    }
}
