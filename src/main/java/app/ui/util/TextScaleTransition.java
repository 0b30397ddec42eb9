/*
 * Animates a TextView's scale between two states. Both capture hooks, e and h, store the view's
 * horizontal scale under one key. The animator hook returns a float animator from the start scale
 * to the end scale, driving an update listener bound to the end view.
 */
package app.ui.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

import anim.TextScaleUpdateListener;

import w1.r_2;
import w1.y_2;

public final class TextScaleTransition extends r_2 {

    private static final String PROPNAME_SCALE = "android:textscale:scale";

    @Override
    public void e(y_2 transitionValues) {
        View view = transitionValues.b;
        if (view instanceof TextView textView) {
            transitionValues.a.put(PROPNAME_SCALE, textView.getScaleX());
        }
    }

    @Override
    public void h(y_2 transitionValues) {
        View view = transitionValues.b;
        if (view instanceof TextView textView) {
            transitionValues.a.put(PROPNAME_SCALE, textView.getScaleX());
        }
    }

    @Override
    public Animator m(ViewGroup sceneRoot, y_2 startValues, y_2 endValues) {
        // Both states must exist and hold TextViews; otherwise no animator is made.
        if (endValues == null
                || startValues == null
                || !(startValues.b instanceof TextView)
                || !(endValues.b instanceof TextView endView)) {
            return null;
        }
        HashMap<String, Object> startVals = startValues.a;
        HashMap<String, Object> endVals = endValues.a;
        // A missing value defaults to 1, so a start of 1.5 with no end value animates from 1.5 to
        // 1; equal values return null and nothing animates.
        float startSize = startVals.get(PROPNAME_SCALE) != null ? (Float) startVals.get(PROPNAME_SCALE) : 1;
        float endSize = endVals.get(PROPNAME_SCALE) != null ?  (Float) endVals.get(PROPNAME_SCALE) : 1;
        if (startSize == endSize) {
            return null;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(startSize, endSize);
        animator.addUpdateListener(new TextScaleUpdateListener(1, this, endView));
        return animator;
    }
}
