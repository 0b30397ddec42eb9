/*
 * Dismisses the terms dialog, then either ends the routing activity or records acceptance and
 * resumes its start-up flow.
 */
package app.ui.callbacks;

import android.content.DialogInterface;

import com.lanlalin.myip.ipaddress.speedtest.IPFinderApp;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.RoutingActivity;

/**
 * Buttons of the terms dialog. Kind 0 (cancel) closes the launcher; kind 1 (next) stores the
 * acceptance, turns analytics on and goes on with the start-up.
 */
public final class DialogButtonHandler implements DialogInterface.OnClickListener {
    public final int kind;
    public final RoutingActivity activity;

    public DialogButtonHandler(RoutingActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                dialog.dismiss();
                activity.finish();
                return;
            default:
                dialog.dismiss();
                // PreferencesStore.put commits synchronously, so the acceptance is on disk before
                // the flow proceeds.
                activity.localPrefs.store.put(Boolean.class, Boolean.TRUE, "user_accepted_terms");
                ((IPFinderApp) activity.getApplication()).eventLogger.setTermsAccepted(Boolean.TRUE);
                // Called last, after the flag and the analytics setting are in place.
                activity.flow.proceed();
        }
    }
}
