/*
 * Plain mutable holder; its fields stay false and 0 until set.
 */
package app.core;

/**
 * A message waiting to be shown on the DNS test's start label: pending says whether one waits,
 * messageResId is its string resource.
 */
public final class RetryState {
    public boolean pending;
    public int messageResId;
}
