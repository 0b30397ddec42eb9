/*
 * Predicate whose test depends on mode. Mode 0 matches an IpEntry by exact address. Mode 1 matches
 * a Pair whose first string equals the key ignoring case and whose Result succeeded. Any other
 * mode matches an AddressEntity whose ID equals the view model's selected address ID. Both value
 * and the tested object must have the types the mode expects, or a cast throws.
 */
package app.speedtest.list;

import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.HomeViewModel;

import java.util.function.Predicate;

import app.database.AddressEntity;
import android.util.Pair;
import com.lanlalin.myip.ipaddress.speedtest.common.Result;

public final class FilterPredicate implements Predicate {
    public final int mode;
    public final Object value;

    public FilterPredicate(Object obj, int mode) {
        this.mode = mode;
        this.value = obj;
    }

    @Override
    public final boolean test(Object obj) {
        switch (this.mode) {
            case 0: {
                String address = (String) this.value;
                return ((IpEntry) obj).address.equals(address);
            }
            case 1: {
                String key = (String) this.value;
                Pair pair = (Pair) obj;
                // With the key "Google", ("google", success) matches but ("google", failure) does
                // not.
                return ((String) pair.first).equalsIgnoreCase(key)
                        && ((Result) pair.second).isSuccessful();
            }
            default: {
                HomeViewModel model = (HomeViewModel) this.value;
                AddressEntity addressEntity = (AddressEntity) obj;
                long id = addressEntity.getId();
                // Compares raw IDs; selectedAddress must be non-null when this runs.
                return id == model.selectedAddress.getId();
            }
        }
    }
}
