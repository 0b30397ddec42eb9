/*
 * Draws one or more line series as a live chart, with an optional background grid and optional
 * labels on the right. onMeasure stores the view's size in bounds and schedules a redraw. Each
 * onDraw works out the plot area from those bounds, leaving room for labels if they are shown. It
 * then rescales each series' vertical range from its current history, writes the scale, step and
 * last-point values back into the shared LineChartStyle objects, and draws the segments. The
 * labels are drawn last and read the scale and last point of the first series.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.control.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import app.chart.BoundedList;
import app.chart.LineChartStyle;
import app.utils.AppUtils;

import com.lanlalin.myip.ipaddress.speedtest.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class LineChart extends View {
    /**
     * View size from the last onMeasure; onDraw derives the plot area from it, so it is empty
     * until the view has been measured.
     */
    public final Rect bounds = new Rect();
    /**
     * Scratch rectangle reused for every text measurement, so its contents are only valid right
     * after a getTextBounds call.
     */
    public final Rect textBounds = new Rect();
    public final Rect plotRect = new Rect();
    public boolean displayGrids = false;
    public boolean displayLabels = false;
    public final TextPaint textPaint;
    public final Paint gridPaint;
    public final int valueColor;
    public final int valueTextSize;
    public final int textColor;
    public final int gridStrokeWidth;
    public final int gridSpacing;
    public final float labelOffset;
    /**
     * Series keyed by name, drawn in HashMap iteration order, which does not follow insertion
     * order.
     */
    public final HashMap<String, LineChartStyle> series = new HashMap<>();
    // Colours a new series starts with.
    public final int defaultLineColor = Color.GRAY;
    public final int defaultLightColor = Color.TRANSPARENT;

    /**
     * Reads the styled attributes with fallbacks for any that are absent, and recycles the
     * TypedArray in finally even if a read throws.
     */
    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LineChart);
        int textSize;
        int gridColor;
        try {
            valueColor = AppUtils.getColor(context, typedArray,
                    R.styleable.LineChart_chartValueColor, Color.WHITE);
            valueTextSize = typedArray.getDimensionPixelSize(
                    R.styleable.LineChart_chartValueSize, 1);
            textColor = AppUtils.getColor(context, typedArray,
                    R.styleable.LineChart_chartLabelColor, Color.BLACK);
            textSize = typedArray.getDimensionPixelSize(R.styleable.LineChart_chartLabelSize, 14);
            gridColor = AppUtils.getColor(context, typedArray,
                    R.styleable.LineChart_chartGridColor, Color.GRAY);
            gridStrokeWidth = typedArray.getDimensionPixelSize(
                    R.styleable.LineChart_chartGridWidth, 1);
            gridSpacing = typedArray.getDimensionPixelSize(R.styleable.LineChart_chartGridCell, 10);
        } finally {
            typedArray.recycle();
        }
        // The zero label sits this far above the plot's bottom edge.
        labelOffset = AppUtils.dpToPx(context, 2);
        // The numeric font is not loaded in the layout editor or in a restricted context
        Typeface fontNumbers = null;
        if (!isInEditMode()) {
            if (!context.isRestricted()) {
                fontNumbers = ResourcesCompat.getFont(context, R.font.font_number);
            }
        }
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTypeface(fontNumbers);
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(gridStrokeWidth);
        gridPaint.setColor(gridColor);
    }

    /**
     * Returns whichever series the HashMap yields first, or null when there are none; the labels
     * and the label width depend on this choice.
     */
    private LineChartStyle getFirstSeries() {
        return series.values().stream().findFirst().orElse(null);
    }

    public LineChartStyle getDefaultSeries() {
        return series.get("default");
    }

    /**
     * Example: a width of 95 with spacing 10 gives ceil(9.5) = 10 columns of 9.5 px, so cells end
     * up no wider than the spacing. Vertical lines skip both side edges, while horizontal lines
     * include the top edge and skip the bottom one.
     */
    private void drawGrid(Canvas canvas, Rect plotRect) {
        // Calculate how many columns and rows fit in the available space with the given minimum size
        int numCols = (int) Math.ceil((double) plotRect.width() / gridSpacing);
        int numRows = (int) Math.ceil((double) plotRect.height() / gridSpacing);

        // Ensure that the grid cells have dimensions of at least the desired size
        float cellWidth = (float) plotRect.width() / numCols;
        float cellHeight = (float) plotRect.height() / numRows;
        // Shifting horizontal lines down by half the stroke keeps the top line from being half
        // clipped at the top edge.
        float halfStroke = gridStrokeWidth * 0.5f;
        // Draw vertical lines
        for (int i = 1; i < numCols; i++)
            canvas.drawLine(plotRect.left + i * cellWidth,
                    plotRect.top,
                    plotRect.left + i * cellWidth,
                    plotRect.bottom,
                    gridPaint);

        // Draw horizontal lines
        for (int i = 0; i < numRows; i++)
            canvas.drawLine(plotRect.left,
                    plotRect.top + i * cellHeight + halfStroke,
                    plotRect.right,
                    plotRect.top + i * cellHeight + halfStroke,
                    gridPaint);
    }


    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Leave room on the right for the labels
        int offsetX;
        if (displayLabels) {
            // The label column is as wide as the first series' current scaleMax as text (0.0 if
            // there is no series).
            String maxLabel = String.valueOf(Optional.ofNullable(getFirstSeries())
                    .map(style -> style.scaleMax).orElse(0.0f));
            textPaint.getTextBounds(maxLabel, 0, maxLabel.length(), textBounds);
            offsetX = bounds.right - textBounds.width();
        } else {
            offsetX = bounds.right;
        }
        // Adjust plot area to fit within the bounds
        plotRect.set(0, 0, offsetX, bounds.bottom);

        // Draw grids if enabled
        canvas.save();
        if (displayGrids)
            drawGrid(canvas, plotRect);
        // Draw each series
        for (Map.Entry<String, LineChartStyle> entry : series.entrySet()) {
            LineChartStyle style = entry.getValue();
            style.updatePaints();
            // The plot size is read from the chart the style refers to.
            LineChart lineChart = style.lineChart;
            if (lineChart.plotRect.width() > 0 && lineChart.plotRect.height() > 0) {
                BoundedList<Float> data = style.history;
                // With fewer than two samples, max is 0 and no segments are drawn below.
                float max = data.size() > 1 ? Collections.max(data) : 0.0f;
                if (style.fitToData) {
                    // When fitting, the scale hugs the data: 10% above the max, and a bottom at
                    // 90% of the min floored and kept at or above 0. Max 40 and min 20 give 44 and
                    // 18.
                    style.scaleMax = max * 1.1f;
                    float min = data.size() > 1 ? Collections.min(data) : 0.0f;
                    float lowest = (float) Math.floor(min * 0.9f);
                    // A zero top would make the scale range zero and pixelsPerUnit infinite, so
                    // the top is set to 1.
                    if (style.scaleMax == 0)
                        style.scaleMax = 1.0f;
                    style.scaleMin = Math.max(0.0f, lowest);
                } else {
                    float oldTop = style.scaleMax;
                    // Without fitting, the target top is 30% above the max, rounded up (max 40
                    // gives 52). It is only applied when no top is set, the max exceeds the
                    // current top, or the target differs by more than 20, so small changes do not
                    // rescale the axis.
                    float paddedMax = (float) Math.ceil(max * 1.3f);
                    float newTop = paddedMax == 0 ? 1 : paddedMax;
                    // Example: top 52 and max 45 give a new target of ceil(58.5) = 59. Max is
                    // below 52 and the gap is 7, so the top stays 52.
                    if (oldTop == 0 || max > oldTop || Math.abs(newTop - oldTop) > 20)
                        style.scaleMax = newTop;
                    style.scaleMin = 0.0f;
                }
                // One step per slot of the buffer's capacity, so a full buffer spans the width.
                // Width 400 with capacity 21 gives 20 px per sample.
                style.stepX = (float) lineChart.plotRect.width() / (data.capacity - 1);
                // Pixels per value unit between scaleMin and scaleMax; height 200 with scaleMax 50
                // and scaleMin 0 gives 4 px per unit.
                style.pixelsPerUnit =
                        lineChart.plotRect.height() / (style.scaleMax - style.scaleMin);
                int size = data.size();
                if (size < 2) continue;
                // Values are measured from the bottom of the scale, which is 0 unless fitting.
                float scaleBottom = style.fitToData ? style.scaleMin : 0.0f;
                int offset = 0;
                int height = lineChart.plotRect.height();
                float ox = lineChart.plotRect.left, oy = lineChart.plotRect.top;
                style.strokePaint.setAlpha(255);
                float prevX = 0.0f;
                float prevY = 0.0f;
                // Each pass draws the segment from sample i to i+1. Negative samples mark missing
                // data; a segment touching one is drawn with glowPaint.
                for (int i = 0; i < size - 1; i++) {
                    float startValue = data.get(i);
                    float endValue = data.get(i + 1);
                    boolean noData = startValue < 0 || endValue < 0;
                    // Only values at or below -1 are replaced; a value between -1 and 0 counts as
                    // missing but is drawn as it is.
                    if (startValue <= -1) {
                        // Fall back to the most recent valid sample before this one
                        int j = i - 1;
                        if (data.size() == 0 || j < 0) {
                            startValue = 0;
                        } else if (j == 0) {
                            startValue = Math.max(data.get(0), 0);
                        } else {
                            startValue = 0;
                            // Example: data 5, -1, -1, 8. At i = 2 the scan skips index 1 and
                            // takes 5 from index 0.
                            for (; j >= 0; j--) {
                                float previous = data.get(j);
                                if (previous > -1) {
                                    startValue = previous;
                                    break;
                                }
                            }
                        }
                    }
                    // A missing end repeats the start, so the line stays flat at the last valid
                    // value.
                    if (endValue <= -1) {
                        endValue = startValue;
                    }
                    startValue -= scaleBottom;
                    endValue -= scaleBottom;
                    // After the first segment, each one starts at the previous segment's end
                    // point, so a recovered startValue only affects the line through this first
                    // point and the end fallback.
                    if (i == 0) {
                        prevX = ox + offset * style.stepX;
                        prevY = Math.max(height + oy - startValue * style.pixelsPerUnit, 0);
                    }
                    offset++;
                    float nextX = ox + offset * style.stepX;
                    // Y grows downward. Height 200, top 0, value 25 and 4 px per unit give 100.
                    // The result is clamped at 0, so values above the scale are drawn at the top
                    // edge.
                    float nextY = Math.max(0, height + oy - endValue * style.pixelsPerUnit);
                    Paint linePaint = noData ? style.glowPaint : style.strokePaint;
                    canvas.drawLine(prevX, prevY, nextX, nextY, linePaint);
                    prevX = nextX;
                    prevY = nextY;
                }
                style.lastPointY = prevY;
                // While the buffer is not full, a faint line runs from the last point to the right
                // edge.
                if (style.history.capacity > size) {
                    style.strokePaint.setAlpha(50);
                    canvas.drawLine(style.stepX * offset, style.lastPointY,
                            lineChart.plotRect.right, style.lastPointY, style.strokePaint);
                }
            }
        }
        if (displayLabels) {
            LineChartStyle firstSeries = getFirstSeries();
            if (firstSeries != null) {
                float latest = Optional.ofNullable(firstSeries.history.lastValue()).orElse(0.0f);
                // Labels start 5 px to the right of the plot area, in the column reserved above.
                int labelX = (plotRect.left + plotRect.width()) + 5;
                textPaint.setAlpha(255);
                float labelY = plotRect.height();
                float valueBaseline;
                // The current value label is skipped when the latest sample is -1 or below; labelY
                // then stays at the plot height, so the top label keeps full alpha.
                if (latest > -1) {
                    String text = String.valueOf(Math.round(latest));
                    textPaint.setColor(valueColor);
                    textPaint.getTextBounds(text, 0, text.length(), textBounds);
                    // Center the label on the last point, kept inside the view bounds
                    labelY = firstSeries.lastPointY;
                    valueBaseline = textBounds.height() * 0.5f + labelY;
                    // Baseline is half the text height below the last point, clamped between one
                    // text height and the view height. Last point 100 with text height 20 gives
                    // 110.
                    valueBaseline = Math.max(textBounds.height(),
                            Math.min(bounds.height(), valueBaseline));
                    canvas.drawText(text, labelX, valueBaseline, textPaint);
                } else {
                    valueBaseline = 0.0f;
                }
                textPaint.setColor(textColor);
                String topLabel = String.valueOf((int) firstSeries.scaleMax);
                textPaint.getTextBounds(topLabel, 0, topLabel.length(), textBounds);
                // Fade the labels that overlap the current value label
                if (labelY < textBounds.height() * 2 + plotRect.top)
                    textPaint.setAlpha(80);
                canvas.drawText(topLabel, labelX, plotRect.top + textBounds.height(), textPaint);
                textPaint.getTextBounds("0", 0, 1, textBounds);
                textPaint.setAlpha(255);
                // valueBaseline is 0 when no value label was drawn, so the zero label keeps full
                // alpha.
                if (valueBaseline > (plotRect.bottom - textBounds.height()))
                    textPaint.setAlpha(80);
                canvas.drawText("0", labelX, plotRect.bottom - labelOffset, textPaint);
            }
        }
        // Restore the canvas state saved before drawing
        canvas.restore();
    }

    public void setDisplayGrids(boolean displayGrids) {
        this.displayGrids = displayGrids;
    }

    public void setDisplayLabels(boolean displayLabels) {
        this.displayLabels = displayLabels;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = resolveSizeAndState(MeasureSpec.getSize(widthMeasureSpec), widthMeasureSpec, 0);
        int h = resolveSizeAndState(MeasureSpec.getSize(heightMeasureSpec), heightMeasureSpec, 0);
        // bounds always starts at the origin, so the plot area starts at 0,0 as well.
        bounds.set(0, 0, w, h);
        // Queues a redraw for after measuring so onDraw uses the new bounds.
        post(this::invalidate);
        setMeasuredDimension(w, h);
    }
}
