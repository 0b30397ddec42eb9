/*
 * Runnable for PrivacyCenterActivity: kind 0 calls finishAffinity, and every other kind hides the
 * status container.
 */
package app.ui.callbacks;

import android.view.View;

import com.lanlalin.myip.ipaddress.speedtest.ui.activity.PrivacyCenterActivity;

public final class DelayedTask implements Runnable {
  public final int kind;
  public final PrivacyCenterActivity activity;

  public DelayedTask(PrivacyCenterActivity activity, int kind) {
    this.kind = kind;
    this.activity = activity;
  }

  @Override
  public void run() {
    switch (kind) {
      case 0:
        activity.finishAffinity();
        break;
      // Any kind other than 0 lands here, not just 1.
      default:
        activity.binding.statusContainer.setVisibility(View.GONE);
    }
  }
}
