package app.ui.util;

import android.view.View;

import j0.i2_2;

import k1.l0_2;

public interface InsetsApplier {
    /**
     * Given the view, incoming insets and padding attributes, returns the resulting insets.
     */
    i2_2 applyInsets(View view, i2_2 insets, l0_2 paddingAttrs);
}
