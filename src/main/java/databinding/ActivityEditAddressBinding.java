/*
 * Binding for the address edit screen. inflate builds the view tree and collects the two input
 * layouts and the two buttons by their ids.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.google.android.material.textfield.TextInputLayout;
import com.lanlalin.myip.ipaddress.speedtest.R;

/**
 * View binding of activity_edit_address.
 */
public final class ActivityEditAddressBinding {
    public final View root;
    public final TextInputLayout nameLayout;
    public final TextInputLayout hostnameLayout;
    public final Button btnBack;
    public final Button btnSave;

    public ActivityEditAddressBinding(View root, TextInputLayout nameLayout, TextInputLayout hostnameLayout, Button btnBack, Button btnSave) {
        this.root = root;
        this.nameLayout = nameLayout;
        this.hostnameLayout = hostnameLayout;
        this.btnBack = btnBack;
        this.btnSave = btnSave;
    }

    public static ActivityEditAddressBinding inflate(LayoutInflater inflater) {
        // The layout is inflated with no parent and attachToRoot false, so root starts out
        // detached. The caller must attach it, for example with setContentView(binding.root).
        View root = inflater.inflate(R.layout.activity_edit_address, null, false);
        // findViewById returns null for an id that is not in the layout, and no check is made
        // here.
        return new ActivityEditAddressBinding(root, root.findViewById(R.id.name_layout), root.findViewById(R.id.hostname_layout),
                root.findViewById(R.id.btn_back), root.findViewById(R.id.btn_save));
    }
}
