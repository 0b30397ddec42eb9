package app.ui.listener;

import androidx.lifecycle.Observer;

import com.lanlalin.myip.ipaddress.speedtest.ui.fragment.FragmentSetting;

import app.config.ConfigEntity;

/**
 * Mirrors the current ConfigEntity into the setting rows each time it changes.
 */
public final class SettingObserver implements Observer<Object> {
    public final FragmentSetting fragment;
    public final boolean pingDisabled;
    public final String[] pingValueNames;

    public SettingObserver(final FragmentSetting fragment, final boolean pingDisabled,
                           final String[] pingValueNames) {
        this.fragment = fragment;
        this.pingDisabled = pingDisabled;
        this.pingValueNames = pingValueNames;
    }

    @Override
    public final void onChanged(final Object value) {
        // Null fields show defaults: timeout 1000, interval 500, DNS max test 300.
        final var data = (ConfigEntity) value;

        // Ping rows are filled only when pingDisabled is false. The DNS row is always filled.
        if (!pingDisabled) {
            final var primaryValue = data.pingPrimaryValue;

            // A null pingPrimaryValue counts as 0 and shows pingValueNames[0]. Any other value shows
            // pingValueNames[1], so pingValueNames needs at least two entries.
            if (primaryValue == null || primaryValue == 0) {
                fragment.binding.itemConfPingPrimaryValue.setValue(pingValueNames[0]);
            } else {
                fragment.binding.itemConfPingPrimaryValue.setValue(pingValueNames[1]);
            }

            fragment.binding.itemConfPingTimeout.setValue(
                String.valueOf(data.pingTimeout == null ? 1000 : data.pingTimeout));
            fragment.binding.itemConfPingInterval.setValue(
                String.valueOf(data.pingInterval == null ? 500 : data.pingInterval));
        }

        fragment.binding.itemDnsTestMax.setValue(
            String.valueOf(data.dnsMaxTest == null ? 300 : data.dnsMaxTest));
    }
}
