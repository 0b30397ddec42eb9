/*
 * Builds a reusable list-row widget. The constructor inflates a layout, binds its children into a
 * SharingLayoutBinding kept in views, then reads styled XML attributes. Those attributes set the
 * icons and their tints, the title, subtitle and value text, the background, the dividers and
 * optional corner styling on the icons. After construction, the public setters change single parts
 * of the row through that same binding, so the constructor must have completed first. Click
 * listeners go to the inner item layout rather than to this frame.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.components;

import widgets.ItemClickListener;
import widgets.ViewInsets;

import styles.ItemStyles;

import databinding.SharingLayoutBinding;

import viewutil.ViewStyler;

import binding.ViewFinder;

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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.Optional;

import theme.FormatUtils;

public final class OptionItemView extends FrameLayout {
    /**
     * Passed to the superclass as the default style attribute; zero means no theme attribute
     * supplies default styling.
     */
    public static final int defaultValue = 0;
    /**
     * Filled only inside the bind block; if any required child is absent the constructor throws
     * before finishing, so a built instance holds a complete binding.
     */
    public final SharingLayoutBinding views;

    public OptionItemView(Context context, AttributeSet attrs) {
        super(context, attrs, defaultValue);
        // Inflated with attachToRoot false so the returned view is the layout root itself, which
        // is cast to ConstraintLayout below, and then added as this frame's only child.
        View root = LayoutInflater.from(context).inflate(2131558476, this, false);
        addView(root);

        //Bind child views, remembering the first id that is missing
        int missingId;
        // Each id is stored in missingId before its lookup, so a break leaves the first absent id
        // for the exception at the end. Some ids are only checked for presence and not kept in the
        // binding.
        bind:
        {
            missingId = 2131361923;
            if (ViewFinder.findChildViewById(root, missingId) == null) break bind;
            missingId = 2131361998;
            TextView subtitleView = (TextView) ViewFinder.findChildViewById(root, missingId);
            if (subtitleView == null) break bind;
            missingId = 2131362020;
            View topDivider = ViewFinder.findChildViewById(root, missingId);
            if (topDivider == null) break bind;
            missingId = 2131362021;
            View bottomDivider = ViewFinder.findChildViewById(root, missingId);
            if (bottomDivider == null) break bind;
            missingId = 2131362067;
            if (ViewFinder.findChildViewById(root, missingId) == null) break bind;
            missingId = 2131362142;
            ImageView badgeView = (ImageView) ViewFinder.findChildViewById(root, missingId);
            if (badgeView == null) break bind;
            missingId = 2131362143;
            ImageView endIconView = (ImageView) ViewFinder.findChildViewById(root, missingId);
            if (endIconView == null) break bind;
            missingId = 2131362145;
            ImageView startIconView = (ImageView) ViewFinder.findChildViewById(root, missingId);
            if (startIconView == null) break bind;
            // The inflated root serves as both binding.root and binding.itemLayout, so background
            // and click changes act on the whole row.
            ConstraintLayout itemLayout = (ConstraintLayout) root;
            missingId = 2131362563;
            TextView titleView = (TextView) ViewFinder.findChildViewById(root, missingId);
            if (titleView == null) break bind;
            missingId = 2131362567;
            if (ViewFinder.findChildViewById(root, missingId) == null) break bind;
            missingId = 2131362591;
            TextView valueView = (TextView) ViewFinder.findChildViewById(root, missingId);
            if (valueView == null) break bind;

            SharingLayoutBinding binding = new SharingLayoutBinding();
            binding.root = itemLayout;
            binding.badge = badgeView;
            binding.iconEnd = endIconView;
            binding.iconStart = startIconView;
            binding.itemLayout = itemLayout;
            binding.title = titleView;
            binding.value = valueView;
            views = binding;

            //Load default value
            final int defaultStartIconColor = FormatUtils.resolveColor(this, 2130968839);
            final int defaultEndIconColor = FormatUtils.resolveColor(this, 2130968869);
            final int defaultTextColor = FormatUtils.resolveColor(this, android.R.attr.textColorPrimary);
            final int defaultSubtitleTextColor = FormatUtils.resolveColor(this, android.R.attr.textColorSecondary);
            final int defaultValueColor = FormatUtils.resolveColor(this, android.R.attr.textColorPrimary);

            //Read attr value
            String text;
            String subtitle;
            int startIconColor;
            int endIconColor;
            final Drawable startIcon;
            final Drawable endIcon;
            int textColor;
            int subtitleColor;
            final int backgroundColor;
            final int cornerRadius;
            final boolean hasTopDivider;
            final boolean hasBottomDivider;
            final boolean valueHidden;
            int valueTextColor;

            // The integer indices are positions within ItemStyles.optionItemView. The finally
            // block recycles the array even if a read throws.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, ItemStyles.optionItemView);
            try {
                // The value text stays hidden unless the XML explicitly sets this attribute to
                // false.
                valueHidden = typedArray.getBoolean(
                        0,
                        true
                );
                // A missing title or subtitle becomes "", so the title is cleared rather than
                // keeping the layout's own text.
                text = Optional.ofNullable(typedArray.getText(11))
                        .map(CharSequence::toString).orElse("");
                subtitle = Optional.ofNullable(typedArray.getText(2))
                        .map(CharSequence::toString).orElse("");
                startIconColor = typedArray.getColor(10, defaultStartIconColor);
                startIcon = typedArray.getDrawable(9);
                endIconColor = typedArray.getColor(7, defaultEndIconColor);
                endIcon = typedArray.getDrawable(6);
                textColor = typedArray.getColor(12, defaultTextColor);
                subtitleColor = typedArray.getColor(3, defaultSubtitleTextColor);
                valueTextColor = typedArray.getColor(13, defaultValueColor);
                backgroundColor = typedArray.getColor(
                        1,
                        Color.TRANSPARENT
                );
                hasTopDivider = typedArray.getBoolean(4, false);
                hasBottomDivider = typedArray.getBoolean(5, false);
                // -1 marks "not set"; only a positive radius leads to the icon styling at the end.
                cornerRadius = typedArray.getDimensionPixelSize(
                        8,
                        -1
                );
            } finally {
                typedArray.recycle();
            }

            //Update UI
            if (startIcon == null) startIconView.setVisibility(GONE);
            else {
                startIconView.setImageDrawable(startIcon);
                startIconView.setVisibility(VISIBLE);
            }
            if (endIcon == null) endIconView.setVisibility(GONE);
            else{
                endIconView.setImageDrawable(endIcon);
                endIconView.setVisibility(VISIBLE);
            }
            // Tints are set even on icons left GONE, so they stay on the view when setIconStart or
            // setIconEnd later shows a resource.
            startIconView.setImageTintList(ColorStateList.valueOf(startIconColor));
            endIconView.setImageTintList(ColorStateList.valueOf(endIconColor));
            titleView.setText(text);
            titleView.setTextColor(textColor);
            // The subtitle color is applied only when the subtitle is shown; an empty subtitle
            // collapses its view.
            if (TextUtils.isEmpty(subtitle)) subtitleView.setVisibility(GONE);
            else{
                subtitleView.setVisibility(VISIBLE);
                subtitleView.setText(subtitle);
                subtitleView.setTextColor(subtitleColor);
            }
            itemLayout.setBackgroundColor(backgroundColor);
            // With the default valueHidden of true the value view is GONE, and setValue alone does
            // not make it visible.
            if(!valueHidden){
                valueView.setVisibility(VISIBLE);
                valueView.setTextColor(valueTextColor);
            }else valueView.setVisibility(GONE);
            topDivider.setVisibility(hasTopDivider ? VISIBLE : GONE);
            bottomDivider.setVisibility(hasBottomDivider ? VISIBLE : GONE);

            // Skipped in the layout editor preview. When the radius is positive, only icons that
            // received a drawable are styled, each with its own ViewInsets argument.
            if (!isInEditMode() && cornerRadius > 0) {
                if (startIcon != null) {
                    ViewStyler.apply(
                            startIconView,
                            new ViewInsets(cornerRadius, 1)
                    );
                }
                if (endIcon != null) {
                    ViewStyler.apply(
                            endIconView,
                            new ViewInsets(cornerRadius, 2)
                    );
                }
            }
            return;
        }
        // Reached only through break bind; the resource name of the first missing id goes into the
        // message.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void setActivated(boolean activated) {
        // Forwards the activated state to the start icon so its drawable can react to it alongside
        // this view.
        super.setActivated(activated);
        ((ImageView) views.iconStart).setActivated(activated);
    }

    /**
     * Toggles between VISIBLE and GONE, so a hidden badge takes no space.
     */
    public void setBadge(boolean show) {
        ((ImageView) views.badge).setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Also forces the end icon visible, undoing the GONE set by the constructor when the XML gave
     * no end icon.
     */
    public void setIconEnd(int icon) {
        ((ImageView) views.iconEnd).setImageResource(icon);
        ((ImageView) views.iconEnd).setVisibility(VISIBLE);
    }

    public void setIconEndRotation(float value) {
        ((ImageView) views.iconEnd).setRotation(value);
    }

    /**
     * Also forces the start icon visible, undoing the GONE set when no start icon attribute was
     * given.
     */
    public void setIconStart(int icon) {
        ((ImageView) views.iconStart).setImageResource(icon);
        ((ImageView) views.iconStart).setVisibility(VISIBLE);
    }

    public void setItemBackgroundColor(int color) {
        ((ConstraintLayout) views.itemLayout).setBackgroundColor(color);
    }

    /**
     * The listener is installed on the inner item layout, not on this frame. A non-null listener
     * is wrapped in an ItemClickListener that also receives this view; null removes the inner
     * listener.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        if (l == null) ((ConstraintLayout) views.itemLayout).setOnClickListener(null);
        else ((ConstraintLayout) views.itemLayout).setOnClickListener(new ItemClickListener(3, this, l));
    }

    public void setTitle(String text){
        ((TextView) views.title).setText(text);
    }

    public void setValue(String text){
        ((TextView) views.value).setText(text);
    }
}
