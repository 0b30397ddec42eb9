/*
 * Holds one LanViewModel reference, set once in the constructor.
 */
package ui;

import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.LanViewModel;

public final class LanViewModelHolder {
    public final LanViewModel viewModel;

    public LanViewModelHolder(LanViewModel lanViewModel) {
        this.viewModel = lanViewModel;
    }
}
