/*
 * Runs a start-up dialog action on the routing activity, chosen by kind, and takes nothing from
 * the click itself.
 */
package app.ui.callbacks;

import com.lanlalin.myip.ipaddress.speedtest.R;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.BrowserActivity;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.RoutingActivity;

/**
 * Actions of the start-up dialogs. Kind 0 closes the launcher once the no-connection dialog is
 * gone; kind 1 opens the terms of use from the terms dialog's text.
 */
public final class ConnectionDialogHandler implements OnClickAction {
    public final int kind;
    public final RoutingActivity activity;

    public ConnectionDialogHandler(RoutingActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick() {
        switch (kind) {
            case 0:
                // Closes the routing activity itself.
                activity.finish();
                return;
            default:
                // Any kind other than 0 lands here; the terms page opens in BrowserActivity with
                // the terms_of_use title and a language placeholder in its address.
                BrowserActivity.open(R.string.terms_of_use, activity, "https://docs.vendor.example/terms-of-use/{lang}");
        }
    }
}
