/*
 * Renders one IP lookup result as a card whose content depends on the mode passed to setState: a
 * loading spinner with status text, a bare address, a full GeoIP breakdown, or an error with a
 * retry message. The constructor inflates the layout, gathers its children into the views binding,
 * and reads the name and showHint attributes before drawing the first state. setState sends each
 * case through setCountryFlag, setIP, setStatus and setBodyVisibility, which all act on the shared
 * views binding, so each state change redraws the flag, status text and spinner.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.components;

import styleable.Styleables;

import flags.CountryFlag;
import flags.CountryFlags;

import bindings.IPDataViewBinding;

import lookup.ViewFinder;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.lanlalin.myip.ipaddress.speedtest.R;

import java.util.Map;

import geoip.LocationInfo;

import states.StateMapper;

import sharing.ShareTextFormatter;

import drawables.DrawableLoader;

public class IPDataView extends FrameLayout {
    public static final int DEFAULT_MODE = 0;

    /**
     * Holds the child views found in the constructor; every setter reads its targets from here
     * instead of searching the hierarchy again.
     */
    public final IPDataViewBinding views;
    /**
     * Read once from the showHint XML attribute, default false; it only chooses which loading
     * message the loading case shows.
     */
    public final boolean showHint;

    public IPDataView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Inflated with attachToRoot false and then added explicitly, so root is the inflated
        // layout itself and each requireView lookup runs beneath it.
        View root = LayoutInflater.from(context).inflate(R.layout.ip_data_view, this, false);
        addView(root);
        IconValueView regionView = requireView(root, R.id.region_view);
        IconValueView locationView = requireView(root, R.id.location_view);
        IconValueView cityView = requireView(root, R.id.city_view);
        LinearLayout bodyLayout = requireView(root, R.id.body_layout);
        ShapeableImageView flagView = requireView(root, R.id.flag_view);
        TextView ipTextView = requireView(root, R.id.ip_text_view);
        TextView statusTextView = requireView(root, R.id.status_text_view);
        TagLabelView labelView = requireView(root, R.id.label_view);
        IconValueView postalCodeView = requireView(root, R.id.postal_code_view);
        CircularProgressIndicator progressView = requireView(root, R.id.progress_view);
        IconValueView timeZoneView = requireView(root, R.id.time_zone_view);
        FrameLayout footerLayout = requireView(root, R.id.footer_layout);

        IPDataViewBinding binding = new IPDataViewBinding(0);
        binding.regionView = regionView;
        binding.locationView = locationView;
        binding.cityView = cityView;
        binding.bodyLayout = bodyLayout;
        binding.flagView = flagView;
        binding.ipTextView = ipTextView;
        binding.statusTextView = statusTextView;
        binding.labelView = labelView;
        binding.postalCodeView = postalCodeView;
        binding.progressView = progressView;
        binding.timeZoneView = timeZoneView;
        binding.footerLayout = footerLayout;
        views = binding;

        // The attributes are read before the closing setState call, because the loading branch of
        // setState reads showHint.
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.IP_DATA_VIEW);
        String name = a.getString(R.styleable.IPDataView_name);
        showHint = a.getBoolean(R.styleable.IPDataView_showHint, false);
        a.recycle();

        // A missing or empty name attribute falls back to the my_ip string resource.
        labelView.setText(TextUtils.isEmpty(name) ? context.getString(R.string.my_ip) : name);

        // Draws the starting state with no data; the branch taken depends on how
        // StateMapper.kindOf maps mode 1.
        setState(1, null);
    }

    /**
     * Looks a child up by ID and fails fast with a NullPointerException naming the resource when
     * the layout lacks it; the cast is unchecked, so a child of the wrong type only fails with a
     * ClassCastException where the result is assigned.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T requireView(View root, int id) {
        Object view = ViewFinder.findChild(root, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return (T) view;
    }

    /**
     * res is a string resource ID handed straight to TagLabelView.setText, replacing the name
     * chosen in the constructor.
     */
    public void setName(int res) {
        ((TagLabelView) views.labelView).setText(res);
    }

    /**
     * The flag is cleared and the body made visible first, so each branch only hides what it does
     * not use; StateMapper.kindOf turns mode into one of the four handled kinds, and for any other
     * kind only that reset takes effect while the status text and spinner keep their previous
     * state.
     */
    public final void setState(int mode, Object data) {
        setCountryFlag(null);
        LinearLayout bodyLayout = (LinearLayout) views.bodyLayout;
        bodyLayout.setVisibility(View.VISIBLE);
        switch (StateMapper.kindOf(mode)) {
            // loading
            case 0:
                bodyLayout.setVisibility(View.GONE);
                setBodyVisibility(false);
                setStatus(true, showHint ? R.string.ip_data_loading_hint : R.string.ip_data_loading);
                break;
            // plain IP address
            case 1:
                // Null data or an empty string counts as no address: the body collapses and the
                // unknown message shows without a spinner.
                if (data == null || (data instanceof String && TextUtils.isEmpty(((String) data)))) {
                    bodyLayout.setVisibility(View.GONE);
                    setBodyVisibility(false);
                    setStatus(false, R.string.ip_data_unknown);
                    break;
                }

                setStatus(false, null);
                String ip;
                // Data of any type other than String is rejected with an IllegalArgumentException
                // instead of being shown.
                if ((data instanceof String)) {
                    ip = ((String) data);
                } else {
                    throw new IllegalArgumentException("Unknown IP string type");
                }
                setIP(ip);
                break;
            // GeoIP details
            case 3:
                // Null GeoIP data leaves the body layout visible but hides every detail row and
                // the footer, so only the not-found message appears.
                if (data == null) {
                    setBodyVisibility(false);
                    setStatus(false, R.string.ip_data_geoip404);
                    break;
                }

                setBodyVisibility(true);
                setStatus(false, null);
                LocationInfo l;
                if ((data instanceof LocationInfo)) {
                    l = ((LocationInfo) data);
                } else {
                    throw new IllegalArgumentException("Unknown GeoIP data type");
                }
                // Each attribute missing from the map is read as an empty string, and the matching
                // row or the flag is then hidden.
                Map<String, String> attrs = l.attributes;
                setIP(attrs.getOrDefault("ip", ""));

                String code = attrs.getOrDefault("countryIsoCode", "");
                if (TextUtils.isEmpty(code)) {
                    setCountryFlag(null);
                } else {
                    setCountryFlag(code);
                }

                String city = l.city();
                String continent = attrs.getOrDefault("continentName", "");

                IconValueView cityView = (IconValueView) views.cityView;
                if (TextUtils.isEmpty(city)) {
                    cityView.setVisibility(View.GONE);
                } else {
                    cityView.setMajorText(city);
                    // The continent appears only as the city row's secondary text, replaced by the
                    // unknown_continent string when empty, so it is never shown without a city.
                    cityView.setMinorText(TextUtils.isEmpty(continent) ? getContext().getString(R.string.unknown_continent, new Object[0]) : continent);
                    cityView.setVisibility(View.VISIBLE);
                }

                String region = l.region();
                IconValueView regionView = (IconValueView) views.regionView;
                if (TextUtils.isEmpty(region)) regionView.setVisibility(View.GONE);
                else {
                    regionView.setMajorText(region);
                    regionView.setVisibility(View.VISIBLE);
                }

                // The location row text comes from ShareTextFormatter.formatLocation, and an empty
                // result hides the row.
                String location = ShareTextFormatter.formatLocation(l);
                IconValueView locationView = (IconValueView) views.locationView;
                if (TextUtils.isEmpty(location)) locationView.setVisibility(View.GONE);
                else {
                    locationView.setMajorText(location);
                    locationView.setVisibility(View.VISIBLE);
                }

                String tz = attrs.getOrDefault("timeZone", "");
                IconValueView timeZoneView = (IconValueView) views.timeZoneView;
                if (TextUtils.isEmpty(tz)) timeZoneView.setVisibility(View.GONE);
                else {
                    timeZoneView.setMajorText(tz);
                    timeZoneView.setVisibility(View.VISIBLE);
                }

                String pocCd = attrs.getOrDefault("postalCode", "");
                IconValueView postalCodeView = (IconValueView) views.postalCodeView;
                if (TextUtils.isEmpty(pocCd)) postalCodeView.setVisibility(View.GONE);
                else {
                    postalCodeView.setMajorText(pocCd);
                    postalCodeView.setVisibility(View.VISIBLE);
                }
                break;
            // error
            case 2:
                setBodyVisibility(false);
                // The error kind may carry the address that failed; a non-empty String is still
                // displayed, and data of any other type is ignored.
                if (data instanceof String) {
                    ip = ((String) data);
                    if (!TextUtils.isEmpty(ip)) setIP(ip);
                }
                setStatus(true, R.string.retry_later);
                break;
        }
    }

    /**
     * A null or empty code, a code missing from CountryFlags, or a drawable that DrawableLoader
     * returns as null hides the flag view; otherwise the flag's drawable and its stroke color are
     * applied and the view is shown.
     */
    public final void setCountryFlag(String code) {
        ShapeableImageView flagView = (ShapeableImageView) views.flagView;
        if (TextUtils.isEmpty(code)) {
            flagView.setVisibility(View.GONE);
            return;
        }
        Context context = getContext();
        Map<String, CountryFlag> flags = CountryFlags.flags;
        CountryFlag flag = flags.get(code);
        Drawable flagDraw = flag == null ? null : DrawableLoader.load(context, flag.drawableRes);
        if (flagDraw == null) {
            flagView.setVisibility(View.GONE);
            return;
        }

        CountryFlag strokeFlag = flags.get(code);
        int strokeColor = strokeFlag == null ? Color.GRAY : strokeFlag.strokeColor;
        flagView.setImageDrawable(flagDraw);
        ColorStateList stroke = ColorStateList.valueOf(strokeColor);
        flagView.setStrokeColor(stroke);
        flagView.setVisibility(View.VISIBLE);
    }

    private void setIP(String ip) {
        ((TextView) views.ipTextView).setText(ip);
    }

    /**
     * visible controls only the progress indicator; the status text is shown whenever status is
     * non-null and hidden when it is null, independently of visible.
     */
    public final void setStatus(boolean visible, @StringRes Integer status) {
        TextView statusTextView = (TextView) views.statusTextView;
        if (status == null) {
            statusTextView.setVisibility(View.GONE);
        } else {
            statusTextView.setText(status.intValue());
            statusTextView.setVisibility(View.VISIBLE);
        }
        ((CircularProgressIndicator) views.progressView).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Toggles the detail rows and the footer together but not the body layout or the IP text,
     * which setState handles on its own.
     */
    private void setBodyVisibility(boolean visible) {
        int mode = visible ? View.VISIBLE : View.GONE;
        ((IconValueView) views.regionView).setVisibility(mode);
        ((IconValueView) views.cityView).setVisibility(mode);
        ((IconValueView) views.locationView).setVisibility(mode);
        ((IconValueView) views.postalCodeView).setVisibility(mode);
        ((IconValueView) views.timeZoneView).setVisibility(mode);
        ((FrameLayout) views.footerLayout).setVisibility(mode);
    }
}
