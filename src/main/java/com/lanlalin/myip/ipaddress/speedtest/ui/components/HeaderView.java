/*
 * Builds a secondary screen's top bar with a back button, a title and a row of extra buttons, and
 * reports clicks to one HeaderViewListener. The constructor checks each required child, stores
 * them in a ComponentBinding and applies a background colour from XML. setItems then shows or
 * hides the parts and rebuilds the extra buttons from a HeaderItems value. setTitle only changes
 * the text, leaving setItems to decide whether the title is visible.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.components;

import widget.HeaderButtonItem;
import widget.HeaderItems;
import widget.HeaderItemsBuilder;
import widget.HeaderViewListener;

import databinding.ComponentBinding;

import a.a_2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

import java.util.ArrayList;

import m1.e_2;

import res.Styleables;

import utils.AppUtils;

public class HeaderView extends FrameLayout {
    /**
     * 0 marks "not set" for titleRes, labelRes and iconTint in setItems.
     */
    public static final int DEFAULT_VALUE = 0;
    public final ComponentBinding binding;
    public final int slideDistance;
    public HeaderItems items;
    public HeaderViewListener itemClickListener;

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        slideDistance = AppUtils.dpToPx(context, 24);
        View view = LayoutInflater.from(context).inflate(2131558468, this, false);
        addView(view);
        // missingId always names the child checked next, so the exception below reports the first
        // absent one.
        int missingId = 2131362127;
        View btnBack = (MaterialButton) a_2.p(view, 2131362127);
        if (btnBack != null) {
            missingId = 2131362128;
            FrameLayout fragTitleLeft = (FrameLayout) a_2.p(view, 2131362128);
            if (fragTitleLeft != null) {
                missingId = 2131362129;
                LinearLayout extraPositiveButtons = (LinearLayout) a_2.p(view, 2131362129);
                if (extraPositiveButtons != null) {
                    missingId = 2131362130;
                    TextView tvTitle = (TextView) a_2.p(view, 2131362130);
                    if (tvTitle != null) {
                        missingId = 2131362131;
                        FrameLayout fragTitleRight = (FrameLayout) a_2.p(view, 2131362131);
                        if (fragTitleRight != null) {
                            View root = (ConstraintLayout) view;
                            // ComponentBinding holds these as views, and setItems casts them back
                            // to their concrete types.
                            binding = new ComponentBinding(root, btnBack, fragTitleLeft, extraPositiveButtons, tvTitle, fragTitleRight, 3);
                            TypedArray a = context.obtainStyledAttributes(attrs, Styleables.HEADER_VIEW);
                            // Attribute index 0 overrides the background. When it is absent, the
                            // colour resolved from the theme's windowBackground attribute is used.
                            int backgroundColor = a.getColor(0, e_2.p(this, android.R.attr.windowBackground));
                            a.recycle();
                            root.setBackgroundColor(backgroundColor);
                            // Back clicks are dropped while no listener is set.
                            btnBack.setOnClickListener(v2 -> {
                                if (itemClickListener != null) {
                                    itemClickListener.onBackClick();
                                }
                            });
                            return;
                        }
                    }
                }
            }
        }
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    /**
     * The defaults give no back button, no title from either source and no extra buttons.
     */
    public static HeaderItemsBuilder defaultItem() {
        HeaderItemsBuilder item = new HeaderItemsBuilder();
        item.showBack = false;
        item.titleRes = DEFAULT_VALUE;
        item.title = null;
        item.extraButtons = null;
        return item;
    }

    /**
     * null hides the right and left title frames and the button row. Otherwise the back button,
     * title and buttons are set from items and the three containers are made visible.
     */
    public void setItems(HeaderItems items) {
        this.items = items;
        if (this.items == null) {
            ((FrameLayout) binding.fragTitleRight).setVisibility(GONE);
            ((FrameLayout) binding.fragTitleLeft).setVisibility(GONE);
            ((LinearLayout) binding.extraPositiveButtons).setVisibility(GONE);
        } else {
            MaterialButton btnBack = (MaterialButton) binding.btnBack;
            if (this.items.showBack) {
                btnBack.setAlpha(0f);
                btnBack.setTranslationX(-slideDistance);
                btnBack.setVisibility(VISIBLE);
                // Posting starts the slide-in on a later loop turn, after the alpha, offset and
                // visibility above have taken effect.
                btnBack.post(() -> btnBack.animate().translationX(0f).alpha(1f).start());
            } else {
                btnBack.setVisibility(GONE);
            }
            // titleRes takes precedence, and the plain title string is used only when titleRes is
            // 0. For example, titleRes 0 with title "Speed" shows "Speed".
            String title = this.items.titleRes == DEFAULT_VALUE ? this.items.title : getContext().getString(this.items.titleRes);
            TextView tvTitle = (TextView) binding.tvTitle;
            // A null or empty title hides tvTitle rather than leaving blank space.
            if (TextUtils.isEmpty(title)) {
                tvTitle.setVisibility(GONE);
            } else {
                tvTitle.setText(title);
                tvTitle.setVisibility(VISIBLE);
            }

            LinearLayout extraPositiveButtons = (LinearLayout) binding.extraPositiveButtons;
            extraPositiveButtons.removeAllViews();

            ArrayList<HeaderButtonItem> extraPositiveButtonItems = this.items.extraButtons;
            if (extraPositiveButtonItems != null && !extraPositiveButtonItems.isEmpty()) {
                int iconColor = e_2.p(this, 2130968839);
                for (HeaderButtonItem item : extraPositiveButtonItems) {
                    MaterialButton button;
                    // Icon-only items use one default-style attribute. Labelled items use another
                    // and get text only when labelRes is non-zero.
                    if (item.iconOnly) {
                        button = new MaterialButton(new ContextThemeWrapper(getContext(), 2132082699), null, 2130969166);
                    } else {
                        button = new MaterialButton(new ContextThemeWrapper(getContext(), 2132082699), null, 2130969779);
                        int labelResId = item.labelRes;
                        if (labelResId != DEFAULT_VALUE) {
                            button.setText(labelResId);
                        }
                    }

                    button.setIconResource(item.iconRes);
                    // A non-zero iconTint is used as the colour itself, while 0 falls back to the
                    // theme icon colour read before the loop.
                    button.setIconTint(ColorStateList.valueOf(item.iconTint != DEFAULT_VALUE ? item.iconTint : iconColor));
                    // The icon size equals slideDistance, which is 24dp.
                    button.setIconSize(slideDistance);
                    button.setOnClickListener(v -> {
                        if (itemClickListener != null) {
                            itemClickListener.onExtraItemClick(item);
                        }
                    });
                    extraPositiveButtons.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            }
            ((FrameLayout) binding.fragTitleRight).setVisibility(VISIBLE);
            ((FrameLayout) binding.fragTitleLeft).setVisibility(VISIBLE);
            extraPositiveButtons.setVisibility(VISIBLE);
        }
    }

    public void setOnItemClickListener(HeaderViewListener itemListener) {
        this.itemClickListener = itemListener;
    }

    /**
     * Changes only the text and keeps the visibility set by setItems, so a title hidden for being
     * empty stays hidden.
     */
    public void setTitle(String title) {
        ((TextView) binding.tvTitle).setText(title);
    }
}
