/*
 * Connects the select screen to its data. As an Observer it receives the address list and shows
 * only the entries not visible on Home; as the item listener it hands a tapped address to the
 * activity.
 */
package addressbook;

import android.view.View;

import androidx.lifecycle.Observer;

import com.lanlalin.myip.ipaddress.speedtest.ui.activity.SelectAddressActivity;

import java.util.ArrayList;
import java.util.List;

import app.database.AddressEntity;
import app.speedtest.list.AddressItemListener;

/**
 * Select screen: fills the list with the addresses not shown on Home and returns the tapped one.
 */
public final class AddressSelectListener extends AddressItemListener implements Observer {
    public final SelectAddressActivity activity;

    public AddressSelectListener(SelectAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClicked(AddressEntity item) {
        activity.select(item);
    }

    @Override
    public void onChanged(Object data) {
        ArrayList<AddressEntity> hidden = new ArrayList<>();
        // A null list is treated as empty, so the empty text is shown.
        if (data != null) {
            // Raw cast: an element that is not an AddressEntity throws ClassCastException.
            for (Object o : (List) data) {
                AddressEntity item = (AddressEntity) o;
                if (!item.isHomeVisible()) {
                    hidden.add(item);
                }
            }
        }
        activity.adapter.setItems(hidden);
        activity.emptyText.setVisibility(hidden.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
