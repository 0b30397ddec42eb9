/*
 * Shows one labelled value: an optional tinted icon, a minor label text and a major value text,
 * all set from XML attributes when the view is built. The constructor inflates the layout, keeps
 * the three children in binding and applies the icon, colors and texts; afterwards the setters
 * change only the two texts.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.components;

import holders.IconValueBinding;

import lookup.ViewFinder;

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
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.lanlalin.myip.ipaddress.speedtest.R;

import styleable.Styleables;

import utils.AppUtils;

public class IconValueView extends FrameLayout {
    public final IconValueBinding binding;

    public IconValueView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);

        View root = LayoutInflater.from(context).inflate(R.layout.icon_text_view, this, false);
        addView(root);
        ImageView imageView = requireView(root, R.id.image_view);
        TextView minorTextView = requireView(root, R.id.minor_text);
        TextView majorTextView = requireView(root, R.id.major_text);
        // The setMajorText, setMinorText and setMajorFormattedText setters all write through this
        // binding.
        binding = new IconValueBinding(imageView, minorTextView, majorTextView, 8);

        // Each color falls back to black when its attribute is absent; the array is recycled only
        // after every value has been copied out.
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.ICON_VALUE_VIEW);
        Drawable icon = a.getDrawable(R.styleable.IconValueView_icon);
        int iconColor = a.getColor(R.styleable.IconValueView_iconTint, Color.BLACK);
        int labelColor = a.getColor(R.styleable.IconValueView_labelColor, Color.BLACK);
        int majorColor = a.getColor(R.styleable.IconValueView_majorColor, Color.BLACK);

        String majorText = AppUtils.orEmpty(a.getString(R.styleable.IconValueView_majorText));
        String labelText = AppUtils.orEmpty(a.getString(R.styleable.IconValueView_label));
        a.recycle();

        // Without an icon attribute the image view is hidden, so the tint is applied only when
        // there is a drawable to tint.
        if (icon != null) {
            imageView.setImageDrawable(icon);
            imageView.setImageTintList(ColorStateList.valueOf(iconColor));
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }

        minorTextView.setText(labelText);
        minorTextView.setTextColor(labelColor);
        majorTextView.setText(majorText);
        majorTextView.setTextColor(majorColor);
    }

    /**
     * Fails with a NullPointerException naming the missing resource; the unchecked cast leaves a
     * type mismatch to surface as a ClassCastException at the caller's assignment.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T requireView(View root, int id) {
        Object view = ViewFinder.findChild(root, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return (T) view;
    }

    public void setMajorText(String text) {
        ((TextView) binding.majorText).setText(text);
    }

    public void setMinorText(String text) {
        ((TextView) binding.minorText).setText(text);
    }

    /**
     * resId is a format string resource whose placeholders are filled from args through
     * Context.getString; callers pass an empty array for strings without placeholders.
     */
    public final void setMajorFormattedText(Object[] args, @StringRes int resId) {
        ((TextView) binding.majorText).setText(getContext().getString(resId, args));
    }
}
