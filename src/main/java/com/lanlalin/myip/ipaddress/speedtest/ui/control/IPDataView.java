/*
 * Displays an IP address card whose whole look follows one numbered state at a time. The
 * constructor inflates a fixed layout, checks that every child exists, builds a binding that holds
 * them, sets the name label from the ipName attribute and enters state 0. updateState is the
 * single entry point: it sets the header, body rows, status text and spinner together, working
 * through setFlag, showStatus, setIP and setBodyVisibility. In state 3 each geo row is filled from
 * a GeoIpInfo and hidden when its own value is empty. All methods write through the public
 * binding, so callers can also reach the child views directly.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.control;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.lanlalin.myip.ipaddress.speedtest.R;

import util.Checks;

import app.util2.FlagRegistry;

import app.util2.FlagStyle;

import ipdata.IPDataViewBinding;

import androidx.viewbinding.ViewBindings;

import geoip.GeoIpInfo;

import app.common.CommonUtils;

public class IPDataView extends FrameLayout {

    /**
     * Holds each child view found in the constructor. It is assigned only on the success path, so
     * every other path through the constructor must end in the throw.
     */
    public final IPDataViewBinding binding;

    public IPDataView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated with attachToRoot false and then added by hand. This makes the
        // inflated root the single child of this frame, so it can be cast to ConstraintLayout for
        // the binding.
        View view = inflater.inflate(R.layout.layout_view_ip_data, this, false);
        addView(view);

        // Every child view is required; the id of the first missing one is reported
        int missingId = R.id.asn;
        // missingId is advanced just before each lookup, so when a lookup returns null it still
        // names that view. For example, if asn and city are found but country is not, the throw
        // reports R.id.country.
        IconValueView asn = (IconValueView) ViewBindings.findChildViewById(view, R.id.asn);
        if (asn != null) {
            missingId = R.id.city;
            IconValueView city = (IconValueView) ViewBindings.findChildViewById(view, R.id.city);
            if (city != null) {
                missingId = R.id.country;
                IconValueView country = (IconValueView) ViewBindings.findChildViewById(view, R.id.country);
                if (country != null) {
                    missingId = R.id.header;
                    LinearLayout header = (LinearLayout) ViewBindings.findChildViewById(view, R.id.header);
                    if (header != null) {
                        missingId = R.id.ic_flag;
                        ShapeableImageView flag = (ShapeableImageView) ViewBindings.findChildViewById(view, R.id.ic_flag);
                        if (flag != null) {
                            missingId = R.id.ip;
                            TextView ip = (TextView) ViewBindings.findChildViewById(view, R.id.ip);
                            if (ip != null) {
                                missingId = R.id.lb_status;
                                TextView statusLabel = (TextView) ViewBindings.findChildViewById(view, R.id.lb_status);
                                if (statusLabel != null) {
                                    missingId = R.id.name;
                                    Label nameLabel = (Label) ViewBindings.findChildViewById(view, R.id.name);
                                    if (nameLabel != null) {
                                        missingId = R.id.postal_code;
                                        IconValueView postalCode = (IconValueView) ViewBindings.findChildViewById(view,
                                                R.id.postal_code);
                                        if (postalCode != null) {
                                            missingId = R.id.progress_bar;
                                            CircularProgressIndicator progressBar =
                                                    (CircularProgressIndicator) ViewBindings.findChildViewById(view,
                                                            R.id.progress_bar);
                                            if (progressBar != null) {
                                                missingId = R.id.timezone;
                                                IconValueView timezone = (IconValueView) ViewBindings.findChildViewById(view,
                                                        R.id.timezone);
                                                if (timezone != null) {
                                                    missingId = R.id.timezone_wrapper;
                                                    FrameLayout timezoneWrapper = (FrameLayout) ViewBindings.findChildViewById(
                                                            view, R.id.timezone_wrapper);
                                                    if (timezoneWrapper != null) {
                                                        binding = new IPDataViewBinding((ConstraintLayout) view, asn,
                                                                city, country, header, flag, ip, statusLabel,
                                                                nameLabel, postalCode, progressBar, timezone,
                                                                timezoneWrapper);

                                                        // The array is recycled in finally, so it is
                                                        // released even if reading throws.
                                                        TypedArray attributes = context.obtainStyledAttributes(attrs,
                                                                R.styleable.IPDataView);

                                                        String text;
                                                        try {
                                                            String name = attributes.getString(
                                                                    R.styleable.IPDataView_ipName);
                                                            // An absent or empty ipName attribute falls back to
                                                            // the literal "IP".
                                                            text = !Checks.isEmpty(name) ? name : "IP";
                                                        } finally {
                                                            attributes.recycle();
                                                        }
                                                        nameLabel.setText(text);

                                                        // The card starts in the detecting state, so the
                                                        // header and geo rows stay hidden and the spinner
                                                        // shows until a caller reports a result.
                                                        updateState(0, null);
                                                        // Returning here skips the throw below, which is
                                                        // reached only when some lookup returned null.
                                                        return;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric id into its full resource name for the exception
        // message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    private void setIP(String ip) {
        binding.ip.setText(ip);
    }

    /**
     * Toggles all geo rows and the timezone wrapper together. GONE rather than INVISIBLE means
     * hidden rows take no space. In state 3 individual rows with no value are hidden again after
     * this shows them all.
     */
    private void setBodyVisibility(boolean visibility) {
        int change = visibility ? View.VISIBLE : View.GONE;
        binding.asn.setVisibility(change);
        binding.country.setVisibility(change);
        binding.city.setVisibility(change);
        binding.postalCode.setVisibility(change);
        binding.timezone.setVisibility(change);
        binding.timezoneWrapper.setVisibility(change);
    }

    /**
     * Takes a country code and looks it up in FlagRegistry.flagsByCode. The flag shows only when
     * the code is non-empty, has a registered style and that style's drawable resolves; in every
     * other case the icon is GONE. On success the icon's stroke takes the style's color.
     */
    public final void setFlag(String flag) {
        if (Checks.isEmpty(flag)) {
            binding.icFlag.setVisibility(View.GONE);
        } else {
            Context context = getContext();

            FlagStyle style = FlagRegistry.flagsByCode.get(flag);
            // A null style short-circuits, so flagResId is never read from a missing entry.
            var drawable = style == null ? null : ContextCompat.getDrawable(context, style.flagResId);
            if (drawable == null) {
                binding.icFlag.setVisibility(View.GONE);
                return;
            }

            binding.icFlag.setImageDrawable(drawable);
            binding.icFlag.setStrokeColor(ColorStateList.valueOf(style.color));
            binding.icFlag.setVisibility(View.VISIBLE);
        }
    }

    /**
     * message is a string resource id, or null to hide the status line. The spinner is set on its
     * own: showStatus(true, R.string.searching) shows both, and showStatus(false, null) hides
     * both.
     */
    public final void showStatus(boolean isLoading, Integer message) {
        if (message == null) {
            binding.lbStatus.setVisibility(View.GONE);
        } else {
            binding.lbStatus.setText(message);
            binding.lbStatus.setVisibility(View.VISIBLE);
        }

        binding.progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    /**
     * Resets the shared pieces first, then switches on state. A state outside 0 to 3 matches no
     * case, so only the flag and name resets happen and the rest of the card keeps its previous
     * look.
     */
    @SuppressWarnings("unchecked")
    public final void updateState(
            int state,
            /*
                0 = detecting, data is ignored
                1 = detected, data = the IP as String, null when not detected
                2 = searching, data = the IP as String
                3 = info, data = GeoIpInfo, null when there is no info
            */
            @Nullable Object data
    ) {
        // Clearing the flag first means a flag shown in state 3 is removed whenever any other
        // state is entered.
        setFlag(null);

        binding.name.setVisibility(View.VISIBLE);
        switch (state) {
            case 0:
                // Detecting hides the header and all geo rows and shows the spinner.
                binding.header.setVisibility(View.GONE);
                setBodyVisibility(false);
                showStatus(true, R.string.ip_detecting);
                break;
            case 1:
                // With no IP the card shows only the name and a not-detected message, with no
                // spinner.
                if (data == null) {
                    binding.header.setVisibility(View.GONE);
                    setBodyVisibility(false);
                    showStatus(false, R.string.ip_not_detected);
                    break;
                }

                // An IP was found, so the header with the address shows and the status line and
                // spinner are hidden. setBodyVisibility is not called here, so the geo rows keep
                // the visibility set by the previous state.
                binding.header.setVisibility(View.VISIBLE);
                showStatus(false, null);
                // data must be a String here; any other non-null type throws ClassCastException.
                setIP((String) data);
                break;
            case 2:
                binding.header.setVisibility(View.VISIBLE);
                setBodyVisibility(false);

                // Unlike state 1, null or non-String data here leaves the previously shown IP in
                // place while the spinner runs.
                if (data instanceof String) {
                    setIP((String) data);
                }

                showStatus(true, R.string.searching);
                break;
            case 3:
                binding.header.setVisibility(View.VISIBLE);
                // The header stays visible, so the IP set earlier remains in view beside the
                // no-info message.
                if (data == null) {
                    setBodyVisibility(false);
                    showStatus(false, R.string.ip_geo_no_info);
                    break;
                }

                // All rows are shown first; each one below is then hidden again if its own value
                // is empty.
                setBodyVisibility(true);
                showStatus(false, null);
                // data must be a GeoIpInfo; any other type throws ClassCastException.
                GeoIpInfo geoIp = (GeoIpInfo) data;

                setFlag(geoIp.getCountryIsoCode());

                String country = geoIp.getCountryName();
                // A key missing from values yields "" rather than null, so the cast and the
                // emptiness check below see either the stored value or an empty string.
                String continent = (String) geoIp.values.getOrDefault("continentName", "");
                if (Checks.isEmpty(country)) {
                    binding.country.setVisibility(View.GONE);
                } else {
                    binding.country.setMajorText(country);
                    // When the continent is empty, the minor line shows the generic geo_country
                    // string instead. For example, a country of "France" with no continentName
                    // shows "France" over that string.
                    if (Checks.isEmpty(continent))
                        continent = getContext().getString(R.string.geo_country);
                    binding.country.setMinorText(continent);
                    binding.country.setVisibility(View.VISIBLE);
                }

                // ASN, city, timezone and postal code follow the same rule as country (empty means
                // the row is hidden), but only country also sets a minor line.
                String asn = geoIp.getAsn();
                if (Checks.isEmpty(asn)) {
                    binding.asn.setVisibility(View.GONE);
                } else {
                    binding.asn.setMajorText(asn);
                    binding.asn.setVisibility(View.VISIBLE);
                }

                // City comes from CommonUtils.getCity rather than straight from the values map.
                String city = CommonUtils.getCity(geoIp);
                if (Checks.isEmpty(city)) {
                    binding.city.setVisibility(View.GONE);
                } else {
                    binding.city.setMajorText(city);
                    binding.city.setVisibility(View.VISIBLE);
                }

                String timezone = (String) geoIp.values.getOrDefault("timeZone", "");
                if (Checks.isEmpty(timezone)) {
                    binding.timezone.setVisibility(View.GONE);
                } else {
                    binding.timezone.setMajorText(timezone);
                    binding.timezone.setVisibility(View.VISIBLE);
                }

                String postalCode = (String) geoIp.values.getOrDefault("postalCode", "");
                if (Checks.isEmpty(postalCode)) {
                    binding.postalCode.setVisibility(View.GONE);
                } else {
                    binding.postalCode.setMajorText(postalCode);
                    binding.postalCode.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Replaces the text set from the ipName attribute in the constructor with a string resource.
     */
    public void setName(@StringRes int name) {
        binding.name.setText(name);
    }
}
