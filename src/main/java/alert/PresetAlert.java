package alert;

/**
 * Status look of IconCircleProgressBar.setPresetAlert. The order is read by ordinal there: 1
 * error, 2 info, 3 warning, 4 success; Loading (and anything unmapped) spins.
 */
public enum PresetAlert {
    Loading,
    Error,
    Info,
    Warning,
    Success
}
