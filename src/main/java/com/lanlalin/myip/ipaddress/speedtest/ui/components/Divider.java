/*
 * Draws a horizontal divider line whose colour, opacity, height and start/end insets come from XML
 * attributes, with an optional bottom inset that gets its own colour. The constructor configures
 * one drawable. onMeasure sizes the view to the line plus the inset under wrap-style specs, and
 * onDraw sets the drawable's bounds from the current width, height and layout direction.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.components;

import D.b_2;

import res.Styleables;

import R1.g_2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import utils.AppUtils;

public class Divider extends View {
    public final g_2 dividerDrawable = new g_2();
    public final int dividerHeight;
    public final int bottomInset;
    public final int startInset;
    public final int endInset;

    public Divider(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.DIVIDER);
        // The line height defaults to 1dp converted to pixels.
        dividerHeight = a.getDimensionPixelSize(6, AppUtils.dpToPx(context, 1));
        bottomInset = a.getDimensionPixelSize(5, 0);
        // The default opacity of 0.15 becomes alpha 38 below (0.15 × 255 = 38.25, truncated). The
        // clamp keeps values outside 0..1 within 0..255, so 1.5 gives 255.
        float dividerOpacity = a.getFloat(0, 0.15f);
        int dividerColor = a.getColor(1, b_2.a(context, 2131100385));
        startInset = a.getDimensionPixelOffset(3, 0);
        endInset = a.getDimensionPixelOffset(2, 0);
        int bottomInsetColor = a.getColor(4, b_2.a(context, 2131099753));
        a.recycle();
        dividerDrawable.n(ColorStateList.valueOf(dividerColor));
        dividerDrawable.setAlpha(Math.max(0, Math.min((int) (dividerOpacity * 255f), 255)));
        if (bottomInset > 0) {
            dividerDrawable.q();
            dividerDrawable.p(bottomInsetColor);
            // The drawable gets 0.75 of the inset here, so an 8px inset passes 6.0.
            dividerDrawable.m(bottomInset * 0.75f);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean isRtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        // Insets swap in right-to-left layouts, so startInset always sits at the reading start.
        // With width 100, startInset 16 and endInset 0 in RTL, the line spans 0 to 84.
        int start = isRtl ? endInset : startInset;
        int end = isRtl ? getWidth() - startInset : getWidth() - endInset;
        int bottom = getBottom() - bottomInset;
        // getBottom() - bottomInset - getTop() is the view height minus bottomInset; a 10px-tall
        // view with a 6px inset draws a 4px band.
        dividerDrawable.setBounds(start, 0, end, bottom - getTop());
        dividerDrawable.draw(canvas);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = getMeasuredHeight();
        int totalHeight = dividerHeight + bottomInset;

        // Only wrap-style specs are overridden, and an EXACTLY spec keeps the parent's height.
        // With dividerHeight 3 and bottomInset 6, the view becomes 9px tall.
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            int newHeight = height;
            if (totalHeight > 0 && height != totalHeight) {
                newHeight = totalHeight;
            }
            setMeasuredDimension(getMeasuredWidth(), newHeight);
        }
    }
}
