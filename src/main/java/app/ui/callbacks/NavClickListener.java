/*
 * Handles a click on an address-editor view: kind 0 acts as the back button and any other kind
 * submits the form through activity.submit().
 */
package app.ui.callbacks;

import android.view.View;

import com.lanlalin.myip.ipaddress.speedtest.ui.activity.EditAddressActivity;

public final class NavClickListener implements View.OnClickListener {

    public final int kind;
    public final EditAddressActivity activity;

    public NavClickListener(final EditAddressActivity activity, final int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        switch (kind) {
            case 0: {
                activity.onBackPressed();
            }
            break;
            default: {
                activity.submit();
            }
            break;
        }
    }
}
