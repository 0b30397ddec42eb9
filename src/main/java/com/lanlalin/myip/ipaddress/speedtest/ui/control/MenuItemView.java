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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.g4_2;

import com.google.android.material.card.MaterialCardView;
import com.lanlalin.myip.ipaddress.speedtest.R;

import util.Checks;

import handlers.ClickHandler;

import res.MenuItemStyleable;

import views.ViewFinder;

import compat.ContextColors;

import app.utils.AppUtils;

/**
 * A card-style menu row with optional start and end icons, a title, an optional description and an
 * optional value text. It is configured entirely from XML attributes at construction.
 */
public final class MenuItemView extends FrameLayout {
    public static final int DEFAULT_VALUE = 0;

    public final g4_2 binding;

    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        LayoutInflater layoutInflater = LayoutInflater.from(context);

        View mainView = layoutInflater.inflate(R.layout.layout_menu_item, this, false);
        addView(mainView);

        // Look up every required child; stop at the first one that is missing
        g4_2 found = null;
        int missingId = R.id.description;
        TextView descriptionView = (TextView) ViewFinder.findChildViewById(mainView, R.id.description);
        if (descriptionView != null) {
            missingId = R.id.icon_end;
            ImageView iconEndView = (ImageView) ViewFinder.findChildViewById(mainView, R.id.icon_end);
            if (iconEndView != null) {
                missingId = R.id.icon_start;
                ImageView iconStartView = (ImageView) ViewFinder.findChildViewById(mainView, R.id.icon_start);
                if (iconStartView != null) {
                    missingId = R.id.item;
                    LinearLayout itemView = (LinearLayout) ViewFinder.findChildViewById(mainView, R.id.item);
                    if (itemView != null) {
                        missingId = R.id.title;
                        TextView titleView = (TextView) ViewFinder.findChildViewById(mainView, R.id.title);
                        if (titleView != null) {
                            missingId = R.id.value;
                            TextView valueView = (TextView) ViewFinder.findChildViewById(mainView, R.id.value);
                            if (valueView != null) {
                                // The layout root itself must be a MaterialCardView, or this cast
                                // throws.
                                found = new g4_2((MaterialCardView) mainView, descriptionView, iconEndView,
                                        iconStartView, itemView, titleView, valueView);
                            }
                        }
                    }
                }
            }
        }
        if (found == null) {
            String resourceName = mainView.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        binding = found;

        // Defaults: the secondary color for both icon tints, the primary text color for the title,
        // and the background color for the card.
        int defaultColor1 = ContextColors.getColor(context, R.color.color_secondary);
        int defaultColor2 = ContextColors.getColor(context, R.color.color_text_primary);
        int defaultColor3 = ContextColors.getColor(context, R.color.color_background);

        String type;
        String title, desc;
        Drawable iconStart, iconEnd;
        int iconTintStart, iconTintEnd;
        int titleTint, cardBackground;
        boolean enableCorner;

        // Attribute indices follow the order of the menu item styleable
        TypedArray attributes = context.obtainStyledAttributes(attrs, MenuItemStyleable.MENU_ITEM);
        try {
            // A missing or empty type becomes "action". Only "value" makes the value text visible;
            // any other string behaves like "action".
            type = attributes.getString(9);
            if (Checks.isEmpty(type)) {
                type = "action";
            }

            title = AppUtils.getStringAttr(context, attributes, 7);
            desc = AppUtils.getStringAttr(context, attributes, 1);

            iconTintStart = AppUtils.getColorOrDefault(context, attributes, 5, defaultColor1);
            try {
                // -1 means the icon attribute is not set. Any failure loading the drawable leaves
                // the icon null, so that icon is hidden instead of construction failing.
                int resourceId = attributes.getResourceId(4, -1);
                if (resourceId != -1) {
                    iconStart = AppUtils.loadDrawable(context, resourceId, -1);
                } else {
                    iconStart = null;
                }
            } catch (Exception e) {
                iconStart = null;
            }

            iconTintEnd = AppUtils.getColorOrDefault(context, attributes, 3, defaultColor1);
            try {
                int resourceId = attributes.getResourceId(2, -1);
                if (resourceId != -1) {
                    iconEnd = AppUtils.loadDrawable(context, resourceId, -1);
                } else {
                    iconEnd = null;
                }
            } catch (Exception e) {
                iconEnd = null;
            }

            titleTint = AppUtils.getColorOrDefault(context, attributes, 8, defaultColor2);
            cardBackground = AppUtils.getColorOrDefault(context, attributes, 0, defaultColor3);

            // Without this attribute the card gets square corners (radius 0); with it, a 4dp
            // radius.
            enableCorner = attributes.getBoolean(6, false);
        } finally {
            // Recycled in finally so the TypedArray is returned even if reading an attribute
            // throws.
            attributes.recycle();
        }

        // Start icon (tintable)
        if (iconStart == null) {
            ((ImageView) binding.d).setVisibility(GONE);
        } else {
            ((ImageView) binding.d).setImageDrawable(iconStart);
            ((ImageView) binding.d).setVisibility(VISIBLE);
        }

        // End icon (tintable)
        if (iconEnd == null) {
            ((ImageView) binding.b).setVisibility(GONE);
        } else {
            ((ImageView) binding.b).setImageDrawable(iconEnd);
            ((ImageView) binding.b).setVisibility(VISIBLE);
        }

        // Icons tint
        ((ImageView) binding.d).setImageTintList(ColorStateList.valueOf(iconTintStart));
        ((ImageView) binding.b).setImageTintList(ColorStateList.valueOf(iconTintEnd));

        // Title
        ((TextView) binding.f).setText(title);
        ((TextView) binding.f).setTextColor(titleTint);

        // Description
        if (Checks.isEmpty(desc)) {
            ((TextView) binding.c).setVisibility(GONE);
        } else {
            ((TextView) binding.c).setVisibility(VISIBLE);
            ((TextView) binding.c).setText(desc);
        }

        // Main item and on click listener
        ((LinearLayout) binding.e).setOnClickListener(new ClickHandler(this, 7));

        // Card background and corner
        ((MaterialCardView) binding.a).setCardBackgroundColor(cardBackground);
        if (enableCorner) {
            ((MaterialCardView) binding.a).setRadius(AppUtils.dpToPx(context, 4));
        } else {
            ((MaterialCardView) binding.a).setRadius(0.0F);
        }

        // Action type or value type
        if ("action".equals(type)) {
            ((TextView) binding.g).setVisibility(GONE);
        } else if ("value".equals(type)) {
            ((TextView) binding.g).setVisibility(VISIBLE);
        } else {
            ((TextView) binding.g).setVisibility(GONE);
        }
    }

    /**
     * The text is set whatever the type, but it is only visible when the XML type was "value".
     */
    public void setValue(String value) {
        ((TextView) binding.g).setText(value);
    }
}
