package app.ui.listener;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatDelegate;

import app.callback.CallbackDispatcher;
import app.config.ConfigUpdateTask;
import app.repository.ConfigRepository;
import app.utils.AppUtils;
import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentSetting;
import com.lanlalin.myip.ipaddress.speedtest.ui.viewmodel.ConfigViewModel;

/**
 * Handles a pick in one of the settings dialogs. choice selects which setting is being changed,
 * and the clicked index is mapped to the value to save. Every branch dismisses the dialog once the
 * change is queued.
 */
public final class SettingsDialogClickListener implements DialogInterface.OnClickListener {
    public final int choice;
    public final FragmentSetting fragment;

    public SettingsDialogClickListener(FragmentSetting fragmentSetting, int i10) {
        this.choice = i10;
        this.fragment = fragmentSetting;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i10) {
        int i11 = this.choice;
        // Shared fallback of 1000. Case 1 uses it for any index past 2, and case 2 uses it for
        // index 1, so changing it changes both settings.
        int i12 = 1000;
        int i13 = 100;
        int i14 = 2;
        FragmentSetting fragmentSetting2 = this.fragment;
        switch (i11) {
            case 0:
                fragmentSetting2.getClass();
                // Index 0 gives 100, 1 gives 200, 2 gives 300, and anything else gives 500.
                int i16 = i10 != 0 ? i10 == 1 ? 200 : i10 == 2 ? 300 : 500 : i13;
                ConfigViewModel configViewModel2 = fragmentSetting2.viewModel;
                configViewModel2.getClass();
                IntPair intPair2 = new IntPair(i16, 4);
                ConfigRepository appConfig2 = configViewModel2.appConfig;
                appConfig2.getClass();
                // The write goes through AppUtils.submitTask, not straight to appConfig from the
                // click handler.
                AppUtils.submitTask(new ConfigUpdateTask(0, appConfig2, intPair2), null);
                dialogInterface.dismiss();
                return;
            case 1:
                fragmentSetting2.getClass();
                // Index 0 gives 100, 1 gives 250, 2 gives 500, and any other index keeps 1000.
                if (i10 == 0) {
                    i12 = 100;
                } else if (i10 == 1) {
                    i12 = 250;
                } else if (i10 == 2) {
                    i12 = 500;
                }
                ConfigViewModel configViewModel3 = fragmentSetting2.viewModel;
                configViewModel3.getClass();
                IntPair intPair3 = new IntPair(i12, 2);
                ConfigRepository appConfig3 = configViewModel3.appConfig;
                appConfig3.getClass();
                AppUtils.submitTask(new ConfigUpdateTask(0, appConfig3, intPair3), null);
                dialogInterface.dismiss();
                return;
            case 2:
                fragmentSetting2.getClass();
                // Index 0 gives 500, index 1 keeps 1000, and anything else gives 3000.
                if (i10 == 0) {
                    i12 = 500;
                } else if (i10 != 1) {
                    i12 = 3000;
                }
                ConfigViewModel configViewModel4 = fragmentSetting2.viewModel;
                configViewModel4.getClass();
                IntPair intPair4 = new IntPair(i12, 1);
                ConfigRepository appConfig4 = configViewModel4.appConfig;
                appConfig4.getClass();
                AppUtils.submitTask(new ConfigUpdateTask(0, appConfig4, intPair4), null);
                dialogInterface.dismiss();
                return;
            case 3:
                ConfigViewModel configViewModel5 = fragmentSetting2.viewModel;
                configViewModel5.getClass();
                // The raw index is stored, so reordering this dialog's items changes what saved
                // values mean.
                IntPair intPair5 = new IntPair(i10, 3);
                ConfigRepository appConfig5 = configViewModel5.appConfig;
                appConfig5.getClass();
                AppUtils.submitTask(new ConfigUpdateTask(0, appConfig5, intPair5), null);
                dialogInterface.dismiss();
                return;
            case 4:
                fragmentSetting2.getClass();
                // Index 0 gives 1, index 1 keeps 2, and anything else gives -1.
                if (i10 == 0) {
                    i14 = 1;
                } else if (i10 != 1) {
                    i14 = -1;
                }
                // The mode is applied at once, and the same number is saved under "cfg_dark_mode"
                // and posted to darkMode, so all three agree.
                AppCompatDelegate.setDefaultNightMode(i14);
                ConfigViewModel viewModel = fragmentSetting2.viewModel;
                Integer valueOf = Integer.valueOf(i14);
                viewModel.preferences.store.put(Integer.class, valueOf, "cfg_dark_mode");
                viewModel.darkMode.setValue(valueOf);
                dialogInterface.dismiss();
                return;
            // Any choice value not listed above runs CallbackDispatcher with code 28.
            default:
                ConfigViewModel configViewModel6 = this.fragment.viewModel;
                configViewModel6.getClass();
                AppUtils.submitTask(new CallbackDispatcher(configViewModel6, 28), null);
                dialogInterface.dismiss();
                return;
        }
    }
}
