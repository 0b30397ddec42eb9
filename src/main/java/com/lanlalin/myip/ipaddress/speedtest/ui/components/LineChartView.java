/*
 * Draws a scrolling line chart of one series of nullable float samples, with an optional grid and
 * optional right-side labels for the latest, top and bottom values. onMeasure stores the full size
 * in boundsRect, and each onDraw rebuilds chartRect by taking the label width off the right edge.
 * onDraw then rescales the series' min and max from its points and splits the points into segments
 * around null gaps. It draws the renderer's bars or segments first, then the grid, then the line,
 * and the labels last. The ChartSeries created at construction keeps the range, scale and
 * last-point state that carries from one frame to the next.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.components;

import widgets.ChartSegment;
import widgets.ChartSeries;
import widgets.SeriesDrawCallback;
import widgets.SeriesRenderer;

import tasks.PostedAction;

import compat.FontResources;

import style.ColorScale;
import style.TypefaceHolder;

import attrs.StyleableAttrs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

import data.PointBuffer;
import data.SeriesPoint;

import utils.AppUtils;

public class LineChartView extends View {

    // --- Rects ---
    public final Rect boundsRect = new Rect();
    public final Rect textBoundsRect = new Rect();
    public final Rect chartRect = new Rect();
    /**
     * The only series this view draws. It is handed this view at construction, keeps its range and
     * step state across frames, and getSeries returns it.
     */
    public final ChartSeries series;
    public final ColorScale colorMapper;

    // ATTRIBUTES
    public final int maxLabelColor;
    public final int textColor;
    public final int gridColor;
    public final int gridStrokeWidth;
    public final int gridSpacing;
    public final int lineColor;

    /**
     * showLabels takes label space off the right edge and draws the labels; autoMinScale lets the
     * data set the bottom of the range; colorSegmentMode picks colour bars over segments for the
     * renderer.
     */
    public boolean showLabels = false;
    public boolean autoMinScale = true;
    public boolean colorSegmentMode = true;
    public boolean showGrid = false;

    // TEXT
    public final TextPaint labelPaint;
    public final Paint gridPaint;
    /**
     * Gap kept between the bottom label's baseline and the chart's bottom edge.
     */
    public final float labelMargin;

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        colorMapper = new ColorScale(context);
        // Each attribute is read by index with its own default when unset, and the array is
        // recycled before any further work.
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.lineChart);
        maxLabelColor = a.getColor(6, Color.WHITE);
        int maxLabelTextSize = a.getDimensionPixelSize(7, AppUtils.dpToPx(context, 1));
        textColor = a.getColor(4, Color.BLACK);
        int textSize = a.getDimensionPixelSize(5, (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, context.getResources().getDisplayMetrics())));
        gridColor = a.getColor(2, Color.GRAY);
        lineColor = a.getColor(0, Color.GRAY);
        gridStrokeWidth = a.getDimensionPixelSize(3, AppUtils.dpToPx(context, 1));
        gridSpacing = a.getDimensionPixelSize(1, AppUtils.dpToPx(context, 6));
        a.recycle();

        labelMargin = AppUtils.dpToPx(context, 2);

        // Stays null in edit mode, so previews fall back to the default typeface. Otherwise one
        // font is loaded under the holder's lock and shared by every instance.
        Typeface typeface = null;
        if (!isInEditMode()) {
            // Shared typeface, loaded once
            TypefaceHolder holder = TypefaceHolder.instance;
            synchronized (holder) {
                if (holder.typeface == null) {
                    holder.typeface = FontResources.getFont(context, 2131296260);
                }
                typeface = holder.typeface;
            }
        }

        labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setTextSize(textSize);
        labelPaint.setColor(textColor);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setTypeface(typeface);

        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(gridStrokeWidth);
        gridPaint.setColor(gridColor);

        series = new ChartSeries(this, maxLabelColor, maxLabelTextSize);
    } // LOAD ATTRIBUTES

    /**
     * Resets the range to 0..1 and clears latestValue, so the latest-value label is hidden until
     * the next draw finds data.
     */
    public final void clearSeries() {
        series.points.clear();
        series.minValue = 0f;
        series.maxValue = 1f;
        series.latestValue = null;
        invalidate();
    }

    public ChartSeries getSeries() {
        return series;
    }

    public final void drawGrid(Canvas canvas) {
        Rect r = chartRect;

        // Snaps the grid spacing to a whole multiple of 1% of the chart width, at least one. For
        // example, width 500 gives a 5 px unit, and a requested spacing of 18 becomes 15.
        float cGridSpacing = Math.max(1, (int) Math.floor(gridSpacing / (r.width() / 100f))) * (r.width() / 100f);

        // Counts are rounded up so the grid covers the whole rect. With width 500 and a 15 px
        // spacing, ceil(33.3) gives 34 columns, which are then spread evenly at about 14.7 px
        // each.
        int columnCount = (int) Math.ceil(r.width() / cGridSpacing);
        int rowCount = (int) Math.ceil(r.height() / cGridSpacing);


        // EVENLY GRID SPACING
        float spaceWidth = (float) r.width() / columnCount;
        float spaceHeight = (float) r.height() / rowCount;

        // With labels shown, the extra index puts a line on the chart's right edge, between the
        // plot and the label column.
        int columnLimit = columnCount + (showLabels ? 1 : 0); // <--- ADD NUMBER SPACE

        // Lines are offset by half the stroke so their full width stays inside the rect.
        float half = gridStrokeWidth * 0.5f;

        // VERTICAL
        for (int i = 1; i < columnLimit; i++) {
            float x = r.left + (spaceWidth * i) - half;
            canvas.drawLine(
                    x,
                    r.top,
                    x,
                    r.bottom,
                    gridPaint
            );
        }

        // HORIZONTAL
        for (int i = 0; i < rowCount; i++) {
            float y = r.top + (spaceHeight * i) + half;
            canvas.drawLine(
                    r.left,
                    y,
                    r.right,
                    y,
                    gridPaint
            );
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the size straight from the spec, so the view fills whatever space it is offered.
        int w = resolveSizeAndState(MeasureSpec.getSize(widthMeasureSpec), widthMeasureSpec, 0);
        int h = resolveSizeAndState(MeasureSpec.getSize(heightMeasureSpec), heightMeasureSpec, 0);
        boundsRect.set(
                0,
                0,
                w,
                h
        );
        post(new PostedAction(this, 2));
        setMeasuredDimension(w, h);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Widest expected text for the right labels
        String maxText = (int) series.maxValue + "00";

        // Adjust the drawing area to reserve a space for the max text label text ( right )
        int drawAreaRight = boundsRect.right;
        if (showLabels) {
            // Reserves the width of the integer max plus two digits. A max of 60 measures "6000".
            labelPaint.getTextBounds(maxText, 0, maxText.length(), textBoundsRect);
            drawAreaRight -= textBoundsRect.width();
        }

        // Get the actual rect of the area
        chartRect.set(
                0,
                0,
                drawAreaRight,
                boundsRect.bottom
        );

        // SAVE BEFORE DRAWING
        canvas.save();

        ChartSeries series = this.series;
        // DRAW SERIES
        if (series != null && series.hasData()) {
            // CALCULATE MAX Y LABEL DATA IN THIS LOOP
            PointBuffer<Float> points = series.points;
            Iterator<SeriesPoint<Float>> descendingIterator = points.descendingIterator();

            Float maxFound = null;
            // Finds the largest non-null value. The first non-null value the descending iterator
            // yields becomes latestValue.
            while (descendingIterator.hasNext()) {
                Float nullable = descendingIterator.next().value;
                if (nullable == null) continue;
                if (maxFound == null || nullable > maxFound) {
                    if (maxFound == null) series.latestValue = nullable;
                    maxFound = nullable;
                }
            }

            float max = maxFound == null ? 1f : maxFound * 1.2f;
            // Adds 20% headroom. The range grows at once but only shrinks when the stored max is
            // more than 20 above the new one. With a peak of 50, max is 60: a stored 70 stays,
            // while a stored 90 drops to 60.
            if (series.maxValue == 0f || max > series.maxValue || series.maxValue - max > 20f) {
                series.maxValue = max;
            }

            if (series.chartView.autoMinScale) {
                Float minFound = null;
                descendingIterator = points.descendingIterator();
                while (descendingIterator.hasNext()) {
                    Float nullable = descendingIterator.next().value;
                    if (nullable == null) continue;
                    if (minFound == null || nullable < minFound) {
                        minFound = nullable;
                    }
                }

                float min = minFound == null ? 0f : minFound * 0.9f;
                // Sets the floor 10% below the smallest value. It lowers at once and rises only by
                // jumps of more than 20. A low of 30 gives 27.
                if (series.minValue == 0f || min < series.minValue || min - series.minValue > 20f) {
                    series.minValue = min;
                }
            } else {
                series.minValue = 0f;
            }

            // Fixes horizontal spacing at 99 steps, so 100 points fill the width. A width of 990
            // gives 10 px per point.
            float spaceWidth = (float) series.chartView.chartRect.width() / 99;
            series.stepX = spaceWidth;

            // Pixels per value unit. A 300 px tall chart over the range 0..60 gives 5.
            float spaceHeight = (float) series.chartView.chartRect.height() / (series.maxValue - series.minValue);

            series.scaleY = spaceHeight;

            int size = points.size();

            // CALCULATE LINE SEGMENTS
            ArrayList<ChartSegment> segments = series.segments;
            segments.clear();

            // Each segment runs from a point to the next non-null point, and is flagged true only
            // when the two are adjacent. For [5, null, null, 7] this gives (0, 3, false). With
            // only trailing nulls after a point, one segment runs to the last index and the loop
            // stops.
            for (int i = 0; i < size - 1; i++) {
                int from = i; // INCLUSIVE
                int to = i + 1; // EXCLUSIVE
                while (to < size && points.valueAt(to) == null) to++;

                // NULL AHEAD
                if (to >= size) {
                    segments.add(new ChartSegment(from, size - 1, false));
                    break;
                }

                segments.add(new ChartSegment(from, to, to - from == 1));
                // Jumps past the skipped nulls; the loop's increment then lands on the segment's
                // end point.
                i = to - 1;
            }

            // FLAT COLOR MODE
            SeriesRenderer renderer = series.renderer;
            ChartSeries lineSeries = renderer.series;
            if (lineSeries.hasData()) {
                canvas.save();
                LineChartView rendererView = renderer.chartView;
                Rect rendererRect = rendererView.chartRect;
                // Bar mode draws one 1 px tall, barWidth wide rect per row. rowCount defaults to
                // 100, and rowHeight (also the stroke width) is worked out once from the rect
                // height and then kept.
                if (rendererView.colorSegmentMode) {
                    if (renderer.rowCount == 0) renderer.rowCount = 100;
                    if (renderer.rowHeight == 0f)
                        renderer.paint.setStrokeWidth((renderer.rowHeight = ((float) rendererRect.height() / renderer.rowCount)));

                    float height = 0f;
                    PointBuffer<Float> vertices = lineSeries.points;
                    int vertexIndexStart = vertices.size();

                    for (int i = 0; i < renderer.rowCount; i++) {
                        height += renderer.rowHeight;

                        // Maps the last rowCount points onto the rows, with the newest point in
                        // the last row. With 30 points and 100 rows, only rows 70 to 99 are drawn.
                        // height still grows for every skipped row.
                        int vertexIndex = vertexIndexStart - (renderer.rowCount - i);

                        if (vertexIndex < 0 || vertexIndex >= vertexIndexStart) continue;

                        if (height > rendererRect.bottom) break;

                        Float raw = vertices.valueAt(vertexIndex);

                        boolean null_ = raw == null;

                        float v = (!null_ ? raw : 0f);

                        // Null and negative values are both passed to the colour scale as -1.
                        renderer.paint.setColor(rendererView.colorMapper.colorFor(

                                        (v < 0f || null_)
                                                ? -1f
                                                : v

                                )
                        );

                        canvas.drawRect(rendererRect.left, height, rendererRect.left + renderer.barWidth, height + 1f, renderer.paint);
                    }

                } else {
                    // Without bar mode, the renderer's series is drawn as segments through a
                    // mode-0 callback.
                    ChartSeries.drawSegments(
                            rendererRect,
                            lineSeries,
                            new SeriesDrawCallback(0,
                                    renderer,
                                    canvas)
                    );
                }
                canvas.restore();
            }

            // GRID BEFORE DRAWING THE LINE
            if (showGrid) {
                drawGrid(canvas);
            }

            // NICE LINE SEGMENT RENDERING
            Rect seriesRect = series.chartView.chartRect;
            Paint lineP = series.linePaint;
            lineP.setAlpha(255);
            ChartSeries.drawSegments(
                    seriesRect,
                    series,
                    new SeriesDrawCallback(1, series, canvas)
            );

            // DRAW LATEST LINE
            if (100 > points.size()) {
                lineP.setAlpha(180);
                canvas.drawLine(series.lastX, series.lastY, seriesRect.right, series.lastY, lineP);
            }
        } else {
            // NO SERIES DATA RENDERING
            if (showGrid) drawGrid(canvas);
        }

        // DRAW LEFT & RIGHT LABELS
        if (showLabels) {
            Float labelMaxData = series.latestValue;

            int x = chartRect.left + chartRect.width() + 5;

            // The latest label follows the last point, or sits at the bottom when there is no
            // latest value. Its baseline is kept between one text height from the top and one text
            // height above the bottom.
            float y = labelMaxData == null ? chartRect.height() : series.lastY;
            float labelY = Math.max(textBoundsRect.height(), Math.min(boundsRect.height() - textBoundsRect.height(), y + textBoundsRect.height() * 0.5f));

            // DRAW LATEST DATA LABEL
            labelPaint.setAlpha(255); // <--- RESET
            labelPaint.setColor(maxLabelColor);
            if (labelMaxData != null) {
                String txt = String.valueOf((int) Math.floor(labelMaxData));

                // Overwrites the shared bounds rect, so the later fade checks measure the latest
                // label text.
                labelPaint.getTextBounds(txt, 0, txt.length(), textBoundsRect);

                canvas.drawText(
                        txt,
                        x,
                        labelY,
                        labelPaint
                );
            }

            // CAPPED
            labelPaint.setColor(textColor);

            String txt = String.valueOf((int) series.maxValue);
            labelPaint.getTextBounds(txt, 0, txt.length(), textBoundsRect);
            // Fades the top label when the latest label sits within 1.5 text heights of the top.
            if (y < chartRect.top + textBoundsRect.height() * 1.5f) {
                labelPaint.setAlpha(80);
            }
            canvas.drawText(
                    txt,
                    x,
                    chartRect.top + textBoundsRect.height(),
                    labelPaint
            );

            // BOTTOM
            txt = String.valueOf((int) series.minValue);
            labelPaint.getTextBounds(txt, 0, txt.length(), textBoundsRect);
            labelPaint.setAlpha(255);
            // Fades the bottom label when the latest label comes close to the bottom edge.
            if (labelY + textBoundsRect.height() * 0.75f > chartRect.bottom - textBoundsRect.height()) {
                labelPaint.setAlpha(80);
            }

            canvas.drawText(
                    txt,
                    x,
                    chartRect.bottom - labelMargin,
                    labelPaint
            );
        }

        // Matches the save taken before the series drawing.
        canvas.restore();
    }
}
