/*
 * Links a tappable header row to an AccordionView sibling and keeps the row's look in step with
 * it. The constructor builds the row from XML attributes. onAttachedToWindow finds the
 * AccordionView by resource id in the parent and registers this view in its toggles map. From then
 * on the accordion's progress callbacks drive the end-icon rotation, the activated state and an
 * optional background blend. A tap flips the accordion's expanded state, and detaching cancels its
 * animator and unregisters, so the link lasts only while attached.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.components;

import binding.ItemBinding;

import widget.AccordionListener;
import widget.ExpandableLayout;

import res.Styleables;

import state.ExpandStates;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class AccordionToggleView extends FrameLayout implements AccordionListener {
    public final ItemBinding binding;
    /**
     * Resource id of the sibling AccordionView, read from styleable index 4; it is 0 when the
     * attribute is unset.
     */
    public final int accordionViewId;
    public final int startColor;
    public final int endColor;
    /**
     * True when either colour attribute is non-zero. Only then is colorEvaluator created and the
     * background blended, so a pair of 0 colours counts as no colours at all.
     */
    public final boolean hasColors;
    public final ArgbEvaluator colorEvaluator;
    public AccordionView accordionView;

    public AccordionToggleView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        View view = LayoutInflater.from(context).inflate(2131558465, this, false);
        addView(view);
        // The inflated layout must contain this child; a null result aborts construction with an
        // exception naming the missing resource.
        OptionItemView btnToggle = (OptionItemView) a.a_2.p(view, 2131361841);
        if (btnToggle == null) {
            String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(2131361841));
            throw new NullPointerException(message);
        }
        LinearLayout root = (LinearLayout) view;
        binding = new ItemBinding(btnToggle, 11);
        TypedArray a = context.obtainStyledAttributes(attrs, Styleables.ACCORDION_TOGGLE_VIEW);
        accordionViewId = a.getResourceId(4, 0);
        startColor = a.getColor(1, 0);
        endColor = a.getColor(0, 0);
        String title = a.getString(3);
        int iconId = a.getResourceId(2, 0);
        a.recycle();
        hasColors = startColor != 0 || endColor != 0;
        colorEvaluator = hasColors ? new ArgbEvaluator() : null;
        btnToggle.setItemBackgroundColor(hasColors ? startColor : 0);
        if (iconId != 0) {
            btnToggle.setIconStart(iconId);
        }
        btnToggle.setTitle(title);

        // Does nothing until onAttachedToWindow has linked an accordion. The new state is the
        // inverse of the accordion's current state as mapped by ExpandStates.isExpanded.
        btnToggle.setOnClickListener(v2 -> {
            if (accordionView != null) {
                accordionView.setExpanded(!ExpandStates.isExpanded(accordionView.state));
            }
        });
    }

    /**
     * Passing null unlinks: it cancels and clears any animator on the current accordion before
     * removing this view from its toggles. Passing a view links it and syncs the icon and
     * activated state to the accordion's present state, without waiting for a progress callback.
     */
    private void setAccordionView(AccordionView accordionView) {
        if (accordionView == null) {
            if (this.accordionView == null) {
                return;
            }
            ExpandableLayout accordionView1 = this.accordionView;
            ValueAnimator valueAnimator = accordionView1.animator;
            if (valueAnimator != null) {
                valueAnimator.cancel();
                accordionView1.animator = null;
            }
            this.accordionView.toggles.remove(this);
            this.accordionView = null;
        } else {
            this.accordionView = accordionView;
            // putIfAbsent keeps a repeated attach from adding a second entry, since the map serves
            // as a set of listeners.
            this.accordionView.toggles.putIfAbsent(this, Boolean.TRUE);
            boolean isChecked = ExpandStates.isExpanded(this.accordionView.state);
            setIndicatorRotation(isChecked ? 1 : 0);
            OptionItemView button = (OptionItemView) binding.itemView;
            button.setActivated(isChecked);
        }
    }

    /**
     * An offset of 1 matches the expanded state and 0 the collapsed one, as setAccordionView
     * passes. The end icon turns by offset × 180, so 0.5 gives 90 degrees.
     */
    private void setIndicatorRotation(float positionOffset) {
        OptionItemView button = (OptionItemView) binding.itemView;
        button.setIconEndRotation(positionOffset * 180);

        // Blends the background between the start and end colors while the accordion moves
        if (hasColors) {
            int color = (int) colorEvaluator.evaluate(positionOffset, startColor, endColor);
            button.setItemBackgroundColor(color);
        }
    }

    @Override
    public final void onAccordionProgress(View view, int position, float positionOffset) {
        OptionItemView button = (OptionItemView) binding.itemView;
        boolean isChecked = ExpandStates.isExpanded(position);
        button.setActivated(isChecked);
        setIndicatorRotation(positionOffset);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        View parent = (View) getParent();
        if (parent == null) {
            return;
        }
        // The accordion is looked up among the parent's descendants, so it must live under the
        // same parent. A view found there that is not an AccordionView makes the cast below throw.
        View childView = parent.findViewById(accordionViewId);
        if (childView == null) {
            return;
        }
        setAccordionView((AccordionView) childView);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unlinking here stops an accordion outliving this view from calling back into it.
        setAccordionView(null);
    }
}
