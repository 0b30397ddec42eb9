/*
 * Shows a number split into an integral part, a two-digit fraction and a unit label, with an
 * optional subtitle taken from a styled attribute. The constructor looks up the four text views,
 * reads the colour and subtitle attributes and fixes whether a subtitle exists. setValue fills the
 * three value views and reveals the subtitle, and reset puts back placeholder text and hides it.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.components;

import A.DialogEditAddressBinding;

import H2.Styleables;

import a.a_2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.Locale;

import v3.AppUtils;

public class UnitValueView extends FrameLayout {
    public final DialogEditAddressBinding valueViews;
    /**
     * Fixed in the constructor; reset and setValue change the subtitle's visibility only when it
     * is true.
     */
    public final boolean hasSubtitle;

    /**
     * Stays empty in layout preview, where isInEditMode is true, since getUnitLabel is called only
     * outside it.
     */
    public String unit = "";

    public UnitValueView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        final LayoutInflater inflater = LayoutInflater.from(context);
        final View root = inflater.inflate(2131558482, this, false);
        addView(root);

        // Id reported when one of the required child views is missing
        int missingId = 2131362584;
        // Lookups stop at the first null, which leaves missingId on that view for the exception
        // message.
        final TextView fractionView = (TextView) a_2.p(root, 2131362584);
        if (fractionView != null) {
            missingId = 2131362585;
            final TextView unitView = (TextView) a_2.p(root, 2131362585);
            if (unitView != null) {
                missingId = 2131362586;
                final TextView integralView = (TextView) a_2.p(root, 2131362586);
                if (integralView != null) {
                    missingId = 2131362587;
                    final TextView subtitleView = (TextView) a_2.p(root, 2131362587);
                    if (subtitleView != null) {
                        final ConstraintLayout rootLayout = (ConstraintLayout) root;
                        valueViews = new DialogEditAddressBinding(fractionView, unitView, integralView, subtitleView);

                        if (!isInEditMode()) {
                            unit = AppUtils.getUnitLabel();
                        }

                        final TypedArray styles = context.obtainStyledAttributes(attrs, Styleables.UNIT_VALUE_ATTRS);
                        // Index 0 is the text colour, black by default; index 1 is the subtitle,
                        // which is null before toDisplayText when unset.
                        final int textColor = styles.getColor(0, Color.BLACK);
                        final String subtitle = AppUtils.toDisplayText(styles.getString(1));
                        styles.recycle();

                        setTextColor(textColor);

                        // An empty subtitle hides the view for good, since reset and setValue
                        // check hasSubtitle first.
                        if (hasSubtitle = !TextUtils.isEmpty(subtitle)) {
                            subtitleView.setText(subtitle);
                            subtitleView.setVisibility(VISIBLE);
                        } else {
                            subtitleView.setVisibility(GONE);
                        }
                        return;
                    }
                }
            }
        }
        final String message = "Missing required view with ID: ".concat(root.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    public final void reset() {
        final TextView integral = (TextView) valueViews.integralText;
        integral.setText(2132017525);

        final TextView fraction = (TextView) valueViews.fractionText;
        fraction.setText("");

        final TextView unit = (TextView) valueViews.unitText;
        unit.setText("");

        if (hasSubtitle) {
            ((TextView) valueViews.subtitleText).setVisibility(GONE);
        }
    }

    public void setTextColor(int value) {
        ((TextView) valueViews.integralText).setTextColor(value);
        ((TextView) valueViews.unitText).setTextColor(value);
        ((TextView) valueViews.fractionText).setTextColor(value);
        ((TextView) valueViews.subtitleText).setTextColor(value);
    }

    public void setValue(float value) {
            // Locale.ENGLISH keeps the separator a dot whatever the device locale, and the limit
            // of 2 gives at most two parts. Example: 3.5 gives "3.50", so "3" and "50"; 9.996
            // rounds to "10.00", so "10" and "00".
            final String[] nums = String.format(Locale.ENGLISH, "%.2f", value).split("\\.", 2);

            final TextView integral = (TextView) valueViews.integralText;
            integral.setText(nums[0]);

            final TextView fraction = (TextView) valueViews.fractionText;
            fraction.setText(nums[1]);

            final TextView unit = (TextView) valueViews.unitText;
            // The unit label is set again on each call, since reset empties it.
            unit.setText(this.unit);

            if (hasSubtitle) {
                ((TextView) valueViews.subtitleText).setVisibility(VISIBLE);
            }
    }
}
