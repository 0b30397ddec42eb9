/*
 * Handles button clicks on the rating dialog, with kind choosing the reaction. Most kinds dismiss
 * the dialog and report to the activity through onRatingFinished. Kinds 1 and 2 also store the
 * exp_rating_disabled flag, and kind 2 opens the app's store page instead of reporting.
 */
package app.ui.callbacks;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.lanlalin.myip.ipaddress.speedtest.R;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.MainActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    /**
     * 0, 1 and 2 select the branches below; any other value dismisses the dialog and reports
     * false.
     */
    public final int kind;
    public final MainActivity activity;

    public DialogClickListener(final MainActivity activity, final int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        switch (kind) {
            case 0: {
                dialog.dismiss();
                activity.onRatingFinished(true);
            }
            break;
            case 1: {
                dialog.dismiss();
                // Written before onRatingFinished, so the flag is already stored when that
                // callback runs.
                activity.experienceViewModel.preferences.store.put(Boolean.class, Boolean.TRUE, "exp_rating_disabled");
                activity.onRatingFinished(false);
            }
            break;
            case 2: {

                // Stores the same flag as kind 1, shows a toast and opens the store page; unlike
                // the other branches it ends without calling onRatingFinished.
                dialog.dismiss();
                activity.experienceViewModel.preferences.store.put(Boolean.class, Boolean.TRUE, "exp_rating_disabled");
                Toast.makeText(activity, R.string.rating_toast_five_stars, Toast.LENGTH_LONG).show();
                final Uri uri = Uri.parse("market://details?id=com.lanlalin.myip.ipaddress.speedtest");
                final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the opened page off the back stack, and NEW_DOCUMENT with
                // MULTIPLE_TASK open it in a task of its own rather than on top of this activity.
                intent.addFlags(
                        Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    activity.startActivity(intent);
                } catch (final ActivityNotFoundException e) {
                    activity.startActivity(
                            new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=com.lanlalin.myip.ipaddress.speedtest")));
                }
            }
            break;
            default: {
                dialog.dismiss();
                activity.onRatingFinished(false);
            }
        }
    }
}
