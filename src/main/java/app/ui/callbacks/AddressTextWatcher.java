/*
 * Attached to the edit-address fields, it clears the name and hostname errors together after any
 * text change. A fix in either field therefore removes both messages. The other two callbacks do
 * nothing.
 */
package app.ui.callbacks;

import android.text.Editable;
import android.text.TextWatcher;

import com.lanlalin.myip.ipaddress.speedtest.ui.activity.EditAddressActivity;

/**
 * Clears the edit-address form's error messages as soon as the user types.
 */
public final class AddressTextWatcher implements TextWatcher {
    public final EditAddressActivity activity;

    public AddressTextWatcher(EditAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The activity's binding must already be set when typing fires this method.
        activity.binding.nameLayout.setError(null);
        activity.binding.hostnameLayout.setError(null);
    }
}
