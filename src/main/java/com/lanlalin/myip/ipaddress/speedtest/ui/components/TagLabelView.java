/*
 * Inflates a layout holding one TextView and sets its text from the first styled attribute, passed
 * through AppUtils.toDisplayText. The setText overloads later replace it with a resource string or
 * a plain string.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.components;

import A.TagLabelBinding;

import H2.Styleables;

import v3.AppUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import a.a_2;

public class TagLabelView extends FrameLayout {
    public final TagLabelBinding labelViews;

    public TagLabelView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        final LayoutInflater inflater = LayoutInflater.from(context);
        final View root = inflater.inflate(2131558463, this, false);
        addView(root);

        final TextView label = (TextView) a_2.p(root, 2131362170);
        // Construction fails with the resource name of the missing label.
        if (label == null) {
            final String message = "Missing required view with ID: ".concat(root.getResources().getResourceName(2131362170));
            throw new NullPointerException(message);
        }
        final FrameLayout rootLayout = (FrameLayout) root;
        labelViews = new TagLabelBinding(label, 10);

        // Index 0 of TAG_LABEL_ATTRS is the label text; when the attribute is absent, getString
        // gives null to toDisplayText.
        final TypedArray styles = context.obtainStyledAttributes(attrs, Styleables.TAG_LABEL_ATTRS);
        final String subtitle = AppUtils.toDisplayText(styles.getString(0));

        label.setText(subtitle);

        styles.recycle();
    }

    public final void setText(int resourceId) {
        ((TextView) labelViews.label).setText(resourceId);
    }

    public final void setText(String value) {
        ((TextView) labelViews.label).setText(value);
    }
}
