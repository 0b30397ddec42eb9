/*
 * Applies the selection from one of the settings dialogs, with choice identifying the dialog, and
 * then dismisses the dialog. Choices 0 to 3 map the picked index to a value, pair it with a
 * setting code in an IntPair and submit a ConfigUpdateTask of kind 0 against the view model's
 * ConfigRepository. Choice 4 applies the night mode at once and stores it directly. Any other
 * choice ignores the index and submits CallbackDispatcher 28 for the view model.
 */
package app.ui.listener;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatDelegate;

import app.callback.CallbackDispatcher;
import app.config.ConfigUpdateTask;
import app.repository.ConfigRepository;
import app.utils.AppUtils;
import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentSetting;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.ConfigViewModel;

public final class SettingsDialogClickListener implements DialogInterface.OnClickListener {
    public final int choice;
    public final FragmentSetting fragment;

    public SettingsDialogClickListener(FragmentSetting fragmentSetting, int choice) {
        this.choice = choice;
        this.fragment = fragmentSetting;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // 1000 is the fallback value: it applies when choice 1 gets an index of 3 or more, or when
        // choice 2 gets index 1.
        int millis = 1000;
        int nightMode = AppCompatDelegate.MODE_NIGHT_YES;
        switch (this.choice) {
            case 0:
                // Index 0 gives 100, 1 gives 200, 2 gives 300, and any other index gives 500.
                int maxTests = which == 0 ? 100 : which == 1 ? 200 : which == 2 ? 300 : 500;
                // Only the second IntPair argument differs between branches (4, 2, 1 and 3), so
                // one kind of ConfigUpdateTask serves all four settings.
                IntPair intPair2 = new IntPair(maxTests, 4);
                ConfigRepository appConfig2 = fragment.viewModel.appConfig;
                appConfig2.getClass();
                AppUtils.submitTask(new ConfigUpdateTask(0, appConfig2, intPair2), null);
                dialogInterface.dismiss();
                return;
            case 1:
                if (which == 0) {
                    // Index 0 gives 100, 1 gives 250, 2 gives 500, and any other index keeps 1000.
                    millis = 100;
                } else if (which == 1) {
                    millis = 250;
                } else if (which == 2) {
                    millis = 500;
                }
                IntPair intPair3 = new IntPair(millis, 2);
                ConfigRepository appConfig3 = fragment.viewModel.appConfig;
                appConfig3.getClass();
                AppUtils.submitTask(new ConfigUpdateTask(0, appConfig3, intPair3), null);
                dialogInterface.dismiss();
                return;
            case 2:
                if (which == 0) {
                    // Index 0 gives 500, 1 keeps 1000, and any other index gives 3000.
                    millis = 500;
                } else if (which != 1) {
                    millis = 3000;
                }
                IntPair intPair4 = new IntPair(millis, 1);
                ConfigRepository appConfig4 = fragment.viewModel.appConfig;
                appConfig4.getClass();
                AppUtils.submitTask(new ConfigUpdateTask(0, appConfig4, intPair4), null);
                dialogInterface.dismiss();
                return;
            case 3:
                // The raw index is stored unchanged, so the order of the dialog's items is the
                // stored value.
                IntPair intPair5 = new IntPair(which, 3);
                ConfigRepository appConfig5 = fragment.viewModel.appConfig;
                appConfig5.getClass();
                AppUtils.submitTask(new ConfigUpdateTask(0, appConfig5, intPair5), null);
                dialogInterface.dismiss();
                return;
            case 4:
                // Index 0 gives MODE_NIGHT_NO, index 1 keeps MODE_NIGHT_YES, anything else
                // MODE_NIGHT_FOLLOW_SYSTEM.
                if (which == 0) {
                    nightMode = AppCompatDelegate.MODE_NIGHT_NO;
                } else if (which != 1) {
                    nightMode = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
                }
                // The mode takes effect app-wide at once. The same value is then stored under
                // cfg_dark_mode and published through darkMode, so observers see what was applied.
                AppCompatDelegate.setDefaultNightMode(nightMode);
                ConfigViewModel viewModel = fragment.viewModel;
                Integer mode = Integer.valueOf(nightMode);
                viewModel.preferences.store.put(Integer.class, mode, "cfg_dark_mode");
                viewModel.darkMode.setValue(mode);
                dialogInterface.dismiss();
                return;
            default:
                ConfigViewModel configViewModel6 = this.fragment.viewModel;
                configViewModel6.getClass();
                // In this branch which is not read at all; every item of the dialog triggers the
                // same dispatch.
                AppUtils.submitTask(new CallbackDispatcher(configViewModel6, 28), null);
                dialogInterface.dismiss();
                return;
        }
    }
}
