package app.ui.listener;

import android.content.Intent;
import android.view.View;

import com.lanlalin.myip.ipaddress.speedtest.R;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.AddressBookActivity;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.BrowserActivity;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.PrivacyCenterActivity;
import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentSetting;

import dialog.DialogCancelListener;

import s3.b_2;

/**
 * One click listener for the setting rows. The kind value picks the row, and any kind above 7
 * opens the clear-cache confirmation.
 */
public final class SettingClickListener implements View.OnClickListener {
    public final int kind;
    public final FragmentSetting fragment;

    public SettingClickListener(final FragmentSetting fragment, final int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        switch (kind) {
            case 0 -> { // dark theme
                final var builder =
                    new b_2(fragment.N());
                // The SettingsDialogClickListener number does not follow the row kind. Rows 0, 3,
                // 4, 5 and 7 pass 4, 3, 2, 1 and 0, and clear cache passes 5, so keep both
                // numberings in step when adding a row.
                builder.h(R.array.conf_dark_mode,
                        new SettingsDialogClickListener(fragment, 4));
                builder.l(R.string.setting_dark_mode);
                builder.g();
            }
            case 1 -> { // privacy center
                fragment.S(new Intent(fragment.N(),
                    PrivacyCenterActivity.class));
            }
            case 2 -> { // faq
                BrowserActivity.n(R.string.help_faq, fragment.N(),
                    "https://docs.sample-site.example/faq/{lang}");
            }
            case 3 -> { // ping display dialog
                final var builder =
                    new b_2(fragment.N());
                builder.h(R.array.conf_ping_primary_value,
                        new SettingsDialogClickListener(fragment, 3));
                builder.l(R.string.setting_ping_display);
                builder.g();
            }
            case 4 -> { // ping timeout dialog
                final var builder =
                    new b_2(fragment.N());
                builder.h(R.array.conf_ping_timeout,
                        new SettingsDialogClickListener(fragment, 2));
                builder.l(R.string.ping_timeout);
                builder.g();
            }
            case 5 -> { // ping interval dialog
                final var builder =
                    new b_2(fragment.N());
                builder.h(R.array.conf_ping_interval,
                        new SettingsDialogClickListener(fragment, 1));
                builder.l(R.string.ping_interval);
                builder.g();
            }
            case 6 -> { // address book
                fragment.S(new Intent(fragment.N(),
                    AddressBookActivity.class));
            }
            case 7 -> { // DNS options
                final var builder =
                    new b_2(fragment.N());
                builder.h(R.array.conf_dns_max_test,
                        new SettingsDialogClickListener(fragment, 0));
                builder.l(R.string.setting_dns_test_max_test);
                builder.g();
            }
            default -> { // clear cache dialog
                final var builder =
                    new b_2(fragment.N());
                // Unlike the list dialogs, this one shows a message with OK and cancel buttons.
                // Only OK gets a SettingsDialogClickListener.
                builder.i(R.string.setting_cache_clear_confirmation);
                builder.k(android.R.string.ok,
                        new SettingsDialogClickListener(fragment, 5));
                final var cancelListener = new DialogCancelListener(4);
                final var params = (d.e_2) builder.b;
                params.i = params.a.getText(android.R.string.cancel);
                params.j = cancelListener;
                builder.g();
            }
        }
    }
}
