package app.ui.callbacks;

import android.app.Activity;
import android.text.format.DateUtils;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;

import com.google.android.gms.tasks.OnSuccessListener;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.MainActivity;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

/**
 * Handles in-app updates. onSuccess decides whether to start an update flow from the fetched
 * AppUpdateInfo, and onActivityResult records in activity.updateStatus how the flow ended.
 */
public final class ActivityResultListener
        implements OnSuccessListener<AppUpdateInfo>, ActivityResultCallback<ActivityResult> {

    public final MainActivity activity;

    public ActivityResultListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(final AppUpdateInfo info) {
        final TimedStatus timedStatus = activity.updateStatus;
        // Status 3 is set when the user cancels. No flow is offered while it holds; it expires
        // after one hour so updates can be offered again.
        if (timedStatus.status == 3
                && (System.currentTimeMillis() - timedStatus.timestampMillis)
                        > DateUtils.HOUR_IN_MILLIS) {
            timedStatus.setStatus(0);
        }

        final int status = timedStatus.status;
        final ActivityResultLauncher<IntentSenderRequest> launcher = activity.updateLauncher;
        // Status 2 is set when an immediate flow starts. While it holds, a flow is restarted only
        // when an update started by the app is already in progress.
        if (status == 2) {
            if (info.updateAvailability()
                    == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                activity.updateManager.startUpdateFlowForResult(info, launcher,
                        AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build());
            }
        } else if (status != 3
                && info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            // Above priority 3, an immediate flow is tried first. Priority 0, or a higher priority
            // whose immediate flow is not allowed, falls through to a flexible flow. Priorities 1
            // to 3 start nothing.
            final int priority = info.updatePriority();
            if (priority > 3 && info.isUpdateTypeAllowed(
                    AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build())) {
                activity.updateStatus.setStatus(2);
                activity.updateManager.startUpdateFlowForResult(info, launcher,
                        AppUpdateOptions.newBuilder(AppUpdateType.IMMEDIATE).build());
            } else if ((priority == 0 || priority > 3) && info.isUpdateTypeAllowed(
                    AppUpdateOptions.newBuilder(AppUpdateType.FLEXIBLE).build())) {
                activity.updateStatus.setStatus(1);
                activity.updateManager.startUpdateFlowForResult(info, launcher,
                        AppUpdateOptions.newBuilder(AppUpdateType.FLEXIBLE).build());
            }
        }
    }

    @Override
    public void onActivityResult(final ActivityResult result) {
        if (result != null) {
            final int resultCode = result.getResultCode();
            if (resultCode == Activity.RESULT_OK) {
                final AppUpdateManager updateManager = activity.updateManager;
                if (updateManager != null) {
                    // The manager rejects a null listener.
                    updateManager.registerListener(activity.updateListener);
                }
                return;
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                activity.updateStatus.setStatus(3);
                return;
            }
        }
        // A null result, or any code other than OK or CANCELED, resets the status to 0.
        activity.updateStatus.setStatus(0);
    }
}
