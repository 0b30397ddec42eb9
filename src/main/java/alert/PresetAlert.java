/*
 * Five alert states in declaration order, with Loading first and Success last.
 */
package alert;

/**
 * Status look of IconCircleProgressBar.setPresetAlert: Error, Info, Warning and Success each get
 * their own colour and icon; Loading (and anything unmapped) spins.
 */
public enum PresetAlert {
    Loading,
    Error,
    Info,
    Warning,
    Success
}
