/*
 * Names the two ping states that the home placeholder stub passes to updatePingView.
 */
package app.ui.listener;

public enum PingStatus {
    PingUnavailable,
    PingEmptyAddress,
}
