/*
 * Applies one setup step to an address-form text field, chosen by kind: 0 attaches the text
 * watcher, 1 the Done-key submit listener, 2 fills in the stored name and any other value the
 * stored hostname. Steps 2 and 3 read activity.address, so it must be set before they run.
 */
package app.ui.callbacks;

import android.widget.EditText;

import com.lanlalin.myip.ipaddress.speedtest.ui.activity.EditAddressActivity;

import java.util.Optional;
import java.util.function.Consumer;

public final class EditTextInitializer implements Consumer<EditText> {

    public final int kind;
    public final EditAddressActivity activity;

    public EditTextInitializer(final EditAddressActivity activity, final int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void accept(final EditText field) {
        switch (kind) {
            case 0: {
                field.addTextChangedListener(new AddressTextWatcher(activity));
            }
            break;
            case 1: {
                field.setOnEditorActionListener(new SubmitEditorActionListener(activity));
            }
            break;
            case 2: {
                field.setText(Optional.ofNullable(activity.address.name).orElse(""));
            }
            break;
            default: {
                field.setText(activity.address.hostname);
            }
        }
    }
}
