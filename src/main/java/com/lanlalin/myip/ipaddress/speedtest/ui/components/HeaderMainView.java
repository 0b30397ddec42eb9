/*
 * Builds the main screen's top bar from an inflated layout: a title, settings, history and
 * IP-detail buttons, an alternate title text and a row of extra icon buttons. Clicks reach one
 * OnHeaderItemClickListener, with fixed buttons reported as integer codes and extra buttons as
 * their HeaderExtraButton item. setUIItems decides which parts show and rebuilds the extra
 * buttons, while setAlertBadge attaches or removes a lazily built badge on the history button.
 * Every method goes through binding, which only a successful constructor sets.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.components;

import widget.HeaderExtraButton;
import widget.HeaderUiItems;
import widget.HeaderUiItemsBuilder;
import widget.OnHeaderItemClickListener;

import D.b_2;

import databinding.HeaderMainBinding;

import R1.g_2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.RippleDrawable;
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

import u1.a_2;
import u1.c_2;

import utils.AppUtils;

public class HeaderMainView extends FrameLayout {
    public static final int DEFAULT_VALUE = 0;
    /**
     * 24dp in pixels. It is used both as the slide-in start offset of the settings button and as
     * the icon size of extra buttons.
     */
    public final int slideDistance;
    /**
     * 20dp in pixels, written to all four badge offset fields when the badge is built.
     */
    public final int badgeOffset;
    public final HeaderMainBinding binding;
    /**
     * May be null; every click handler checks it first, so clicks before setOnItemClickListener
     * are dropped.
     */
    public OnHeaderItemClickListener itemClickListener;
    public HeaderUiItems uiItems;
    /**
     * Built on first use by getAlertBadgeDrawable and then reused, so later badge calls work on
     * the same instance.
     */
    public a_2 alertBadgeDrawable = null;

    public HeaderMainView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        slideDistance = AppUtils.dpToPx(context, 24);
        badgeOffset = AppUtils.dpToPx(context, 20);
        View view = LayoutInflater.from(context).inflate(2131558469, this, false);
        addView(view);
        // missingId always holds the id about to be checked, so the exception after the nested
        // checks names the first child that was absent.
        int missingId = 2131362115;
        MaterialButton btnHistory = (MaterialButton) a.a_2.p(view, 2131362115);
        if (btnHistory != null) {
            missingId = 2131362116;
            FrameLayout fragHistory = (FrameLayout) a.a_2.p(view, 2131362116);
            if (fragHistory != null) {
                missingId = 2131362117;
                MaterialButton btnSettings = (MaterialButton) a.a_2.p(view, 2131362117);
                if (btnSettings != null) {
                    missingId = 2131362118;
                    MaterialButton btnIpDetail = (MaterialButton) a.a_2.p(view, 2131362118);
                    if (btnIpDetail != null) {
                        missingId = 2131362119;
                        FrameLayout fragIpDetail = (FrameLayout) a.a_2.p(view, 2131362119);
                        if (fragIpDetail != null) {
                            missingId = 2131362120;
                            LinearLayout extraPositiveButtons = (LinearLayout) a.a_2.p(view, 2131362120);
                            if (extraPositiveButtons != null) {
                                missingId = 2131362121;
                                LinearLayout extraNegativeButtons = (LinearLayout) a.a_2.p(view, 2131362121);
                                if (extraNegativeButtons != null) {
                                    missingId = 2131362122;
                                    TextView extraTitle = (TextView) a.a_2.p(view, 2131362122);
                                    if (extraTitle != null) {
                                        missingId = 2131362123;
                                        FrameLayout fragTitleLeft = (FrameLayout) a.a_2.p(view, 2131362123);
                                        if (fragTitleLeft != null) {
                                            missingId = 2131362469;
                                            TextView tvTitle = (TextView) a.a_2.p(view, 2131362469);
                                            if (tvTitle != null) {
                                                ConstraintLayout root = (ConstraintLayout) view;
                                                // Only reached when all ten children exist; any null
                                                // falls through to the throw at the end.
                                                binding = new HeaderMainBinding(btnHistory, fragHistory, btnSettings, btnIpDetail, fragIpDetail, extraPositiveButtons, extraNegativeButtons, extraTitle, fragTitleLeft, tvTitle);
                                                // Fixed-button click codes are settings 2, history
                                                // 3, IP detail 0, and title 1 (set further down).
                                                btnSettings.setOnClickListener(v2 -> {
                                                    if (itemClickListener != null) {
                                                        itemClickListener.onItemClick(2);
                                                    }
                                                });
                                                btnHistory.setOnClickListener(v2 -> {
                                                    if (itemClickListener != null) {
                                                        itemClickListener.onItemClick(3);
                                                    }
                                                });
                                                btnIpDetail.setOnClickListener(v2 -> {
                                                    if (itemClickListener != null) {
                                                        itemClickListener.onItemClick(0);
                                                    }
                                                });
                                                // The ripple colour is resolved once here from a
                                                // theme attribute and used for every state.
                                                int rippleColor = e_2.p(this, 2130968838);
                                                // Rounded title background with the same corner on every side
                                                R1.e_2 topEdge = new R1.e_2(0);
                                                R1.e_2 rightEdge = new R1.e_2(0);
                                                R1.e_2 bottomEdge = new R1.e_2(0);
                                                R1.e_2 leftEdge = new R1.e_2(0);
                                                float cornerSize = AppUtils.dpToPx(context, 8);
                                                // A single corner-treatment object is shared by all
                                                // four corners, while each corner gets its own size
                                                // object holding the same 8dp value.
                                                a.a_2 cornerTreatment = k1.a_2.f(0);
                                                J2.j_2.b(cornerTreatment);
                                                J2.j_2.b(cornerTreatment);
                                                J2.j_2.b(cornerTreatment);
                                                J2.j_2.b(cornerTreatment);
                                                R1.a_2 topLeftSize = new R1.a_2(cornerSize);
                                                R1.a_2 topRightSize = new R1.a_2(cornerSize);
                                                R1.a_2 bottomRightSize = new R1.a_2(cornerSize);
                                                R1.a_2 bottomLeftSize = new R1.a_2(cornerSize);
                                                // Fields a to d receive the shared treatment, e to h
                                                // the four size objects and i to l the four edge
                                                // objects, in the order the variables were declared.
                                                R1.j_2 shapeModel = new R1.j_2(0);
                                                shapeModel.a = cornerTreatment;
                                                shapeModel.b = cornerTreatment;
                                                shapeModel.c = cornerTreatment;
                                                shapeModel.d = cornerTreatment;
                                                shapeModel.e = topLeftSize;
                                                shapeModel.f = topRightSize;
                                                shapeModel.g = bottomRightSize;
                                                shapeModel.h = bottomLeftSize;
                                                shapeModel.i = topEdge;
                                                shapeModel.j = rightEdge;
                                                shapeModel.k = bottomEdge;
                                                shapeModel.l = leftEdge;
                                                g_2 shapeDrawable = new g_2(shapeModel);
                                                shapeDrawable.n(ColorStateList.valueOf(b_2.a(context, 2131099760)));
                                                int[] rippleColorValues = {rippleColor};
                                                // One empty state set matches any view state, so the
                                                // ripple uses rippleColor whatever state the title
                                                // is in.
                                                int[][] rippleStates = {new int[0]};
                                                ColorStateList rippleColors = new ColorStateList(rippleStates, rippleColorValues);
                                                // The shape drawable is the ripple's content layer,
                                                // so the title keeps the rounded fill with touch
                                                // feedback drawn over it.
                                                tvTitle.setBackground(new RippleDrawable(rippleColors, shapeDrawable, null));
                                                tvTitle.setOnClickListener(v2 -> {
                                                    if (itemClickListener != null) {
                                                        itemClickListener.onItemClick(1);
                                                    }
                                                });
                                                // Returning on success skips the throw that handles
                                                // every missing-child case.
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
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    /**
     * Static entry point used by the runnable that setAlertBadge posts.
     */
    public static void applyAlertBadge(HeaderMainView view, boolean shouldShowAlertBadge) {
        view.setAlertBadgeInternal(shouldShowAlertBadge);
    }

    /**
     * The defaults show the title and IP detail and hide settings and history. They mark history
     * active for whenever it is shown, and set no extra title resource and no extra buttons.
     */
    public static HeaderUiItemsBuilder defaultUiItems() {
        HeaderUiItemsBuilder item = new HeaderUiItemsBuilder();
        item.showSettings = false;
        item.showTitle = true;
        item.showHistory = false;
        item.historyActive = true;
        item.showIpDetail = true;
        item.extraTitleRes = 0;
        item.extraButtons = null;
        return item;
    }

    /**
     * Builds the badge only once, writing each setting into both badgeState.a and badgeState.b so
     * the two copies agree. After the gravity change and after each offset it calls the badge's
     * refresh methods. Later calls return the cached instance without re-reading the colour or
     * offsets.
     */
    private a_2 getAlertBadgeDrawable() {
        a_2 badgeDrawable = alertBadgeDrawable;
        if (badgeDrawable == null) {
            Context context = getContext();
            badgeDrawable = new a_2(context);
            int backgroundColor = b_2.a(getContext(), 2131100484);
            Integer overrideColor = backgroundColor;
            c_2 badgeState = badgeDrawable.g;
            badgeState.a.d = overrideColor;
            Integer currentColor = backgroundColor;
            u1.b_2 currentState = badgeState.b;
            currentState.d = currentColor;
            ColorStateList colorList = ColorStateList.valueOf(badgeState.b.d);
            g_2 shapeDrawable = badgeDrawable.d;
            // This is a reference comparison: the fill is replaced and redrawn only when the
            // stored list is not this same object.
            if (shapeDrawable.c.c != colorList) {
                shapeDrawable.n(colorList);
                badgeDrawable.invalidateSelf();
            }
            int gravity = 8388661;
            int currentGravity = currentState.u;
            u1.b_2 overrideState = badgeState.a;
            // The gravity and its refresh are applied only when the gravity differs from the
            // current value.
            if (currentGravity != gravity) {
                overrideState.u = gravity;
                currentState.u = gravity;
                badgeDrawable.e();
            }
            // badgeOffset is written to four fields (z, B, y, A) in both state copies, with a
            // refresh after each.
            int badgeWidthPadding = badgeOffset;
            overrideState.z = badgeWidthPadding;
            currentState.z = badgeWidthPadding;
            badgeDrawable.h();
            overrideState.B = badgeWidthPadding;
            currentState.B = badgeWidthPadding;
            badgeDrawable.h();
            overrideState.y = badgeWidthPadding;
            currentState.y = badgeWidthPadding;
            badgeDrawable.h();
            overrideState.A = badgeWidthPadding;
            currentState.A = badgeWidthPadding;
            badgeDrawable.h();
            // Empty text is stored in both state copies.
            overrideState.r = "";
            currentState.r = "";
            alertBadgeDrawable = badgeDrawable;
        }
        return badgeDrawable;
    }

    /**
     * true anchors the badge to btnHistory inside fragHistory, using the button's drawing rect as
     * bounds. badgeDrawable.c() then decides where it shows: as that view's foreground when
     * non-null, or in btnHistory's overlay otherwise. false removes it from whichever of the two
     * c() points to.
     */
    private void setAlertBadgeInternal(boolean value) {
        a_2 badgeDrawable = getAlertBadgeDrawable();
        if (value) {
            View anchorView = binding.btnHistory;
            FrameLayout container = binding.fragHistory;
            Rect windowBounds = new Rect();
            anchorView.getDrawingRect(windowBounds);
            badgeDrawable.setBounds(windowBounds);
            badgeDrawable.g(anchorView, container);
            if (badgeDrawable.c() != null) {
                badgeDrawable.c().setForeground(badgeDrawable);
            } else {
                anchorView.getOverlay().add(badgeDrawable);
            }
        } else {
            View anchorView = binding.btnHistory;
            if (badgeDrawable != null) {
                if (badgeDrawable.c() != null) {
                    badgeDrawable.c().setForeground(null);
                } else {
                    anchorView.getOverlay().remove(badgeDrawable);
                }
            }
        }
    }

    public void setAlertBadge(boolean value) {
        // View.post queues the work on the UI thread, so callers on other threads are allowed and
        // the change appears on a later turn of the loop.
        binding.btnHistory.post(() -> applyAlertBadge(this, value));
    }

    public void setOnItemClickListener(OnHeaderItemClickListener itemListener) {
        this.itemClickListener = itemListener;
    }

    /**
     * null hides the left title frame, the IP-detail frame and the extra-button row. A non-null
     * value applies every flag and rebuilds the extra buttons.
     */
    public void setUIItems(HeaderUiItems items) {
        this.uiItems = items;
        if (items == null) {
            binding.fragTitleLeft.setVisibility(GONE);
            binding.fragIpDetail.setVisibility(GONE);
            binding.extraPositiveButtons.setVisibility(GONE);
        } else {
            if (uiItems.showSettings) {
                // Settings starts transparent and slideDistance to the left, then animates into
                // place at full opacity each time this runs with showSettings true.
                binding.btnSettings.setAlpha(0f);
                View settingsButton = binding.btnSettings;
                settingsButton.setTranslationX(-slideDistance);
                settingsButton.setVisibility(VISIBLE);
                settingsButton.animate().translationX(0f).alpha(1f).setInterpolator(new l0.a_2(1)).start();
            } else {
                binding.btnSettings.setVisibility(GONE);
            }

            binding.fragHistory.setVisibility(uiItems.showHistory ? VISIBLE : GONE);
            if (uiItems.showHistory) {
                // The activated state changes only while history is shown, so a hidden button
                // keeps its earlier state.
                binding.btnHistory.setActivated(uiItems.historyActive);
            }
            binding.btnIpDetail.setVisibility(uiItems.showIpDetail ? VISIBLE : GONE);
            binding.tvTitle.setVisibility(uiItems.showTitle ? VISIBLE : GONE);
            // Exactly one of tvTitle and extraTitle is visible, chosen by showTitle.
            binding.extraTitle.setVisibility(!uiItems.showTitle ? VISIBLE : GONE);
            if (!uiItems.showTitle) {
                int extraLabelResId = uiItems.extraTitleRes;
                // An extraTitleRes of 0 falls back to a fixed string resource.
                binding.extraTitle.setText(extraLabelResId == 0 ? 2132017207 : extraLabelResId);
            }

            ViewGroup container = binding.extraPositiveButtons;
            // Buttons from an earlier call are removed first, so repeated calls don't stack
            // duplicates.
            container.removeAllViews();
            ArrayList<HeaderExtraButton> extraPositiveButtonsItems = uiItems.extraButtons;
            if (extraPositiveButtonsItems != null && !extraPositiveButtonsItems.isEmpty()) {
                int iconColor = e_2.p(this, 2130968839);
                for (HeaderExtraButton item : extraPositiveButtonsItems) {
                    // Each button is created with a theme wrapper and a default-style attribute.
                    // Its listener hands the same item back through onExtraItemClick.
                    MaterialButton button = new MaterialButton(new ContextThemeWrapper(getContext(), 2132082699), null, 2130969166);
                    button.setIconResource(item.iconRes);
                    button.setIconTint(ColorStateList.valueOf(iconColor));
                    button.setActivated(false);
                    button.setIconSize(slideDistance);
                    button.setOnClickListener(v -> {
                        if (itemClickListener != null) {
                            itemClickListener.onExtraItemClick(item);
                        }
                    });
                    // -2 is WRAP_CONTENT for both width and height.
                    container.addView(button, new LinearLayout.LayoutParams(-2, -2));
                }
            }
            // These three are made visible even when no extra buttons were added, which undoes an
            // earlier null call.
            binding.fragTitleLeft.setVisibility(VISIBLE);
            binding.fragIpDetail.setVisibility(VISIBLE);
            binding.extraPositiveButtons.setVisibility(VISIBLE);
        }
    }
}
