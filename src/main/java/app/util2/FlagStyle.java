/*
 * Immutable value holding a drawable resource id and a packed ARGB color int, set once by the
 * constructor.
 */
package app.util2;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

public final class FlagStyle {
    public final @DrawableRes int flagResId;
    public final @ColorInt int color;

    public FlagStyle(@DrawableRes int flagResId, @ColorInt int color) {
        this.flagResId = flagResId;
        this.color = color;
    }
}
