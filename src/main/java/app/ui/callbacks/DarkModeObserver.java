/*
 * Observes the stored night mode and, on every change, writes the matching label into the settings
 * fragment's dark-mode row.
 */
package app.ui.callbacks;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.Observer;

import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentSetting;

/**
 * Shows the stored dark mode on the settings row. Modes are stored as AppCompatDelegate night
 * modes, and the labels of R.array.conf_dark_mode are in the order NO, YES, FOLLOW_SYSTEM.
 */
public final class DarkModeObserver implements Observer<Integer> {
    public final int kind;
    public final FragmentSetting fragment;
    public final String[] modes;

    public DarkModeObserver(int kind, FragmentSetting fragment, String[] modes) {
        this.kind = kind;
        this.fragment = fragment;
        this.modes = modes;
    }

    @Override
    public final void onChanged(Integer value) {
        // A missing value is treated as following the system, so it shows the third label.
        int mode = value == null ? AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM : value;
        // Any other mode shows the last label (system)
        int index = mode == AppCompatDelegate.MODE_NIGHT_NO ? 0
                : mode == AppCompatDelegate.MODE_NIGHT_YES ? 1 : 2;
        // modes must hold at least three labels, or index 2 is out of range. Example:
        // MODE_NIGHT_YES picks modes[1].
        fragment.binding.itemConfDarkmode.setValue(modes[index]);
    }
}
