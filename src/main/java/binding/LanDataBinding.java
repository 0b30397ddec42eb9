/*
 * Holds references to every view of one LAN data panel, filled once by the constructor so callers
 * can reach each view by name. All fields are final and public, and nothing here checks them for
 * null or replaces them later.
 */
package binding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.lanlalin.myip.ipaddress.speedtest.ui.control.IconValueView;

/**
 * View binding of layout_view_lan_data, the content of LanDataView.
 */
public final class LanDataBinding {
    /**
     * Views are grouped by type: IconValueView rows for each address and Wi-Fi detail, TextView
     * for the main and no-info texts, plus an icon, a progress indicator and a container.
     */
    public final ImageView icConn;
    public final IconValueView lbDefaultDns;
    public final IconValueView lbDhcp;
    public final IconValueView lbLinkAddress;
    public final TextView lbMain;
    public final IconValueView lbNetmask;
    public final TextView lbNoInfo;
    public final IconValueView lbPrivateDns;
    public final IconValueView lbWifiFreq;
    public final IconValueView lbWifiLinkSpeed;
    public final IconValueView lbWifiLinkSpeedRx;
    public final IconValueView lbWifiLinkSpeedTx;
    public final IconValueView lbWifiSecurity;
    public final IconValueView lbWifiStandard;
    public final CircularProgressIndicator progressBar;
    /**
     * wifiSpecsGroup is the only container field; the others are single views or custom rows.
     */
    public final ConstraintLayout wifiSpecsGroup;

    /**
     * Parameters follow the same order as the fields. Many share the type IconValueView, so
     * swapping two arguments still compiles and binds the wrong view to a field.
     */
    public LanDataBinding(ImageView icConn, IconValueView lbDefaultDns, IconValueView lbDhcp, IconValueView lbLinkAddress,
                          TextView lbMain, IconValueView lbNetmask, TextView lbNoInfo, IconValueView lbPrivateDns,
                          IconValueView lbWifiFreq, IconValueView lbWifiLinkSpeed, IconValueView lbWifiLinkSpeedRx,
                          IconValueView lbWifiLinkSpeedTx, IconValueView lbWifiSecurity, IconValueView lbWifiStandard,
                          CircularProgressIndicator progressBar, ConstraintLayout wifiSpecsGroup) {
        this.icConn = icConn;
        this.lbDefaultDns = lbDefaultDns;
        this.lbDhcp = lbDhcp;
        this.lbLinkAddress = lbLinkAddress;
        this.lbMain = lbMain;
        this.lbNetmask = lbNetmask;
        this.lbNoInfo = lbNoInfo;
        this.lbPrivateDns = lbPrivateDns;
        this.lbWifiFreq = lbWifiFreq;
        this.lbWifiLinkSpeed = lbWifiLinkSpeed;
        this.lbWifiLinkSpeedRx = lbWifiLinkSpeedRx;
        this.lbWifiLinkSpeedTx = lbWifiLinkSpeedTx;
        this.lbWifiSecurity = lbWifiSecurity;
        this.lbWifiStandard = lbWifiStandard;
        this.progressBar = progressBar;
        this.wifiSpecsGroup = wifiSpecsGroup;
    }
}
