/*
 * Shows one number split into a major part, a separator and a minor part, followed by a unit
 * label. The constructor binds the child views, then applies a colour and unit text taken from the
 * UnitValueView XML attributes. setValue fills in the number, and reset returns it to the
 * not-available text.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.control;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanlalin.myip.ipaddress.speedtest.R;

import auth.ValueItemBinding;

import app.utils.AppUtils;

import util.TextFormats;

import androidx.viewbinding.ViewBindings;

public class UnitValueView extends FrameLayout {
  public final ValueItemBinding binding;
  /**
   * Decimal separator shown in the dot view, set once at construction.
   */
  public String decimalSeparator = "";

  public UnitValueView(Context context, AttributeSet attrs) {
    super(context, attrs, 0);
    final View view = LayoutInflater.from(context).inflate(R.layout.layout_view_unit_value, this, false);
    addView(view);
    // Looks up every child view; the first one that is missing is reported by its id
    int id;
    lookup: {
      id = R.id.dot;
      TextView dot = (TextView) ViewBindings.findChildViewById(view, id);
      if (dot == null) break lookup;
      id = R.id.major;
      TextView major = (TextView) ViewBindings.findChildViewById(view, id);
      if (major == null) break lookup;
      id = R.id.minor;
      TextView minor = (TextView) ViewBindings.findChildViewById(view, id);
      if (minor == null) break lookup;
      id = R.id.unit;
      TextView unitText = (TextView) ViewBindings.findChildViewById(view, id);
      if (unitText == null) break lookup;
      // Created only after all four lookups succeed, so none of its views is null.
      binding = new ValueItemBinding((ConstraintLayout) view, dot, major, minor, unitText, 6);

      if (!isInEditMode()) {
        decimalSeparator = TextFormats.getDecimalSeparator();
      }

      // The typed array is recycled in finally, so it is released even if reading an attribute
      // throws.
      var a = context.obtainStyledAttributes(attrs, R.styleable.UnitValueView);
      String unit;
      int color;
      try {
        // The colour defaults to black.
        color = AppUtils.getColor(context, a, R.styleable.UnitValueView_uvColor, Color.BLACK);
        // Unit text comes from the uvUnit attribute.
        unit = AppUtils.getString(context, a, R.styleable.UnitValueView_uvUnit);
      } finally {
        a.recycle();
      }
      ((TextView) binding.major).setTextColor(color);
      ((TextView) binding.dot).setTextColor(color);
      ((TextView) binding.minor).setTextColor(color);
      ((TextView) binding.unit).setTextColor(color);
      ((TextView) binding.unit).setText(unit);
      return;
    }
    // Reached only through a break, with id naming the missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
  }

  /**
   * Shows the not-available text and clears the minor part and separator; the unit text stays.
   */
  public final void reset() {
    ((TextView) binding.major).setText(R.string.na);
    ((TextView) binding.minor).setText("");
    ((TextView) binding.dot).setText("");
  }

  /**
   * The two strings from splitDecimal go to the major and minor views, and the separator captured
   * at construction goes between them.
   */
  public void setValue(float value) {
    var values = TextFormats.splitDecimal(value);
    ((TextView) binding.major).setText(values[0]);
    ((TextView) binding.minor).setText(values[1]);
    ((TextView) binding.dot).setText(decimalSeparator);
  }
}
