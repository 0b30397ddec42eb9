package app.ui.callbacks;

import androidx.lifecycle.Observer;

import com.lanlalin.myip.ipaddress.speedtest.ui.control.MenuItemView;
import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentSetting;

/**
 * Shows the stored dark mode on the settings row. Modes are stored as 1 light, 2 dark and -1
 * follow the system, and the labels of R.array.conf_dark_mode are in that order.
 */
public final class DarkModeObserver implements Observer<Object> {
    public final int kind;
    public final FragmentSetting fragment;
    public final String[] modes;

    public DarkModeObserver(int kind, FragmentSetting fragment, String[] modes) {
        this.kind = kind;
        this.fragment = fragment;
        this.modes = modes;
    }

    @Override
    public final void onChanged(Object value) {
        int mode = value == null ? -1 : (Integer) value;
        // Any mode other than 1 and 2 shows the last label (system)
        int index = mode == 1 ? 0 : mode == 2 ? 1 : 2;
        ((MenuItemView) fragment.binding.itemConfDarkmode).setValue(modes[index]);
    }
}
