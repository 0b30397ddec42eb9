/*
 * The two statuses PingCallback reports: UP after a start and DOWN after a stop.
 */
package net.galtator;

public enum PingState {
    UP,
    DOWN
}
