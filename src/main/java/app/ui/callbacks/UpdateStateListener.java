/*
 * Shows the progress of an in-app update on MainActivity as snackbars. While the update downloads,
 * it creates a single indefinite snackbar, keeps it in activity.updateSnackbar and only refreshes
 * its text on later events. Once the download finishes, and only if the activity has an update
 * manager, it unregisters itself and replaces that snackbar with one whose install action goes to
 * ClickHandler. Other install states are ignored.
 */
package app.ui.callbacks;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;
import com.lanlalin.myip.ipaddress.speedtest.R;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.MainActivity;

import handler.ClickHandler;

public final class UpdateStateListener implements InstallStateUpdatedListener {

  public final MainActivity activity;

  public UpdateStateListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onStateUpdate(InstallState installState) {
    // Local copy of the shared snackbar; the activity field is written back only in the
    // downloading branch.
    Snackbar snackbar = activity.updateSnackbar;
    if (installState.installStatus() == InstallStatus.DOWNLOADING) {
      // Created and shown only on the first downloading event, while later events just change its
      // text.
      if (snackbar == null) {
        snackbar = Snackbar.make(activity.binding.root, "", Snackbar.LENGTH_INDEFINITE);
        // Anchoring places the snackbar above the navigation view instead of over it.
        snackbar.setAnchorView(activity.binding.navView);
        snackbar.show();
      }
      snackbar.setText(snackbar.getContext().getText(R.string.app_update_downloading));
      activity.updateSnackbar = snackbar;
    }
    if (installState.installStatus() == InstallStatus.DOWNLOADED) {
      AppUpdateManager updateManager = activity.updateManager;
      if (updateManager != null) {
        // This listener is removed from the manager. If updateManager is null, DOWNLOADED shows
        // nothing.
        updateManager.unregisterListener(this);
        // The progress snackbar is dismissed before the install prompt replaces it.
        if (snackbar != null) snackbar.dismiss();
        CoordinatorLayout anchor = activity.binding.root;
        snackbar = Snackbar.make(anchor, anchor.getResources().getText(R.string.app_update_downloaded), Snackbar.LENGTH_INDEFINITE);
        snackbar.setAnchorView(activity.binding.navView);
        // The install action goes to ClickHandler, built with this listener and code 6.
        ClickHandler installClick = new ClickHandler(this, 6);
        snackbar.setAction(snackbar.getContext().getText(R.string.action_install), installClick);
        snackbar.show();
      }
    }
  }
}
