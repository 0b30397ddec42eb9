package app.ui.callbacks;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;

import com.google.android.gms.tasks.OnSuccessListener;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.MainActivity;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateOptions;

import java.util.Optional;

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
        // after one hour (3,600,000 ms) so updates can be offered again.
        if (timedStatus.status == 3
                && (System.currentTimeMillis() - timedStatus.timestampMillis) > 3600000L) {
            timedStatus.setStatus(0);
        }

        final int status = timedStatus.status;
        final ActivityResultLauncher launcher = activity.updateLauncher;
        // Status 2 is set when a type-1 flow starts. While it holds, a flow is restarted only when
        // availability is 3.
        if (status == 2) {
            if (info.updateAvailability() == 3) {
                activity.updateManager.startUpdateFlowForResult(info, launcher, AppUpdateOptions.newBuilder(1).build());
            }
        } else if (status != 3 && info.updateAvailability() == 2) {
            // A missing priority counts as 0. Above 3, a type-1 flow is tried first. Priority 0,
            // or a type-1 flow with no intent, falls through to type 0. Priorities 1 to 3 start
            // nothing.
            final Integer priority = Optional.ofNullable(info.updatePriority()).orElse(0);
            if (priority > 3 && info.isUpdateTypeAllowed(AppUpdateOptions.newBuilder(1).build())) {
                activity.updateStatus.setStatus(2);
                activity.updateManager.startUpdateFlowForResult(info, launcher, AppUpdateOptions.newBuilder(1).build());
            } else if ((priority == 0 || priority > 3) && info.isUpdateTypeAllowed(AppUpdateOptions.newBuilder(0).build())) {
                activity.updateStatus.setStatus(1);
                activity.updateManager.startUpdateFlowForResult(info, launcher, AppUpdateOptions.newBuilder(0).build());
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
                    final UpdateStateListener listener = activity.updateListener;
                    // The manager rejects a null listener.
                    updateManager.registerListener(listener);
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
