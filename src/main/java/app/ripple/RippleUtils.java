/*
 * Builds and checks ColorStateLists for ripples. createRippleColorStateList maps the selected,
 * focused and fallback states to colors sampled from the input, each with its alpha doubled by
 * getRippleColorForState. sanitizeRippleColor turns null into a transparent list and logs a
 * warning on older platforms when the default color is transparent but the enabled-pressed color
 * is not. isEnabledAndActive tests a state set for an enabled value plus any of three active
 * values.
 */
package app.ripple;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.util.StateSet;

import graphics.ColorHelper;

public abstract class RippleUtils {
    public static final int[] STATE_SELECTED_PRESSED = new int[]{android.R.attr.state_selected, android.R.attr.state_pressed};
    public static final int[] STATE_SELECTED = new int[]{android.R.attr.state_selected};
    public static final int[] STATE_ENABLED_PRESSED = new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed};
    public static final String TAG = RippleUtils.class.getSimpleName();
    public static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    public static final int[] STATE_FOCUSED = {android.R.attr.state_focused};

    public static ColorStateList createRippleColorStateList(ColorStateList colorStateList) {
        // Order matters because a ColorStateList returns the first matching entry, so
        // StateSet.NOTHING in the last slot acts as the catch-all.
        int[][] states = new int[3][];
        states[0] = STATE_SELECTED;
        int[] selectedPressed = STATE_SELECTED_PRESSED;
        int[] colors = new int[3];
        // The selected slot samples the selected-pressed color, the focused slot samples focused,
        // and the fallback slot samples pressed.
        colors[0] = getRippleColorForState(colorStateList, selectedPressed);
        int[] focused = STATE_FOCUSED;
        states[1] = focused;
        colors[1] = getRippleColorForState(colorStateList, focused);
        int[] stateSet = StateSet.NOTHING;
        states[2] = stateSet;
        colors[2] = getRippleColorForState(colorStateList, STATE_PRESSED);
        return new ColorStateList(states, colors);
    }

    public static int getRippleColorForState(ColorStateList colorStateList, int[] state) {
        int colorForState = 0;
        if (colorStateList != null) {
            colorForState = colorStateList.getColorForState(state, colorStateList.getDefaultColor());
        }
        // Doubles the alpha, capped at fully opaque
        return ColorHelper.withAlpha(colorForState, Math.min(Color.alpha(colorForState) * 2, 255));
    }

    public static ColorStateList sanitizeRippleColor(ColorStateList colorStateList) {
        if (colorStateList != null) {
            // The check applies only on SDK 27 and below, and the input is returned unchanged
            // whether or not it warns.
            if (Build.VERSION.SDK_INT <= 27 && Color.alpha(colorStateList.getDefaultColor()) == 0 && Color.alpha(colorStateList.getColorForState(STATE_ENABLED_PRESSED, 0)) != 0) {
                Log.w(TAG, "Use a non-transparent color for the default color as it will be used to finish ripple animations.");
                return colorStateList;
            }
            return colorStateList;
        }
        // Null input becomes a single fully transparent color.
        return ColorStateList.valueOf(0);
    }

    public static boolean isEnabledAndActive(int[] stateSet) {
        boolean enabled = false;
        boolean active = false;
        // The result is true only if the set holds the enabled value and at least one of the three
        // other values; order and duplicates do not matter.
        for (int i : stateSet) {
            if (i == 16842910) {
                enabled = true;
            } else if (i == 16842908 || i == 16842919 || i == 16843623) {
                active = true;
            }
        }
        return enabled && active;
    }
}
