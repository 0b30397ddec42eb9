/*
 * Holds the 19 views of the ping statistics layout, passed positionally by the creator and never
 * changed. Unlike the other bindings it has no root field and no getRoot. Callers reach the
 * containers through content, rightBody or rightHeader instead.
 */
package databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.card.MaterialCardView;
import com.lanlalin.myip.ipaddress.speedtest.ui.control.UnitValueView;
import com.lanlalin.myip.ipaddress.speedtest.ui.control.chart.LineChart;

/**
 * View binding of layout_view_ping_stats, the content of PingView.
 */
public final class LayoutViewPingStatsBinding {
    public final TextView avg;
    public final TextView avgTitle;
    /**
     * chart is a LineChart; the binding only holds it and sets no data.
     */
    public final LineChart chart;
    public final ConstraintLayout content;
    public final TextView dot1;
    public final TextView hostname;
    /**
     * jitter and loss are the only fields of type UnitValueView.
     */
    public final UnitValueView jitter;
    public final TextView label;
    public final UnitValueView loss;
    public final TextView maxPing;
    public final TextView minPing;
    public final TextView name;
    public final TextView ping;
    public final TextView pingUnit;
    public final TextView recv;
    public final MaterialCardView rightBody;
    public final LinearLayout rightHeader;
    public final TextView sent;
    public final TextView unit;

    /**
     * The parameters are alphabetical like the fields, and 13 of the 19 are TextView. A swapped
     * pair such as minPing and maxPing still compiles but shows each value in the other's place.
     */
    public LayoutViewPingStatsBinding(TextView avg, TextView avgTitle, LineChart chart, ConstraintLayout content,
                                      TextView dot1, TextView hostname, UnitValueView jitter, TextView label,
                                      UnitValueView loss, TextView maxPing, TextView minPing, TextView name,
                                      TextView ping, TextView pingUnit, TextView recv, MaterialCardView rightBody,
                                      LinearLayout rightHeader, TextView sent, TextView unit) {
        this.avg = avg;
        this.avgTitle = avgTitle;
        this.chart = chart;
        this.content = content;
        this.dot1 = dot1;
        this.hostname = hostname;
        this.jitter = jitter;
        this.label = label;
        this.loss = loss;
        this.maxPing = maxPing;
        this.minPing = minPing;
        this.name = name;
        this.ping = ping;
        this.pingUnit = pingUnit;
        this.recv = recv;
        this.rightBody = rightBody;
        this.rightHeader = rightHeader;
        this.sent = sent;
        this.unit = unit;
    }
}
