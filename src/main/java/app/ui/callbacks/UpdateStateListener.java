package app.ui.callbacks;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.SnackbarContentLayout;
import com.google.android.play.core.install.zza;
import com.google.android.play.core.install.model.InstallStatus;
import com.lanlalin.myip.ipaddress.speedtest.R;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.MainActivity;

import install.InstallStateListener;
import listeners.ClickHandler;
import notices.ActionClickListener;
import notices.AppSnackbar;
import updates.ListenerRegistry;
import updates.UpdateManager;

/**
 * Shows update progress in a snackbar while the update downloads, then swaps it for one with an
 * install action once the download is done.
 */
public final class UpdateStateListener implements InstallStateListener {

  public final MainActivity activity;

  public UpdateStateListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onStateUpdate(zza installState) {
    MainActivity activity = this.activity;
    AppSnackbar snackbar = activity.updateSnackbar;
    if (installState.a == InstallStatus.DOWNLOADING) {
      // The snackbar is created once and kept on the activity, so later DOWNLOADING updates reuse
      // it and only replace its message text.
      if (snackbar == null) {
        snackbar = AppSnackbar.make((CoordinatorLayout) activity.binding.root, "");
        snackbar.setAnchorView((View) activity.binding.anchorView);
        snackbar.show();
      }
      CharSequence text = snackbar.context.getText(R.string.app_update_downloading);
      ((SnackbarContentLayout) snackbar.view.getChildAt(0)).getMessageView().setText(text);
      activity.updateSnackbar = snackbar;
    }
    if (installState.a == InstallStatus.DOWNLOADED) {
      UpdateManager updateManager = activity.updateManager;
      if (updateManager != null) {
        // This listener is removed from the registry while both the manager and the registry are
        // locked. If updateManager is null, DOWNLOADED shows nothing.
        synchronized (updateManager) {
          ListenerRegistry controller = updateManager.listenerRegistry;
          synchronized (controller) {
            controller.logger.d("unregisterListener");
            controller.listeners.remove(this);
            controller.updateState();
          }
        }
        // The downloading snackbar is dismissed before a new snackbar, carrying the install
        // action, takes its place.
        if (snackbar != null) snackbar.dismiss(3);
        CoordinatorLayout anchor = ((CoordinatorLayout) activity.binding.root);
        int[] durations = AppSnackbar.ATTRS;
        snackbar = AppSnackbar.make(anchor, anchor.getResources().getText(R.string.app_update_downloaded));
        snackbar.setAnchorView((View) activity.binding.anchorView);
        ClickHandler installClick = new ClickHandler(this, 6);
        CharSequence actionText = snackbar.context.getText(R.string.action_install);
        Button actionView = ((SnackbarContentLayout) snackbar.view.getChildAt(0)).getActionView();
        // An empty action label hides the button and clears its click listener, so the snackbar
        // shows no action.
        if (!TextUtils.isEmpty(actionText)) {
          snackbar.hasAction = true;
          actionView.setVisibility(View.VISIBLE);
          actionView.setText(actionText);
          actionView.setOnClickListener(new ActionClickListener(0, snackbar, installClick));
        } else {
          actionView.setVisibility(View.GONE);
          actionView.setOnClickListener(null);
          snackbar.hasAction = false;
        }
        snackbar.show();
      }
    }
  }
}
