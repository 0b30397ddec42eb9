/*
 * Draws an icon inside a circular progress ring and switches both between a spinning loading look
 * and a filled result look. The constructor inflates the layout, checks both children, applies the
 * indicator colour, icon tint, track colour and optional icon from attributes, and keeps the icon
 * id in iconResId. setPresetAlert maps a PresetAlert to an icon and a colour and applies them
 * through setIcon and setProgressState. Cases that are not results put back the iconResId icon and
 * the spinner.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.control;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.lanlalin.myip.ipaddress.speedtest.R;

import app.binding.LayoutIconCircleProgressBarBinding;

import androidx.viewbinding.ViewBindings;

import app.utils.AppUtils;

import alert.PresetAlert;

public class IconCircleProgressBar extends FrameLayout {
    public final LayoutIconCircleProgressBarBinding binding;
    /**
     * Set once in the constructor and read by setPresetAlert to restore the starting icon.
     */
    public final int iconResId;

    public IconCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_icon_circle_progress_bar, this, false);
        addView(view);

        // Both child views are required; the id of the first missing one is reported
        int missingId = R.id.icon;
        ImageView icon = (ImageView) ViewBindings.findChildViewById(view, R.id.icon);
        if (icon != null) {
            missingId = R.id.progress_bar;
            CircularProgressIndicator progressBar = (CircularProgressIndicator) ViewBindings.findChildViewById(view,
                    R.id.progress_bar);
            if (progressBar != null) {
                binding = new LayoutIconCircleProgressBarBinding((FrameLayout) view, icon, progressBar);

                // The fallback is resolved before the attributes are read, so both colour lookups
                // share one value.
                int fallbackColor = ContextCompat.getColor(context, R.color.color_primary);
                TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.IconCircleProgressBar);

                int indicatorColor;
                int iconTintNormal;

                try {
                    // Both colours fall back to color_primary. iconResId is -1 when no icon is
                    // given, and is kept so presets can restore it.
                    indicatorColor = AppUtils.getColor(context, attributes,
                            R.styleable.IconCircleProgressBar_circleIndicatorColor, fallbackColor);
                    iconTintNormal = AppUtils.getColor(context, attributes,
                            R.styleable.IconCircleProgressBar_circleIconTint, fallbackColor);
                    iconResId = attributes.getResourceId(R.styleable.IconCircleProgressBar_circleIcon, -1);
                } finally {
                    attributes.recycle();
                }


                // The track colour is fixed by a resource and not driven by any attribute.
                binding.progressBar
                        .setTrackColor(ContextCompat.getColor(context, R.color.color_progress_bar_track));
                binding.progressBar.setIndicatorColor(indicatorColor);
                binding.icon.setImageTintList(ColorStateList.valueOf(iconTintNormal));

                // Without an icon attribute the ImageView keeps whatever image the layout gives
                // it, though the tint above is still applied.
                if (iconResId != -1)
                    binding.icon.setImageDrawable(ContextCompat.getDrawable(context, iconResId));
                return;
            }
        }
        // Reached only when one of the two lookups returned null.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * If drawableRes resolves to no drawable, the method returns before the tint is set, so both
     * the image and the tint stay unchanged.
     */
    public final void setIcon(@DrawableRes int drawableRes, @ColorRes int colorRes) {
        Drawable icon = ContextCompat.getDrawable(getContext(), drawableRes);
        if (icon == null) return;
        int color = ContextCompat.getColor(getContext(), colorRes);

        binding.icon.setImageTintList(ColorStateList.valueOf(color));
        binding.icon.setImageDrawable(icon);
    }

    /**
     * Indeterminate mode only recolours the spinning ring. Otherwise the ring is reset to 0 and
     * then animated to 100, so each call shows a full ring filling in the new colour; for example,
     * Success fills to 100 in color_success.
     */
    public final void setProgressState(@ColorRes int colorRes, boolean isIndeterminated) {
        int color = ContextCompat.getColor(getContext(), colorRes);

        if (isIndeterminated) {
            binding.progressBar.setIndeterminate(true);
            binding.progressBar.setIndicatorColor(color);
        } else {
            binding.progressBar.setIndeterminate(false);
            binding.progressBar.setProgress(0);
            binding.progressBar.setIndicatorColor(color);
            binding.progressBar.setProgress(100, true);
        }
    }

    /**
     * presetAlert must be non-null, because it is switched on below.
     */
    public void setPresetAlert(PresetAlert presetAlert) {
        // Loading is handled before the switch and keeps the ring spinning in the primary colour.
        if (PresetAlert.Loading.equals(presetAlert)) {
            setProgressState(R.color.color_primary, true);
            if (iconResId != -1)
                setIcon(iconResId, R.color.color_primary);
            return;
        }

        // done stays true for the four result presets; any other constant reaches the default
        // case.
        boolean done = true;
        int colorRes;
        int iconRes;

        switch (presetAlert) {
            case Error:
                colorRes = R.color.color_error;
                // Error, Info and Warning share the same icon and differ only in colour.
                iconRes = R.drawable.ic_round_priority_high_24;
                break;
            case Info:
                colorRes = R.color.color_primary;
                iconRes = R.drawable.ic_round_priority_high_24;
                break;
            case Warning:
                colorRes = R.color.color_warning;
                iconRes = R.drawable.ic_round_priority_high_24;
                break;
            case Success:
                colorRes = R.color.color_success;
                iconRes = R.drawable.ic_round_check_24;
                break;
            // Setting done to false sends the call to the restore branch below.
            default:
                colorRes = R.color.color_primary;
                iconRes = -1;
                done = false;
        }

        if (!done) {
            // Restore the original icon in the primary tint
            if (iconResId != -1)
                setIcon(iconResId, R.color.color_primary);

            setProgressState(R.color.color_primary, true);
        } else {
            // The icon and the ring take the same colour, and the ring fills instead of spinning.
            setIcon(iconRes, colorRes);
            setProgressState(colorRes, false);
        }
    }
}
