/*
 * Opens the settings screen's dialogs and activities, with the kind choosing the row. Each choice
 * dialog lists a string array and passes the picked item to a SettingsDialogClickListener. That
 * listener's number differs from the kind here, so the two numbers must be kept paired by hand.
 * Kinds 1 and 6 start activities, and kind 2 opens a help page in the in-app browser. Any other
 * kind asks for confirmation before clearing the cache.
 */
package app.ui.listener;

import android.content.Intent;
import android.view.View;

import com.lanlalin.myip.ipaddress.speedtest.R;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.AddressBookActivity;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.BrowserActivity;
import com.lanlalin.myip.ipaddress.speedtest.ui.activity.PrivacyCenterActivity;
import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentSetting;

import callbacks.DialogCancelListener;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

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
                    new MaterialAlertDialogBuilder(fragment.requireContext());
                // Kind 0 pairs with dialog listener 4. The other pairs are 3 with 3, 4 with 2, 5
                // with 1, 7 with 0, and the cache confirmation with 5.
                builder.setItems(R.array.conf_dark_mode,
                        new SettingsDialogClickListener(fragment, 4));
                builder.setTitle(R.string.setting_dark_mode);
                // A list dialog built with setItems closes when an item is picked.
                builder.show();
            }
            case 1 -> { // privacy center
                fragment.startActivity(new Intent(fragment.requireContext(),
                    PrivacyCenterActivity.class));
            }
            case 2 -> { // faq
                // The URL is passed with its {lang} token untouched.
                BrowserActivity.open(R.string.help_faq, fragment.requireContext(),
                    "https://docs.sample-site.example/faq/{lang}");
            }
            case 3 -> { // ping display dialog
                final var builder =
                    new MaterialAlertDialogBuilder(fragment.requireContext());
                builder.setItems(R.array.conf_ping_primary_value,
                        new SettingsDialogClickListener(fragment, 3));
                builder.setTitle(R.string.setting_ping_display);
                builder.show();
            }
            case 4 -> { // ping timeout dialog
                final var builder =
                    new MaterialAlertDialogBuilder(fragment.requireContext());
                builder.setItems(R.array.conf_ping_timeout,
                        new SettingsDialogClickListener(fragment, 2));
                builder.setTitle(R.string.ping_timeout);
                // The timeout and interval dialogs differ only in their array, title and listener
                // number.
                builder.show();
            }
            case 5 -> { // ping interval dialog
                final var builder =
                    new MaterialAlertDialogBuilder(fragment.requireContext());
                builder.setItems(R.array.conf_ping_interval,
                        new SettingsDialogClickListener(fragment, 1));
                builder.setTitle(R.string.ping_interval);
                builder.show();
            }
            case 6 -> { // address book
                fragment.startActivity(new Intent(fragment.requireContext(),
                    AddressBookActivity.class));
            }
            case 7 -> { // DNS options
                final var builder =
                    new MaterialAlertDialogBuilder(fragment.requireContext());
                builder.setItems(R.array.conf_dns_max_test,
                        new SettingsDialogClickListener(fragment, 0));
                builder.setTitle(R.string.setting_dns_test_max_test);
                builder.show();
            }
            default -> { // clear cache dialog
                final var builder =
                    new MaterialAlertDialogBuilder(fragment.requireContext());
                builder.setMessage(R.string.setting_cache_clear_confirmation);
                // Only the positive button reaches dialog listener 5 to clear the cache; cancel
                // goes to a separate DialogCancelListener built with 4.
                builder.setPositiveButton(android.R.string.ok,
                        new SettingsDialogClickListener(fragment, 5));
                final var cancelListener = new DialogCancelListener(4);
                builder.setNegativeButton(android.R.string.cancel, cancelListener);
                builder.show();
            }
        }
    }
}
