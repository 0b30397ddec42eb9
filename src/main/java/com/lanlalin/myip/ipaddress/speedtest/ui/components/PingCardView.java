/*
 * Drives a live measurement card. The constructor binds the child views into a PingCardBinding,
 * picks two label colors and the decimal separator, and applies default view options. setPingData
 * is the main entry point: each call reads a PingResult, rebuilds or extends the chart, maps the
 * status to a label, and changes visibilities only when status or progress flips. When status is
 * 0, it also fills the big number, gauges, counters and percentages. The fields dataHash,
 * statusHash, lastSampleTime and lastValue carry state between calls and are reset when null data
 * arrives. setViewOptions picks which of the two result values is the main one and sets chart
 * display flags.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.components;

import widgets.ArgumentMapper;
import widgets.ChartSeries;

import colors.ContextColors;

import databinding.PingCardBinding;

import binding.ViewFinder;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import network.NetworkDetails;

import java.util.Locale;
import java.util.Objects;

import options.ViewOptions;

import ping.PingResult;
import ping.SeriesPointMapper;

import apputil.AppUtils;

import chart.SeriesPoint;

public class PingCardView extends FrameLayout {
    public final PingCardBinding views;
    public ViewOptions viewOptions;
    public final int defaultLabelColor;
    public final int highlightLabelColor;
    /**
     * The separator shown between the integer and fraction parts; "." in the editor preview,
     * otherwise taken from AppUtils.
     */
    public final String decimalSeparator;
    /**
     * Hash of the last shown network name; 0 means nothing is shown, which forces the next
     * non-null data to refresh.
     */
    public int dataHash = 0;
    /**
     * Hash of the last (status, inProgress) pair, so visibility and color changes run only when
     * that pair changes.
     */
    public int statusHash = 0;
    /**
     * Timestamp of the last consumed result; 0 forces setPingData to rebuild the whole chart
     * series.
     */
    public long lastSampleTime = 0;
    /**
     * Last value from a finished run; -1 means none yet, which shows the placeholder while a run
     * is in progress.
     */
    public float lastValue = -1f;
    public boolean textSmall = true;
    /**
     * Time in milliseconds when the big number last shrank, used to delay growing it back.
     */
    public long textSmallSince = 0;
    /**
     * True when view mode is 0; chooses primaryValue as the big number and secondaryValue as the
     * side figure, swapped otherwise.
     */
    public boolean showDownload = true;
    /**
     * Resource id currently in the status label, kept so the same text is not set again on every
     * call.
     */
    public int labelResId = 0;

    public PingCardView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        View root = LayoutInflater.from(context).inflate(2131558477, this, false);
        addView(root);

        //Bind child views, remembering the first id that is missing
        int missingId;
        // As in the other row views, each id is stored before lookup so a break reports the first
        // absent one; three ids are only checked for presence.
        bind:
        {
            missingId = 2131362389;
            TextView secondaryValue = (TextView) ViewFinder.findChildViewById(root, missingId);
            if (secondaryValue == null) break bind;
            missingId = 2131362390;
            TextView secondaryLabel = (TextView) ViewFinder.findChildViewById(root, missingId);
            if (secondaryLabel == null) break bind;
            missingId = 2131362391;
            if (ViewFinder.findChildViewById(root, missingId) == null) break bind;
            missingId = 2131362392;
            LineChartView chart = (LineChartView) ViewFinder.findChildViewById(root, missingId);
            if (chart == null) break bind;
            missingId = 2131362393;
            ConstraintLayout cardLayout = (ConstraintLayout) ViewFinder.findChildViewById(root, missingId);
            if (cardLayout == null) break bind;
            missingId = 2131362394;
            TextView separatorText = (TextView) ViewFinder.findChildViewById(root, missingId);
            if (separatorText == null) break bind;
            missingId = 2131362395;
            TextView networkName = (TextView) ViewFinder.findChildViewById(root, missingId);
            if (networkName == null) break bind;
            missingId = 2131362396;
            UnitValueView primaryGauge = (UnitValueView) ViewFinder.findChildViewById(root, missingId);
            if (primaryGauge == null) break bind;
            missingId = 2131362397;
            TextView statusLabel = (TextView) ViewFinder.findChildViewById(root, missingId);
            if (statusLabel == null) break bind;
            missingId = 2131362398;
            if (ViewFinder.findChildViewById(root, missingId) == null) break bind;
            missingId = 2131362399;
            if (ViewFinder.findChildViewById(root, missingId) == null) break bind;
            missingId = 2131362400;
            UnitValueView secondaryGauge = (UnitValueView) ViewFinder.findChildViewById(root, missingId);
            if (secondaryGauge == null) break bind;
            missingId = 2131362401;
            TextView secondPercentText = (TextView) ViewFinder.findChildViewById(root, missingId);
            if (secondPercentText == null) break bind;
            missingId = 2131362402;
            TextView firstPercentText = (TextView) ViewFinder.findChildViewById(root, missingId);
            if (firstPercentText == null) break bind;
            missingId = 2131362403;
            TextView networkTitle = (TextView) ViewFinder.findChildViewById(root, missingId);
            if (networkTitle == null) break bind;
            missingId = 2131362404;
            TextView fractionText = (TextView) ViewFinder.findChildViewById(root, missingId);
            if (fractionText == null) break bind;
            missingId = 2131362405;
            TextView integerText = (TextView) ViewFinder.findChildViewById(root, missingId);
            if (integerText == null) break bind;
            missingId = 2131362406;
            LinearProgressIndicator progressIndicator = (LinearProgressIndicator) ViewFinder.findChildViewById(root, missingId);
            if (progressIndicator == null) break bind;
            missingId = 2131362407;
            TextView sampleCountText = (TextView) ViewFinder.findChildViewById(root, missingId);
            if (sampleCountText == null) break bind;
            missingId = 2131362408;
            MaterialCardView sideCard = (MaterialCardView) ViewFinder.findChildViewById(root, missingId);
            if (sideCard == null) break bind;
            missingId = 2131362409;
            if (ViewFinder.findChildViewById(root, missingId) == null) break bind;
            missingId = 2131362410;
            TextView lastValueText = (TextView) ViewFinder.findChildViewById(root, missingId);
            if (lastValueText == null) break bind;
            missingId = 2131362411;
            TextView progressText = (TextView) ViewFinder.findChildViewById(root, missingId);
            if (progressText == null) break bind;
            MaterialCardView rootCard = (MaterialCardView) root;
            views = new PingCardBinding(secondaryValue, secondaryLabel, chart, cardLayout, separatorText,
                    networkName, primaryGauge, statusLabel, secondaryGauge, secondPercentText,
                    firstPercentText, networkTitle, fractionText, integerText,
                    progressIndicator, sampleCountText, sideCard, lastValueText,
                    progressText);
            defaultLabelColor = ContextColors.getColor(context, 2131100452);
            highlightLabelColor = ContextColors.getColor(context, 2131100483);

            // The editor preview uses a fixed "." and skips resetValues, so the preview keeps the
            // layout's own texts.
            if (isInEditMode()) decimalSeparator = ".";
            else {
                decimalSeparator = AppUtils.getDecimalSeparator();
                resetValues();
            }
            // Starts at the 60sp size and then applies mode-0 options; viewOptions is still null
            // here, so setViewOptions cannot skip.
            setTextLarge(true);
            setViewOptions(new ViewOptions(0, true, false, true, true));
            return;
        }
        String s = "Missing required view with ID: ".concat(root.getResources().getResourceName(missingId));
        throw new NullPointerException(s);
    }

    /**
     * Paints the big number, its separator and fraction, the status label and the progress text in
     * one color.
     */
    private void setLabelColor(int color) {
        views.integerText.setTextColor(color);
        views.separatorText.setTextColor(color);
        views.fractionText.setTextColor(color);
        views.statusLabel.setTextColor(color);
        views.progressText.setTextColor(color);
    }

    /**
     * Large means 60sp and small means 40sp; only shrinking records textSmallSince, which the
     * growth delay in showValue reads.
     */
    private void setTextLarge(boolean large) {
        textSmall = !large;
        if (large) views.integerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60);
        else {
            views.integerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
            textSmallSince = System.currentTimeMillis();
        }
    }

    /**
     * A negative value shows the placeholder string with an empty separator and fraction.
     * Otherwise the number is split into integer and fraction parts with two decimals.
     */
    public final void showValue(float value) {
        if (value < 0) {
            views.integerText.setText(2132017525);
            views.separatorText.setText("");
            views.fractionText.setText("");
        } else {
            // Locale.ENGLISH guarantees a "." to split on, so split[1] exists; for example 3.5
            // formats as "3.50", giving "3" and "50", shown with decimalSeparator between them.
            String text = String.format(Locale.ENGLISH, "%.2f", value);
            String[] split = text.split("\\.", 2);
            views.integerText.setText(split[0]);
            views.separatorText.setText(decimalSeparator);
            String frac = split[1];
            TextView fracTextView = views.fractionText;
            fracTextView.setText(frac);

            // Uses positions from the most recent layout pass, so a width change from this new
            // text is seen on a later call.
            int fracRight = fracTextView.getLeft() + fracTextView.getWidth();
            // The number shrinks at once when the fraction's right edge passes the side card's
            // left edge. It grows back only after it has fit for more than 3000 ms since
            // shrinking, which avoids rapid toggling.
            if (fracRight > views.sideCard.getLeft()) {
                if (!textSmall) setTextLarge(false);
            } else if (textSmall) {
                long delta = System.currentTimeMillis() - textSmallSince;
                // Clamped at 0 so a clock moving backwards cannot produce a negative wait.
                if(Math.max(0L,delta) > 3000L)    setTextLarge(true);
            }
        }
    }

    /**
     * Returns true only when the shown network changes. Only the name is hashed, so a change in
     * display name alone does not refresh the titles. Null hides both texts and clears the hash.
     */
    public final boolean updateData(@Nullable NetworkDetails data) {
        if (data == null) {
            this.dataHash = 0;
            views.networkTitle.setVisibility(View.INVISIBLE);
            views.networkName.setVisibility(View.INVISIBLE);
            return false;
        } else {
            int hash = Objects.hash(data.name);
            // Because 0 is the unset marker, the first data after a reset is written even if its
            // hash would match.
            if (dataHash == 0 || dataHash != hash) {
                dataHash = hash;
                views.networkTitle.setText(data.getDisplayName());
                views.networkName.setText(data.name);
                views.networkTitle.setVisibility(View.VISIBLE);
                views.networkName.setVisibility(View.VISIBLE);
                return true;
            }
            return false;
        }
    }

    /**
     * Puts every text back to the placeholder or empty and clears both gauges; it does not touch
     * the chart or the tracking fields.
     */
    public final void resetValues() {
        views.integerText.setText(2132017525);
        views.separatorText.setText("");
        views.fractionText.setText("");
        views.secondaryValue.setText(2132017525);
        views.lastValueText.setText(2132017525);
        views.sampleCountText.setText(2132017525);
        views.firstPercentText.setText(2132017525);
        views.secondPercentText.setText(2132017525);
        views.progressText.setText("");
        views.primaryGauge.clear();
        views.secondaryGauge.clear();
    }

    /**
     * Both listeners go to the inner card layout so presses register on the visible card.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        views.cardLayout.setOnClickListener(l);
    }

    @Override
    public void setOnLongClickListener(@Nullable OnLongClickListener l) {
        views.cardLayout.setOnLongClickListener(l);
    }

    /**
     * Null data clears the chart, titles, texts and every tracking field, so the next non-null
     * result starts a fresh chart.
     */
    public void setPingData(PingResult pingData) {
        LineChartView chart = views.chart;

        //Empty data
        if (pingData == null) {
            chart.clearSeries();
            updateData(null);
            resetValues();
            this.lastSampleTime = 0L;
            this.statusHash = 0;
            this.lastValue = -1f;
            return;
        }

        //Data from another network changes
        boolean dataChanges = updateData(pingData.network) || lastSampleTime == 0;

        // updateData is evaluated before the lastSampleTime check, so the titles refresh even when
        // the chart is being rebuilt anyway. When either is true, the series is replaced with the
        // full history from time 0.
        if (dataChanges) {
            chart.clearSeries();
            chart.getSeries().points.addAll(pingData
                    .pointsSince(0L));
            chart.invalidate();
            this.lastValue = -1;
        }

        //Set status letter
        int status = pingData.getStatus();
        // Any status other than -2, 0, 1 or -1 leaves newStatusLetter at 0, and the current label
        // stays as it is.
        boolean inProgress = pingData.isInProgress();

        //Update chart view labels
        int newStatusLetter = 0;
        switch (status) {
            case -2:
                newStatusLetter = 2132017329;
                break;
            case 0:
                newStatusLetter = inProgress ? 2132017590 : (showDownload ?
                        2132017214 : 2132017541);
                break;
            case 1:
                newStatusLetter = 2132017587;
                break;
            case -1:
                newStatusLetter = 2132017556;
                break;
        }
        // The label is rewritten only when the chosen resource differs from the one shown.
        if (newStatusLetter != 0 && labelResId != newStatusLetter) {
            views.statusLabel.setText(newStatusLetter);
            labelResId = newStatusLetter;
        }

        //Compute hash data to find status changes
        int hash = Objects.hash(status, inProgress);
        // A status of -1 or -2 runs resetValues once on entering that state, not on each call. For
        // status 0 in progress, the labels are highlighted and the progress text is hidden; once
        // the run finishes, the progress text becomes visible.
        if (hash != statusHash) {
            statusHash = hash;
            views.progressText.setVisibility(View.INVISIBLE);
            views.progressIndicator.setVisibility(View.GONE);
            setLabelColor(defaultLabelColor);

            switch (status) {
                case -1:
                    resetValues();
                    views.progressIndicator.setVisibility(View.VISIBLE);
                    break;
                case 0:
                    if (inProgress) {
                        views.progressText.setVisibility(View.INVISIBLE);
                        setLabelColor(highlightLabelColor);
                    } else views.progressText.setVisibility(View.VISIBLE);
                    break;
                case -2:
                    resetValues();
                    break;
            }

        }

        // For any non-zero status the timestamp is recorded and the value, gauge and chart updates
        // are skipped.
        if (status != 0) {
            lastSampleTime = pingData.lastTimestamp;
            return;
        }

        //Show value
        final float value = showDownload ? pingData.primaryValue() : pingData.secondaryValue();
        // The side figure is whichever of the two values is not the big number, decided by
        // showDownload.
        final float testedValue = showDownload ? pingData.secondaryValue() : pingData.primaryValue();

        // While in progress, the big number holds the last finished value, or the placeholder if
        // there is none. A finished run stores and shows the new value.
        if (pingData.isInProgress()) showValue(lastValue < 0 ? -1 : lastValue);
        else {
            lastValue = value;
            showValue(value);
        }

        views.progressText.setText(2132017462);

        //Update quality view
        float quality;
        // quality is read under the result's lock, like the two scaled fields further down.
        synchronized (pingData.lock) {
            quality = pingData.quality;
        }
        views.primaryGauge.setValue(quality);
        // An absent latest sample shows 100 on the second gauge.
        views.secondaryGauge.setValue(
                (Float) pingData.latestSample().map(new ArgumentMapper(26))
                        .orElse(100f)
        );
        // Below, the last-value text falls back to 0 when no sample exists.
        chart.invalidate();
        //Update details data
        views.lastValueText.setText(
                String.valueOf(
                        ((Long) pingData.latestSample().map(new ArgumentMapper(28)).orElse(0L)).longValue()
                )
        );


        views.sampleCountText.setText(String.valueOf(
                pingData.sampleCount()));
        // Formatted with the default locale, so the decimal mark here follows device settings
        // rather than decimalSeparator.
        views.secondaryValue.setText(String.format(
                Locale.getDefault(),
                "%.1f",
                testedValue
        ));


        float firstPercent;
        // With zero samples the scaled fields are not read and 0.0 is shown. Otherwise, for
        // example, a firstScaledValue of 2550 becomes 25.5 and is shown as "25.5".
        if (pingData.sampleCount() == 0L) {
            firstPercent = 0.0F;
        } else {
            synchronized (pingData.lock) {
                firstPercent = pingData.firstScaledValue / 100.0F;
            }
        }
        views.firstPercentText.setText(String.format(
                Locale.getDefault(),
                "%.1f",
                firstPercent
        ));


        // Same rule as the first percentage: 0 when there are no samples, otherwise the scaled
        // field divided by 100.
        float secondPercent = 0.0F;
        if (pingData.sampleCount() != 0L) {
            synchronized (pingData.lock) {
                secondPercent = pingData.secondScaledValue / 100.0F;
            }
        }
        views.secondPercentText.setText(String.format(
                Locale.getDefault(),
                "%.1f",
                secondPercent
        ));

        //Update chart view values
        if (dataChanges) {
            // A rebuilt series already holds the full history, so only the timestamp is recorded
            // and nothing is appended.
            lastSampleTime = pingData.lastTimestamp;
            return;
        }


        // After a gap since the last consumed timestamp, every point since then is appended;
        // otherwise only the newest sample is added.
        if (lastSampleTime == 0L || pingData.hasGapSince(lastSampleTime)) {
            chart.getSeries().points.addAll(pingData
                    .pointsSince(this.lastSampleTime));
        } else {
            //Add lastest sample to series

            ChartSeries series = chart.getSeries();
            // An empty latest sample maps to null and appends nothing.
            SeriesPoint lastValue = (SeriesPoint) pingData.latestSample().map(new SeriesPointMapper(0)).orElse(null);
            if (lastValue != null) {
                series.points.append(lastValue);
            }
        }

        //Update chart view
        chart.invalidate();


        // Recorded after appending, so the next call's gap check and pointsSince start from this
        // result.
        lastSampleTime = pingData.lastTimestamp;
    }

    /**
     * Options equal to the current ones return early; the first call always proceeds because
     * viewOptions starts as null.
     */
    public void setViewOptions(ViewOptions viewOptions) {
        if (this.viewOptions != null && this.viewOptions.equals(viewOptions)) return;
        this.viewOptions = viewOptions;
        // Mode 0 shows primaryValue as the big number; any other mode shows secondaryValue. The
        // side label switches to match.
        showDownload = viewOptions.mode == 0;
        views.secondaryLabel.setText(this.showDownload ? 2132017413 : 2132017214);
        LineChartView chart = views.chart;
        chart.showLabels = viewOptions.showLabels;
        chart.autoMinScale = viewOptions.autoMinScale;
        chart.showGrid = viewOptions.showGrid;
        chart.colorSegmentMode = viewOptions.colorSegmentMode;
        // The grid is drawn in gridColor in color-segment mode and in lineColor otherwise.
        chart.gridPaint.setColor(chart.colorSegmentMode ?
                chart.gridColor : chart.lineColor);
        chart.invalidate();
    }

}
