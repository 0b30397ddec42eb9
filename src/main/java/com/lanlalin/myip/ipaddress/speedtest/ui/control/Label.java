/*
 * A frame that inflates a layout with one text view, requires that label TextView, and sets its
 * starting text from the labelText attribute. After that the two setText overloads replace the
 * text with a resource id or a string.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.control;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.lanlalin.myip.ipaddress.speedtest.R;

import app.ui.util.MultiHandler;

import androidx.viewbinding.ViewBindings;

import app.utils.AppUtils;

/**
 * Frame holding a single TextView. Its initial text comes from its labelText attribute.
 */
public class Label extends FrameLayout {
    /**
     * Both setText overloads cast its second field to TextView before writing to it.
     */
    public final MultiHandler binding;

    public final void setText(@StringRes int text) {
        ((TextView) binding.second).setText(text);
    }

    public final void setText(String text) {
        ((TextView) binding.second).setText(text);
    }

    public Label(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_label, this, false);
        addView(view);

        // Only one child is required, so the constructor throws at once instead of tracking a
        // missing id.
        TextView tvLabel = (TextView) ViewBindings.findChildViewById(view, R.id.label);
        if (tvLabel == null) {
            String resName = view.getResources().getResourceName(R.id.label);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }
        binding = new MultiHandler(10, (FrameLayout) view, tvLabel);

        String text;

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.Label);
        try {
            // Whatever AppUtils.getString returns is passed as is to setText below.
            text = AppUtils.getString(context, attributes, R.styleable.Label_labelText);
        } finally {
            attributes.recycle();
        }

        // Because text is a String, this goes to the String overload, not the resource-id one.
        setText(text);
    }
}
