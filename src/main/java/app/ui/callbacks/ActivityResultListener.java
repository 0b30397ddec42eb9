package app.ui.callbacks;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;

import com.google.android.gms.tasks.OnSuccessListener;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.MainActivity;

import app.update.ListenerRegistry;
import app.update.UpdateInfo;
import app.update.UpdateManager;
import app.update.UpdateOptions;

import java.util.Optional;

/**
 * Handles in-app updates. onSuccess decides whether to start an update flow from the fetched
 * UpdateInfo, and onActivityResult records in activity.updateStatus how the flow ended.
 */
public final class ActivityResultListener
        implements OnSuccessListener<UpdateInfo>, ActivityResultCallback<ActivityResult> {

    public final MainActivity activity;

    public ActivityResultListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(final UpdateInfo info) {
        final TimedStatus timedStatus = activity.updateStatus;
        // Status 3 is set when the user cancels. It expires after one hour (3,600,000 ms) so
        // updates can be offered again.
        if (timedStatus.status == 3
                && (System.currentTimeMillis() - timedStatus.timestampMillis) > 3600000L) {
            timedStatus.setStatus(0);
        }

        final int status = timedStatus.status;
        final ActivityResultLauncher launcher = activity.updateLauncher;
        // Status 2 is set when a type-1 flow starts. While it holds, a flow is restarted only when
        // availability is 3.
        if (status == 2) {
            if (info.availability == 3) {
                UpdateManager.startUpdateFlow(info, launcher, UpdateOptions.newBuilder(1).build());
            }
        } else if (info.availability == 2) {
            // A missing priority counts as 0. Above 3, a type-1 flow is tried first. Priority 0,
            // or a type-1 flow with no intent, falls through to type 0. Priorities 1 to 3 start
            // nothing.
            final Integer priority = Optional.ofNullable(info.priority).orElse(0);
            if (priority > 3 && info.intentFor(UpdateOptions.newBuilder(1).build()) != null) {
                activity.updateStatus.setStatus(2);
                UpdateManager.startUpdateFlow(info, launcher, UpdateOptions.newBuilder(1).build());
            } else if ((priority == 0 || priority > 3) && info.intentFor(UpdateOptions.newBuilder(0).build()) != null) {
                activity.updateStatus.setStatus(1);
                UpdateManager.startUpdateFlow(info, launcher, UpdateOptions.newBuilder(0).build());
            }
        }
    }

    @Override
    public void onActivityResult(final ActivityResult result) {
        if (result != null) {
            final int resultCode = result.getResultCode();
            if (resultCode == Activity.RESULT_OK) {
                final UpdateManager updateManager = activity.updateManager;
                if (updateManager != null) {
                    final UpdateStateListener listener = activity.updateListener;
                    // Both monitors are held so that adding the listener and updating the
                    // registration happen as one step for other code locking the same objects.
                    synchronized (updateManager) {
                        final ListenerRegistry registry = updateManager.registry;
                        synchronized (registry) {
                            registry.logger.d("registerListener");
                            // Null is rejected before it can enter the listener set.
                            if (listener == null) {
                                throw new NullPointerException("Registered Play Core listener should not be null.");
                            }
                            registry.listeners.add(listener);
                            registry.updateRegistration();
                        }
                        return;
                    }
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
