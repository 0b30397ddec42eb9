package app.ui.listener;

import androidx.lifecycle.Observer;

import com.lanlalin.myip.ipaddress.speedtest.ui.control.MenuItemView;
import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentSetting;

import app.config.ConfigEntity;

/**
 * Mirrors the current ConfigEntity into the setting rows each time it changes.
 */
public final class SettingObserver implements Observer<Object> {
    public final FragmentSetting fragment;
    public final boolean showAdvanced;
    public final String[] units;

    public SettingObserver(final FragmentSetting fragment, final boolean showAdvanced,
                           final String[] units) {
        this.fragment = fragment;
        this.showAdvanced = showAdvanced;
        this.units = units;
    }

    @Override
    public final void onChanged(final Object value) {
        // Null fields show defaults: timeout 1000, interval 500, DNS max test 300.
        final var data = (ConfigEntity) value;

        // Ping rows are filled only when showAdvanced is false. The DNS row is always filled.
        if (!showAdvanced) {
            final var scale = data.pingPrimaryValue;

            // A null pingPrimaryValue counts as 0 and shows units[0]. Any other value shows units[1],
            // so units needs at least two entries.
            if ((scale == null ? 0 : scale) == 0) {
                ((MenuItemView) fragment.binding.itemConfPingPrimaryValue).setValue(
                    units[0]);
            } else {
                ((MenuItemView) fragment.binding.itemConfPingPrimaryValue).setValue(
                    units[1]);
            }

            ((MenuItemView) fragment.binding.itemConfPingTimeout).setValue(
                String.valueOf(data.pingTimeout == null ? 1000 : data.pingTimeout));
            ((MenuItemView) fragment.binding.itemConfPingInterval).setValue(
                String.valueOf(data.pingInterval == null ? 500 : data.pingInterval));
        }

        ((MenuItemView) fragment.binding.itemDnsTestMax).setValue(
            String.valueOf(data.dnsMaxTest == null ? 300 : data.dnsMaxTest));
    }
}
