/*
 * Submits the address form when the keyboard's Done action fires on a field. It returns true only
 * then, consuming the action; for any other action it returns false so the framework's default
 * handling still runs.
 */
package app.ui.callbacks;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.lanlalin.myip.ipaddress.speedtest.ui.activity.EditAddressActivity;

public final class SubmitEditorActionListener implements TextView.OnEditorActionListener {

    public final EditAddressActivity activity;

    public SubmitEditorActionListener(final EditAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        boolean handled = false;
        if (EditorInfo.IME_ACTION_DONE == actionId) {
            activity.submit();
            handled = true;
        }
        return handled;
    }
}
