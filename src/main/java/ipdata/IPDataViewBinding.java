/*
 * Holds final references to the root ConstraintLayout and its twelve child views: five
 * IconValueView rows, a header row with the flag image, the IP and status texts, a Label, a
 * progress indicator and the FrameLayout around the timezone row. Nothing here changes a view; the
 * binding only carries the references.
 */
package ipdata;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.lanlalin.myip.ipaddress.speedtest.ui.control.IconValueView;
import com.lanlalin.myip.ipaddress.speedtest.ui.control.Label;

/**
 * View binding of layout_view_ip_data, the content of IPDataView.
 */
public final class IPDataViewBinding {
    public final ConstraintLayout root;
    public final IconValueView asn;
    public final IconValueView city;
    public final IconValueView country;
    public final LinearLayout header;
    public final ShapeableImageView icFlag;
    public final TextView ip;
    public final TextView lbStatus;
    public final Label name;
    public final IconValueView postalCode;
    public final CircularProgressIndicator progressBar;
    public final IconValueView timezone;
    public final FrameLayout timezoneWrapper;

    /**
     * The parameters take root first and then the field names in alphabetical order. Several share
     * a type, so swapping city and country, for example, still compiles but binds the wrong views.
     */
    public IPDataViewBinding(ConstraintLayout root, IconValueView asn, IconValueView city, IconValueView country,
                             LinearLayout header, ShapeableImageView icFlag, TextView ip, TextView lbStatus, Label name,
                             IconValueView postalCode, CircularProgressIndicator progressBar, IconValueView timezone,
                             FrameLayout timezoneWrapper) {
        this.root = root;
        this.asn = asn;
        this.city = city;
        this.country = country;
        this.header = header;
        this.icFlag = icFlag;
        this.ip = ip;
        this.lbStatus = lbStatus;
        this.name = name;
        this.postalCode = postalCode;
        this.progressBar = progressBar;
        this.timezone = timezone;
        this.timezoneWrapper = timezoneWrapper;
    }
}
