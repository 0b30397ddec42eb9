package app.ui.util;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.internal.ViewUtils;

public interface InsetsApplier {
    /**
     * Given the view, incoming insets and padding attributes, returns the resulting insets.
     */
    WindowInsetsCompat applyInsets(View view, WindowInsetsCompat insets, ViewUtils.RelativePadding paddingAttrs);
}
