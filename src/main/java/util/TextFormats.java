/*
 * Locale-aware number text and string cleanup for display.
 */
package util;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Text helpers for shown values: decimal numbers in the user's locale and JSON strings.
 */
public final class TextFormats {
    private TextFormats() {}

    /**
     * Read from the default locale on every call, e.g. ',' under German.
     */
    public static String getDecimalSeparator() {
        return String.valueOf(DecimalFormatSymbols.getInstance().getDecimalSeparator());
    }

    /**
     * Splits a value rounded to one decimal into its integer part and its fraction digit, e.g.
     * 23.46 gives "23" and "5".
     */
    public static String[] splitDecimal(float value) {
        // Math.round rounds halves up: -1.25 becomes -12.5, which rounds to -12, giving "-1" and
        // "2".
        long tenths = Math.round(value * 10.0);
        // The sign comes from the rounded tenths, so -0.04 gives "0" and "0", not "-0".
        String sign = tenths < 0 ? "-" : "";
        tenths = Math.abs(tenths);
        return new String[]{sign + (tenths / 10), String.valueOf(tenths % 10)};
    }

    public static String formatDecimal(float value) {
        return String.format(Locale.getDefault(), "%.1f", value);
    }

    /**
     * Never null: a missing value or JSON null ("null") gives "", anything else is trimmed.
     */
    public static String normalize(String value) {
        // Only the exact lowercase "null" counts; " null " is trimmed to "null".
        if (value == null || "null".equals(value)) {
            return "";
        }
        return value.trim();
    }
}
