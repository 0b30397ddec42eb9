/*
 * Builds a menu row inside a card from XML attributes. The constructor inflates the layout and
 * resolves its six children into a LayoutMenuItemBinding. It then reads the MenuItemView styled
 * attributes into locals and recycles them. Finally it applies the title, description, icons,
 * tints, background, corner radius and a click listener. The type attribute makes the row either
 * an action row or a value row, and only a value row shows the value text that callers set later
 * through setValue.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.lanlalin.myip.ipaddress.speedtest.R;

import util.Checks;

import handler.ClickHandler;

import app.binding.LayoutMenuItemBinding;

import androidx.viewbinding.ViewBindings;

import androidx.core.content.ContextCompat;

import app.utils.AppUtils;

public final class MenuItemView extends FrameLayout {
    public final LayoutMenuItemBinding binding;

    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        LayoutInflater layoutInflater = LayoutInflater.from(context);

        View mainView = layoutInflater.inflate(R.layout.layout_menu_item, this, false);
        addView(mainView);

        // Look up every required child; stop at the first one that is missing
        LayoutMenuItemBinding found = null;
        // missingId tracks the id about to be looked up, so a failure reports the first child that
        // is missing.
        int missingId = R.id.description;
        TextView descriptionView = (TextView) ViewBindings.findChildViewById(mainView, R.id.description);
        if (descriptionView != null) {
            missingId = R.id.icon_end;
            ImageView iconEndView = (ImageView) ViewBindings.findChildViewById(mainView, R.id.icon_end);
            if (iconEndView != null) {
                missingId = R.id.icon_start;
                ImageView iconStartView = (ImageView) ViewBindings.findChildViewById(mainView, R.id.icon_start);
                if (iconStartView != null) {
                    missingId = R.id.item;
                    LinearLayout itemView = (LinearLayout) ViewBindings.findChildViewById(mainView, R.id.item);
                    if (itemView != null) {
                        missingId = R.id.title;
                        TextView titleView = (TextView) ViewBindings.findChildViewById(mainView, R.id.title);
                        if (titleView != null) {
                            missingId = R.id.value;
                            TextView valueView = (TextView) ViewBindings.findChildViewById(mainView, R.id.value);
                            if (valueView != null) {
                                // The inflated root itself is cast to MaterialCardView, so the
                                // layout's root element must be a card or this line throws
                                // ClassCastException.
                                found = new LayoutMenuItemBinding((MaterialCardView) mainView, descriptionView, iconEndView,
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

        // Fallback colours, used when the matching tint or background attribute is not set.
        int defaultIconTint = ContextCompat.getColor(context, R.color.color_secondary);
        int defaultTitleColor = ContextCompat.getColor(context, R.color.color_text_primary);
        int defaultCardBackground = ContextCompat.getColor(context, R.color.color_background);

        String type;
        String title, desc;
        Drawable iconStart, iconEnd;
        int iconTintStart, iconTintEnd;
        int titleTint, cardBackground;
        boolean enableCorner;

        // Every attribute is copied into a local before the finally block recycles the TypedArray,
        // because the array must not be read after it is recycled.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.MenuItemView);
        try {
            type = attributes.getString(R.styleable.MenuItemView_menuItemType);
            // A missing or empty type becomes action, so the value text stays hidden unless the
            // type is exactly value.
            if (Checks.isEmpty(type)) {
                type = "action";
            }

            title = AppUtils.getString(context, attributes, R.styleable.MenuItemView_menuItemTitle);
            desc = AppUtils.getString(context, attributes,
                    R.styleable.MenuItemView_menuItemDescription);

            iconTintStart = AppUtils.getColor(context, attributes,
                    R.styleable.MenuItemView_menuItemIconStartTint, defaultIconTint);
            try {
                // A resource id of -1 means no icon attribute was set. In that case, or if loading
                // the drawable throws, the icon is null and its view is hidden below.
                int resourceId = attributes.getResourceId(
                        R.styleable.MenuItemView_menuItemIconStart, -1);
                if (resourceId != -1) {
                    iconStart = AppUtils.getTintedDrawable(context, resourceId, -1);
                } else {
                    iconStart = null;
                }
            } catch (Exception e) {
                iconStart = null;
            }

            iconTintEnd = AppUtils.getColor(context, attributes,
                    R.styleable.MenuItemView_menuItemIconEndTint, defaultIconTint);
            try {
                int resourceId = attributes.getResourceId(
                        R.styleable.MenuItemView_menuItemIconEnd, -1);
                if (resourceId != -1) {
                    iconEnd = AppUtils.getTintedDrawable(context, resourceId, -1);
                } else {
                    iconEnd = null;
                }
            } catch (Exception e) {
                iconEnd = null;
            }

            titleTint = AppUtils.getColor(context, attributes,
                    R.styleable.MenuItemView_menuItemTitleTint, defaultTitleColor);
            cardBackground = AppUtils.getColor(context, attributes,
                    R.styleable.MenuItemView_menuItemBackground, defaultCardBackground);

            // Corners are square unless menuItemRoundCorner is true.
            enableCorner = attributes.getBoolean(
                    R.styleable.MenuItemView_menuItemRoundCorner, false);
        } finally {
            attributes.recycle();
        }

        // Start icon (tintable)
        if (iconStart == null) {
            // A null start icon, whether from no attribute or a failed load, collapses its view
            // with GONE so it takes no space.
            binding.iconStart.setVisibility(GONE);
        } else {
            binding.iconStart.setImageDrawable(iconStart);
            binding.iconStart.setVisibility(VISIBLE);
        }

        // End icon (tintable)
        if (iconEnd == null) {
            binding.iconEnd.setVisibility(GONE);
        } else {
            binding.iconEnd.setImageDrawable(iconEnd);
            binding.iconEnd.setVisibility(VISIBLE);
        }

        // Icons tint
        binding.iconStart.setImageTintList(ColorStateList.valueOf(iconTintStart));
        binding.iconEnd.setImageTintList(ColorStateList.valueOf(iconTintEnd));

        // Title
        binding.title.setText(title);
        binding.title.setTextColor(titleTint);

        // Description
        if (Checks.isEmpty(desc)) {
            // When the description is empty or absent, its line is hidden and the title stands
            // alone.
            binding.description.setVisibility(GONE);
        } else {
            binding.description.setVisibility(VISIBLE);
            binding.description.setText(desc);
        }

        // Main item and on click listener
        binding.item.setOnClickListener(new ClickHandler(this, 7));

        // Card background and corner
        binding.root.setCardBackgroundColor(cardBackground);
        // A rounded card gets a 4 dp radius converted to pixels. Otherwise the radius is set to 0
        // explicitly.
        if (enableCorner) {
            binding.root.setRadius(AppUtils.dpToPx(context, 4));
        } else {
            binding.root.setRadius(0.0F);
        }

        // Action type or value type
        binding.value.setVisibility("value".equals(type) ? VISIBLE : GONE);
    }

    /**
     * Sets the value text. The text is visible only on rows whose type is value, so on an action
     * row it is stored but not shown.
     */
    public void setValue(String value) {
        binding.value.setText(value);
    }
}
