/*
 * An expandable layout that forwards every progress change to the toggles registered in its
 * toggles map. The map's keys are AccordionListener instances and its values only mark presence.
 */
package com.lanlalin.myip.ipaddress.speedtest.ui.components;

import widget.AccordionListener;
import widget.ExpandableLayout;

import android.content.Context;
import android.util.ArrayMap;
import android.util.AttributeSet;

import java.util.Set;

public class AccordionView extends ExpandableLayout {
    public final ArrayMap toggles = new ArrayMap();

    public AccordionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onProgressChanged(int currentPosition, float positionOffset) {
        if (toggles.isEmpty()) {
            return;
        }
        for (AccordionListener toggle : (Set<AccordionListener>) toggles.keySet()) {
            toggle.onAccordionProgress(this, currentPosition, positionOffset);
        }
    }
}
