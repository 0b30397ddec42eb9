/*
 * Draws a colour-coded column of the latest values, newest at the bottom, over a filled
 * background. onMeasure fits up to 100 horizontal bars to the view height and sets the stroke
 * width to match. onDraw maps each value in values to a colour through colorMapper and draws one
 * bar per slot.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.components;

import A1.IndicatorRunnable;

import D.b_2;

import G3.ColorScale;

import H2.Styleables;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import x3.SeriesList;
import x3.SeriesPoint;

public class PingIndicatorView extends View {
    public final ColorScale colorMapper;
    public final Paint strokePaint;
    public final Paint fillPaint;

    public final Rect bounds = new Rect();
    public float barHeight;
    public final SeriesList values = new SeriesList();

    /**
     * Stays 100 until the first measure pass.
     */
    public int maxBars = 100;

    public PingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        colorMapper = new ColorScale(context);
        final int defaultFillColor = b_2.a(context, 2131100472);

        final TypedArray styles = context.obtainStyledAttributes(attrs, Styleables.INDICATOR_ATTRS);
        final int fillColor = styles.getColor(0, defaultFillColor);
        styles.recycle();

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(1);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);

        isInEditMode();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();

        canvas.drawRect(bounds, fillPaint);

        // y grows before each draw, so the first slot sits at barHeight, not at the top edge.
        float y = 0;
        for (int i = 0; i < maxBars; i++) {
            y += barHeight;

            // The latest values are drawn at the bottom
            final int index = values.size() - (maxBars - i);
            // Example: 30 values and 100 slots map slots 70 to 99 onto values 0 to 29; slots 0 to
            // 69 are skipped and show only the fill.
            if (index < 0 || index >= values.size())
                continue;

            if (y > bounds.bottom)
                break;

            Object item = null;
            if (index >= 0 && index < values.size()) {
                try {
                    item = values.get(index);
                } catch (IndexOutOfBoundsException ignored) {}
            }
            final SeriesPoint point = (SeriesPoint) item;
            if (point == null)
                continue;

            final Float value = (Float) point.value;
            // A missing value is passed to colorMapper as -1.
            final float rawValue = value != null ? value : -1.0F;
            final int color = colorMapper.getColor(rawValue);
            strokePaint.setColor(color);
            // A 1-pixel-tall rect stroked with width barHeight gives a band about barHeight thick
            // around y.
            canvas.drawRect(bounds.left, y, bounds.right, y + 1.f, strokePaint);
        }

        canvas.restore();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int desiredWidth = View.resolveSizeAndState(MeasureSpec.getSize(widthMeasureSpec), widthMeasureSpec, 0);
        final int desiredHeight = View.resolveSizeAndState(MeasureSpec.getSize(heightMeasureSpec), heightMeasureSpec, 0);

        bounds.set(0, 0, desiredWidth, desiredHeight);
        setMeasuredDimension(desiredWidth, desiredHeight);

        // Example: a 250 px tall view gets 100 bars of 2.5 px, while a 60 px view gets 60 bars of
        // 1 px.
        if (desiredHeight > 100) {
            barHeight = Math.max(1, desiredHeight / 100.f);
            maxBars = 100;
        } else {
            barHeight = 1.f;
            maxBars = desiredHeight;
        }

        strokePaint.setStrokeWidth(barHeight);
        post(new IndicatorRunnable(this, 3));
    }
}
