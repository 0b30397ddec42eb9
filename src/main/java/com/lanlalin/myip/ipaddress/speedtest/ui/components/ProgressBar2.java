/*
 * Stacks two linear progress indicators. The outer one shows the progress value; the inner one,
 * shown only in inner-indeterminate mode, is sized to the same fraction of the view width.
 * fullWidth caches the measured width so that setIndicatorWidth can compute the inner width from
 * the outer progress, and onMeasure, setProgressCompat and setInnerIndeterminate all call it.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.components;

import A0.ProgressBar2Binding;

import A3.WidthSetter;

import U4.Preconditions;

import a.a_2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.progressindicator.LinearProgressIndicator;

public class ProgressBar2 extends FrameLayout {
    public static final int DEFAULT_VALUE = 0;
    public final ProgressBar2Binding binding;

    /**
     * Controls whether setIndeterminate and setInnerIndeterminate show the inner indicator at all;
     * while false, it stays hidden.
     */
    public boolean innerIndeterminate = false;
    /**
     * Is 0 until the first measure, so an inner width computed before layout is 0.
     */
    public int fullWidth = 0;

    public ProgressBar2(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        final LayoutInflater inflater = LayoutInflater.from(context);
        final View root = inflater.inflate(2131558480, this, false);

        addView(root);

        // Id reported when one of the required child views is missing
        int missingId = 2131362428;
        final LinearProgressIndicator indicator = (LinearProgressIndicator) a_2.p(root, 2131362428);
        if (indicator != null) {
            missingId = 2131362429;
            final LinearProgressIndicator innerIndicator = (LinearProgressIndicator) a_2.p(root, 2131362429);
            if (innerIndicator != null) {
                final FrameLayout rootLayout = (FrameLayout) root;
                binding = new ProgressBar2Binding(9, indicator, innerIndicator);
                innerIndicator.setVisibility(GONE);
                return;
            }
        }
        final String message = "Missing required view with ID: ".concat(root.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    public final void setIndicatorWidth() {
        // Divides by 100, which takes progress on a 0 to 100 scale. Example: fullWidth 400 and
        // progress 35 give 140 px.
        final float progress = ((LinearProgressIndicator) binding.progressIndicator).getProgress() / 100.f;
        final int width = (int)(fullWidth * progress);

        // Skipping equal widths leaves the layout params untouched.
        if (((LinearProgressIndicator) binding.innerIndicator).getWidth() == width)
            return;

        Preconditions.updateLayoutParams((LinearProgressIndicator) binding.innerIndicator, new WidthSetter(width, 3));
    }

    public final void setProgressCompat(int value, boolean animated) {
        // The old progress is read before the new value is set, so an unchanged value can skip the
        // resize.
        final int oldValue = ((LinearProgressIndicator) binding.progressIndicator).getProgress();
        ((LinearProgressIndicator) binding.progressIndicator).b(value, animated);

        // While the inner indicator is hidden, its width is not kept in step;
        // setInnerIndeterminate recomputes it before showing it.
        if (((LinearProgressIndicator) binding.innerIndicator).getVisibility() == VISIBLE) {
            if (value == oldValue)
                return;

            setIndicatorWidth();
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int measuredWidth = getMeasuredWidth();
        // Recomputes the inner width only when the measured width changes.
        if (fullWidth != measuredWidth) {
            fullWidth = measuredWidth;
            setIndicatorWidth();
        }
        setMeasuredDimension(measuredWidth, getMeasuredHeight());
    }

    public void setIndeterminate(boolean value) {
        ((LinearProgressIndicator) binding.progressIndicator).setIndeterminate(value);
        // The inner indicator hides while the outer one is indeterminate and shows again
        // afterwards, but only in inner-indeterminate mode.
        if (value) {
            if (innerIndeterminate) {
                ((LinearProgressIndicator) binding.innerIndicator).setVisibility(GONE);
            }
        } else {
            if (innerIndeterminate) {
                ((LinearProgressIndicator) binding.innerIndicator).setVisibility(VISIBLE);
            }
        }
    }

    public void setIndicatorColor(int... colors) {
        ((LinearProgressIndicator) binding.progressIndicator).setIndicatorColor(colors);
    }

    public void setInnerIndeterminate(boolean value) {
        if (value == innerIndeterminate)
            return;

        innerIndeterminate = value;
        setIndicatorWidth();
        ((LinearProgressIndicator) binding.innerIndicator).setVisibility(value ? VISIBLE : GONE);
    }
}
