/*
 * Shows a row with an optional tinted icon, a major text and a minor text. The constructor
 * inflates the layout, checks its three children, and applies the icon, tint, texts and colours
 * from attributes. After that the setters only replace the two texts, either directly or from a
 * format string resource.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.control;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.lanlalin.myip.ipaddress.speedtest.R;

import iconvalue.IconValueViewBinding;

import androidx.viewbinding.ViewBindings;

import app.utils.AppUtils;

public class IconValueView extends FrameLayout {

    /**
     * Public, so callers such as IPDataView can reach the icon and text views directly.
     */
    public final IconValueViewBinding binding;

    public IconValueView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_view_icon_value, this, false);
        addView(view);

        // Every child view is required; the id of the first missing one is reported
        int missingId = R.id.icon;
        ImageView icon = (ImageView) ViewBindings.findChildViewById(view, R.id.icon);
        if (icon != null) {
            missingId = R.id.major;
            TextView majorView = (TextView) ViewBindings.findChildViewById(view, R.id.major);
            if (majorView != null) {
                missingId = R.id.minor;
                TextView minorView = (TextView) ViewBindings.findChildViewById(view, R.id.minor);
                if (minorView != null) {
                    binding = new IconValueViewBinding((LinearLayout) view, icon, majorView, minorView);

                    String major;
                    String minor;
                    int minorColor;
                    int majorColor;
                    int tint;
                    Drawable iconDrawable;

                    TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.IconValueView);
                    try {
                        // iconDrawable starts as null, so a missing icon attribute, or one that
                        // fails to load, leaves the icon hidden.
                        iconDrawable = null;
                        // Any exception while loading the icon is swallowed, which hides the icon
                        // instead of failing inflation of the whole row.
                        try {
                            // A value of -1 means no ivIcon attribute was given.
                            int resId = attributes.getResourceId(
                                    R.styleable.IconValueView_ivIcon, -1);
                            if (resId != -1) {
                                iconDrawable = AppUtils.getTintedDrawable(context, resId, 0);
                            }
                        } catch (Exception ignored) {
                        }

                        // Colours default to black.
                        tint = AppUtils.getColor(context, attributes,
                                R.styleable.IconValueView_ivIconTint, Color.BLACK);
                        majorColor = AppUtils.getColor(context, attributes,
                                R.styleable.IconValueView_ivMajorColor, Color.BLACK);
                        minorColor = AppUtils.getColor(context, attributes,
                                R.styleable.IconValueView_ivMinorColor, Color.BLACK);
                        // Both texts are stored as read, with no emptiness check, and are set on
                        // the views below.
                        minor = AppUtils.getString(context, attributes,
                                R.styleable.IconValueView_ivMinor);
                        major = AppUtils.getString(context, attributes,
                                R.styleable.IconValueView_ivMajor);

                    } finally {
                        attributes.recycle();
                    }

                    // When there is no icon, it is GONE, so it takes no space in the row.
                    if (iconDrawable != null) {
                        icon.setImageDrawable(iconDrawable);
                        icon.setImageTintList(ColorStateList.valueOf(tint));
                        icon.setVisibility(View.VISIBLE);
                    } else {
                        icon.setVisibility(View.GONE);
                    }

                    binding.major.setText(major);
                    binding.major.setTextColor(majorColor);
                    binding.minor.setText(minor);
                    binding.minor.setTextColor(minorColor);
                    return;
                }
            }
        }
        // Reached only when one of the three lookups returned null.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * The args are passed to Context.getString for formatting; for example, a format of "%1$s ms"
     * with the argument 12 gives "12 ms".
     */
    public final void setMajorFormat(@StringRes int format, Object... args) {
        binding.major.setText(getContext().getString(format, args));
    }

    public final void setMinorFormat(@StringRes int format, Object... args) {
        binding.minor.setText(getContext().getString(format, args));
    }

    /**
     * IPDataView calls this for each geo row it fills.
     */
    public void setMajorText(String major) {
        binding.major.setText(major);
    }

    public void setMinorText(String minor) {
        binding.minor.setText(minor);
    }
}
