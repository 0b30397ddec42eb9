/*
 * Holds a status code and the wall-clock milliseconds of its last setStatus call; both stay 0
 * until it is first called.
 */
package app.ui.callbacks;

public final class TimedStatus {
  public long timestampMillis = 0L;
  public int status = 0;

  public void setStatus(int status) {
    this.status = status;
    this.timestampMillis = System.currentTimeMillis();
  }
}
