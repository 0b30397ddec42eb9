/*
 * Holds one chart series: a 60-sample BoundedList of values, the scale fields LineChart fills in
 * while drawing, and two round-capped stroke paints, one for the line and one for the glow.
 * updatePaints rebuilds both paints from the colour, width and gradient fields, using lineChart's
 * display density and plot rectangle.
 */
package app.chart;

import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.lanlalin.myip.ipaddress.speedtest.ui.control.chart.LineChart;

/**
 * One series of a LineChart: its values, its look, and the scale and position state LineChart
 * keeps while drawing it (scaleMax top of the scale, scaleMin bottom, stepX step per sample,
 * pixelsPerUnit pixels per unit, lastPointY y of the last point).
 */
public final class LineChartStyle {
    // Samples kept per series; the chart spans them over its width.
    public static final int HISTORY_SIZE = 60;

    public final LineChart lineChart;
    /**
     * Appending past 60 samples drops the oldest, so the series always spans at most the last 60
     * values.
     */
    public final BoundedList<Float> history = new BoundedList<>(HISTORY_SIZE);
    public float scaleMax;
    public float scaleMin;
    public float stepX;
    public float pixelsPerUnit;
    public float lastPointY;
    public boolean fitToData = false;
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float lineWidth = 1.0f;
    public int lineColor;
    public int lightColor;
    public boolean lightVerticalGradient = false;

    public LineChartStyle(LineChart lineChart, int lineColor, int lightColor) {
        this.lineChart = lineChart;
        this.lineColor = lineColor;
        this.lightColor = lightColor;
        // The constructor calls updatePaints, which reads lineChart's resources and plotRect, so
        // lineChart must not be null.
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        glowPaint.setStyle(Paint.Style.STROKE);
        glowPaint.setStrokeCap(Paint.Cap.ROUND);
        updatePaints();
    }

    /**
     * Applies lineColor, lightColor and lineWidth (in dp) to the paints; callers may change those
     * fields at any time, so LineChart calls this before drawing the series.
     */
    public final void updatePaints() {
        // lineWidth is in dp: 1.0 at density 3.0 gives a 3 px stroke for both paints.
        float width = lineWidth * lineChart.getResources().getDisplayMetrics().density;
        strokePaint.setColor(lineColor);
        strokePaint.setStrokeWidth(width);
        glowPaint.setColor(lightColor);
        glowPaint.setStrokeWidth(width);
        if (lightVerticalGradient && lineChart.plotRect.height() > 0) {
            // The glow fades from lightColor at the plot top to the same colour with its alpha
            // byte cleared at the bottom. Masking with 0x00FFFFFF zeroes that byte. A plot with no
            // height gets no shader.
            glowPaint.setShader(new LinearGradient(0, lineChart.plotRect.top, 0, lineChart.plotRect.bottom,
                    lightColor, lightColor & 0x00FFFFFF, Shader.TileMode.CLAMP));
        } else {
            glowPaint.setShader(null);
        }
    }
}
