/*
 * Shows live ping statistics for one host. The constructor binds the inflated layout's child
 * views, setAddress records which host to watch, and setHostIfMatch takes each PingResult and
 * ignores any for other hosts. For a matching host it fills in the status label, the main ping
 * figure, jitter, loss, sent and received counts, min, max and the chart. The shared showLatest
 * flag, set by setPrimaryValue, chooses which figure fills the avg field; the main figure always
 * shows the other one. updateValue shrinks the main figure's text when it runs into the right-hand
 * card and lets it grow back after a delay. reset returns every field to its not-available text
 * and empties the chart.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.control;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.card.MaterialCardView;
import com.lanlalin.myip.ipaddress.speedtest.R;
import com.lanlalin.myip.ipaddress.speedtest.ui.control.chart.LineChart;

import app.database.AddressItem;
import app.database.AddressEntity;

import java.util.Optional;

import databinding.LayoutViewPingStatsBinding;

import app.chart.LineChartStyle;

import ping.PingResult;

import androidx.viewbinding.ViewBindings;

import androidx.core.content.ContextCompat;

import util.TextFormats;

public class PingView extends FrameLayout {
  /**
   * Mode value for setPrimaryValue; passing it sets showLatest to true, and any other value sets
   * it to false.
   */
  public static final int LATEST_MODE = 0;

  /**
   * Separator text placed between the two parts of split numbers; it stays empty in the layout
   * editor.
   */
  public String decimalSeparator = "";
  /**
   * Host set by setAddress; setHostIfMatch acts only on results whose host equals it, ignoring
   * case.
   */
  public String hostname = "";
  /**
   * Last main figure shown, reused while a ping is timed out; it stays null until the first update
   * that is not timed out.
   */
  public Float lastValue = null;
  /**
   * Whether the main ping text is at the large 60sp size rather than 40sp.
   */
  public boolean bigText = true;
  /**
   * Time in epoch milliseconds of the last shrink to 40sp, used to hold off growing back for 3
   * seconds.
   */
  public long lastResizeTime = 0;
  public boolean showLatest = true;
  public final LayoutViewPingStatsBinding binding;
  public final int colorOnPrimary;
  public final int colorError;

  public PingView(Context context, AttributeSet attrs) {
    super(context, attrs, 0);
    final View view = LayoutInflater.from(context).inflate(R.layout.layout_view_ping_stats, this, false);
    addView(view);
    // Looks up every child view; the first one that is missing is reported by its id
    int id;
    lookup: {
      id = R.id.avg;
      TextView avg = (TextView) ViewBindings.findChildViewById(view, id);
      if (avg == null) break lookup;
      id = R.id.avgTitle;
      TextView avgTitle = (TextView) ViewBindings.findChildViewById(view, id);
      if (avgTitle == null) break lookup;
      id = R.id.centerBody;
      if ((LinearLayout) ViewBindings.findChildViewById(view, id) == null) break lookup;
      id = R.id.chart;
      LineChart lineChart = (LineChart) ViewBindings.findChildViewById(view, id);
      if (lineChart == null) break lookup;
      id = R.id.content;
      ConstraintLayout content = (ConstraintLayout) ViewBindings.findChildViewById(view, id);
      if (content == null) break lookup;
      id = R.id.dot1;
      TextView dot1 = (TextView) ViewBindings.findChildViewById(view, id);
      if (dot1 == null) break lookup;
      id = R.id.hostname;
      TextView host = (TextView) ViewBindings.findChildViewById(view, id);
      if (host == null) break lookup;
      id = R.id.jitter;
      UnitValueView jitter = (UnitValueView) ViewBindings.findChildViewById(view, id);
      if (jitter == null) break lookup;
      id = R.id.label;
      TextView label = (TextView) ViewBindings.findChildViewById(view, id);
      if (label == null) break lookup;
      id = R.id.leftBody;
      if ((LinearLayout) ViewBindings.findChildViewById(view, id) == null) break lookup;
      id = R.id.leftHeader;
      if ((LinearLayout) ViewBindings.findChildViewById(view, id) == null) break lookup;
      id = R.id.loss;
      UnitValueView loss = (UnitValueView) ViewBindings.findChildViewById(view, id);
      if (loss == null) break lookup;
      id = R.id.max_ping;
      TextView maxPing = (TextView) ViewBindings.findChildViewById(view, id);
      if (maxPing == null) break lookup;
      id = R.id.min_ping;
      TextView minPing = (TextView) ViewBindings.findChildViewById(view, id);
      if (minPing == null) break lookup;
      id = R.id.name;
      TextView name = (TextView) ViewBindings.findChildViewById(view, id);
      if (name == null) break lookup;
      id = R.id.ping;
      TextView ping = (TextView) ViewBindings.findChildViewById(view, id);
      if (ping == null) break lookup;
      id = R.id.pingUnit;
      TextView pingUnit = (TextView) ViewBindings.findChildViewById(view, id);
      if (pingUnit == null) break lookup;
      id = R.id.recv;
      TextView recv = (TextView) ViewBindings.findChildViewById(view, id);
      if (recv == null) break lookup;
      id = R.id.rightBody;
      MaterialCardView rightBody = (MaterialCardView) ViewBindings.findChildViewById(view, id);
      if (rightBody == null) break lookup;
      id = R.id.rightHeader;
      LinearLayout rightHeader = (LinearLayout) ViewBindings.findChildViewById(view, id);
      if (rightHeader == null) break lookup;
      id = R.id.sent;
      TextView sent = (TextView) ViewBindings.findChildViewById(view, id);
      if (sent == null) break lookup;
      id = R.id.unit;
      TextView unit = (TextView) ViewBindings.findChildViewById(view, id);
      if (unit == null) break lookup;

      // Built only after every lookup above succeeded, so no field of the binding is null.
      binding = new LayoutViewPingStatsBinding(avg, avgTitle, lineChart, content, dot1, host, jitter, label,
          loss, maxPing, minPing, name, ping, pingUnit, recv, rightBody, rightHeader, sent, unit);
      var chart = binding.chart;
      // The series is registered under the "default" key, and its style is tuned just below
      // through getDefaultSeries.
      chart.series.put("default",
          new LineChartStyle(chart, chart.defaultLineColor, chart.defaultLightColor));
      chart.setDisplayGrids(true);
      // Normal label colour; setLabel switches to colorError for a timed-out ping.
      colorOnPrimary = ContextCompat.getColor(context, R.color.color_onPrimary);
      colorError = ContextCompat.getColor(context, R.color.color_error);
      Optional.ofNullable(chart.getDefaultSeries()).ifPresent(s -> {
        s.lineWidth = 1.5f;
        s.lineColor = 0xFFAEEA00;
        s.lightColor = 0xff1f2900;
        s.lightVerticalGradient = true;
      });

      // The layout editor skips the TextFormats call and the reset.
      if (!isInEditMode()) {
        decimalSeparator = TextFormats.getDecimalSeparator();
        reset();
      }
      // Starts at the large text size and in latest mode, so the first shrink happens only when
      // updateValue detects an overlap.
      setTextSize(true);
      setPrimaryValue(LATEST_MODE);
      return;
    }
    // Reached only through a break above; id then holds the resource of the first missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
  }

  /**
   * The argument must be an AddressEntity, or the casts throw. The header is hidden and moved 100
   * pixels up, then animated back into place with the new host and name.
   */
  public void setAddress(AddressItem address) {
    hostname = ((AddressEntity) address).hostname;
    var b = binding;
    b.rightHeader.setAlpha(0f);
    b.rightHeader.setTranslationY(-100f);
    b.hostname.setText(((AddressEntity) address).hostname);
    b.name.setText(((AddressEntity) address).getDisplayName());
    b.rightHeader.animate().alpha(1f).translationY(0f).start();
  }

  /**
   * Resets every text to the not-available text and clears the history of every chart series, then
   * redraws the chart.
   */
  public final void reset() {
    var b = binding;
    b.ping.setText(R.string.na);
    b.dot1.setText("");
    b.pingUnit.setText("");
    b.avg.setText(R.string.na);
    b.sent.setText(R.string.na);
    b.recv.setText(R.string.na);
    b.minPing.setText(R.string.na);
    b.maxPing.setText(R.string.na);
    b.unit.setText("");
    b.jitter.reset();
    b.loss.reset();
    for (LineChartStyle style : b.chart.series.values()) {
      style.history.clear();
    }
    b.chart.invalidate();
  }

  private void setLabelColor(int color) {
    var b = binding;
    b.ping.setTextColor(color);
    b.pingUnit.setTextColor(color);
    b.dot1.setTextColor(color);
    b.label.setTextColor(color);
    b.unit.setTextColor(color);
  }

  /**
   * Switching to small records the time, but switching to big does not, so the 3-second hold in
   * updateValue counts from the last shrink.
   */
  private void setTextSize(boolean big) {
    var b = binding;
    if (big) {
      bigText = true;
      b.ping.setTextSize(TypedValue.COMPLEX_UNIT_SP, 60f);
    } else {
      bigText = false;
      b.ping.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40f);
      lastResizeTime = System.currentTimeMillis();
    }
  }

  /**
   * The colour is reset on every call, so an error colour lasts only while results stay timed out.
   * States not listed in the switch keep the previous label text.
   */
  private void setLabel(PingResult results) {
    setLabelColor(colorOnPrimary);
    switch (results.state) {
      case PingResult.RUNNING -> {
        if (results.timedOut) {
          binding.label.setText(R.string.timed_out);
          binding.unit.setVisibility(INVISIBLE);
          setLabelColor(colorError);
        } else {
          binding.unit.setVisibility(VISIBLE);
          // Label text depends on showLatest.
          int labelResId = showLatest ? R.string.avg_ping : R.string.ping_ms;
          binding.label.setText(labelResId);
        }
      }
      case PingResult.STOPPED -> 
        binding.label.setText(R.string.stopped);
      case PingResult.UNRESOLVED -> 
        binding.label.setText(R.string.error_unresolved_host);
      case PingResult.CONNECTING -> 
        binding.label.setText(R.string.connecting);
    }
  }

  public void setPrimaryValue(int primaryValue) {   
    showLatest = primaryValue == LATEST_MODE;
    binding.avgTitle.setText(showLatest ? R.string.latest_ping : R.string.avg_ping);
  }

  /**
   * The positions read here come from the last layout pass, so an overlap caused by the new text
   * is seen on a later update. For example, if pingUnit spans 200 to 260 and rightBody starts at
   * 250, the text shrinks to 40sp. It grows back only once it no longer overlaps and more than
   * 3000 ms have passed.
   */
  public final void updateValue(float value) {
    var values = TextFormats.splitDecimal(value);
    var b = binding;
    b.ping.setText(values[0]);
    b.pingUnit.setText(values[1]);
    var left = b.pingUnit.getLeft();
    var width = b.pingUnit.getWidth();
    var divLeft = b.rightBody.getLeft();
    if ((left + width) > divLeft) {
      if (bigText) {
        setTextSize(false);
      }
    } else if (!bigText) {
      if ((System.currentTimeMillis() - lastResizeTime) > 3_000) {
        setTextSize(true);
      }
    }
  }

  public void setHostIfMatch(PingResult results) {
    if (hostname.equalsIgnoreCase(results.host)) {
      setLabel(results);
      // Values are only shown while results are coming in
      if (results.state == PingResult.RUNNING) {
        float primary, secondary;
        if (showLatest) {
          if (results.received > 0) {
            // Ping values arrive scaled by 100. For example, totalPing 5000 with 4 received gives
            // 50 / 4 = 12.5 ms; with none received, the average is 0.
            primary = ((float) results.totalPing / 100f) / results.received;
          } else {
            primary = 0f;
          }
          secondary = ((float) results.lastPing) / 100f;
        } else {
          primary = ((float) results.lastPing) / 100f;
          if (results.received > 0) {
            secondary = ((float) results.totalPing / 100f) / results.received;
          } else {
            secondary = 0f;
          }
        }
        // A timed-out result shows the last value again and keeps lastValue, so the figure does
        // not fall to the timed-out reading.
        if (results.timedOut && lastValue != null) {
          updateValue(lastValue);
        } else {
          updateValue(primary);
          lastValue = primary;
        }       

        var b = binding;
        b.dot1.setText(decimalSeparator);
        b.unit.setText(R.string.ms);     
        b.jitter.setValue(results.jitter);
        // Loss is the share of sent pings not received. For example, 8 received of 10 sent gives
        // 100 - 80 = 20. With nothing received, loss is 100.
        float lossRate = results.received > 0 ? (100f - (float) results.received / results.sent * 100f) : 100f;
        b.loss.setValue(lossRate);
        // The chart plots the latest ping in milliseconds on every update.
        Optional.ofNullable(b.chart.getDefaultSeries()).ifPresent(s -> s.history.append(results.lastPing / 100.f));        
        b.sent.setText(String.valueOf(results.sent));
        b.recv.setText(String.valueOf(results.received));
        b.avg.setText(TextFormats.formatDecimal(secondary));
        // Min and max read 0 until a reply arrives; otherwise they are scaled down by 100 like the
        // other pings.
        var minPing = results.received == 0 ? 0f : (results.minPing / 100f);
        b.minPing.setText(TextFormats.formatDecimal(minPing));
        var maxPing = results.received == 0 ? 0f : (results.maxPing / 100f);
        b.maxPing.setText(TextFormats.formatDecimal(maxPing));
      }
    }
  }

}
