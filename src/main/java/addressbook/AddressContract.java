/*
 * Activity result contract in which kind picks both the screen and the result. Kind 0 maps an OK
 * picker result through ResultMapper(5), and every other kind passes the Long input to the editor
 * and answers RESULT_OK as true.
 */
package addressbook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import com.lanlalin.myip.ipaddress.speedtest.ui.activity.EditAddressActivity;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.SelectAddressActivity;

import java.util.Optional;

import geoip.ResultMapper;

/**
 * Launch contracts of the address screens. Kind 0 opens SelectAddressActivity and gives the picked
 * address id, or null when nothing was picked. Kind 1 opens EditAddressActivity for the Long id it
 * is launched with and gives whether the address was saved.
 */
public final class AddressContract extends ActivityResultContract<Object, Object> {
    public final int kind;

    public AddressContract(int kind) {
        this.kind = kind;
    }

    @Override
    public final Intent createIntent(Context context, Object input) {
        switch (kind) {
            case 0:
                return new Intent(context, SelectAddressActivity.class);
            default:
                // Any kind other than 0 takes this branch, and input must be a Long or null.
                return new Intent(context, EditAddressActivity.class)
                        .putExtra(EditAddressActivity.EXTRA_ADDRESS_ID, (Long) input);
        }
    }

    @Override
    public final Object parseResult(int resultCode, Intent intent) {
        switch (kind) {
            case 0:
                if (resultCode != Activity.RESULT_OK) {
                    return null;
                }
                // An OK result without an intent also gives null.
                return Optional.ofNullable(intent).map(new ResultMapper(5)).orElse(null);
            default:
                return resultCode == Activity.RESULT_OK;
        }
    }
}
