/*
 * Click listener for PrivacyCenterActivity that acts on the action code fixed at construction.
 * Code 0 goes back, codes 1 and 2 open the privacy policy or the terms of use in BrowserActivity,
 * and any other code asks for confirmation before guest account deletion.
 */
package app.ui.callbacks;

import android.view.View;

import com.lanlalin.myip.ipaddress.speedtest.R;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.BrowserActivity;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.PrivacyCenterActivity;

import androidx.appcompat.app.AlertDialog;
import callbacks.DialogCancelListener;

public final class PrivacyClickListener implements View.OnClickListener {
  public final int action;
  public final PrivacyCenterActivity activity;

  public PrivacyClickListener(PrivacyCenterActivity activity, int action) {
    this.action = action;
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    switch (action) {
      case 0:
        activity.onBackPressed();
        break;
      case 1:
        // The title resource and URL are passed together; the {lang} placeholder is left unchanged
        // at this point.
        BrowserActivity.open(R.string.privacy_policy, activity,
            "https://docs.vendor.example/privacy/{lang}");
        break;
      case 2:
        BrowserActivity.open(R.string.terms_of_use, activity,
            "https://docs.vendor.example/terms-of-use/{lang}");
        break;
      // Catches every code above 2 as well as negative codes.
      default:
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.guest_account_delete_confirm);
        // Only the yes button goes on to deletion, through DeleteConfirmClickListener kind 0. The no
        // button just cancels.
        builder.setPositiveButton(R.string.prompt_yes, new DeleteConfirmClickListener(activity, 0));
        builder.setNegativeButton(R.string.prompt_no, new DialogCancelListener(3));
        // Nothing further happens until the user presses a button.
        builder.show();
    }
  }
}
