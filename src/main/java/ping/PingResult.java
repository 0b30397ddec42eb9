/*
 * The constructor takes one output line that is already split, checks its shape, maps the status
 * code and parses the numeric columns into final fields. A malformed line throws
 * IllegalArgumentException, and a column that is not a number throws NumberFormatException.
 */
package ping;

/**
 * One host's ping figures, parsed from a line of the ping library's output:
 * status,host,sent,received,lastRtt,lastOk,jitter,minRtt,maxRtt,avgRtt,loss. Times are in 1/100 ms
 * except jitter, which is kept in ms as PingView shows it directly.
 */
public final class PingResult {
    // state values: 1 connecting, 2 running, 3 stopped, 4 unresolved host
    public static final int CONNECTING = 1;
    public static final int RUNNING = 2;
    public static final int STOPPED = 3;
    public static final int UNRESOLVED = 4;

    public final String host;
    public final int state;
    public final boolean timedOut;
    public final int sent;
    public final int received;
    public final long lastPing;
    public final long totalPing;
    public final long minPing;
    public final long maxPing;
    public final float jitter;

    /**
     * parts is the line split into at most 3 parts: status, host and the remaining columns.
     */
    public PingResult(String[] parts, String line) {
        if (parts.length < 3) {
            throw new IllegalArgumentException("invalid ping result: " + line);
        }
        String[] values = parts[2].split(",");
        // Nine columns, sent through loss, are required, and any extra columns are ignored.
        if (values.length < 9) {
            throw new IllegalArgumentException("invalid ping result: " + line);
        }
        // The wire code runs opposite to the constants: 1 becomes UNRESOLVED (4), 2 STOPPED (3), 3
        // CONNECTING (1) and 4 RUNNING (2).
        switch (parts[0].trim()) {
            case "1":
                state = UNRESOLVED;
                break;
            case "2":
                state = STOPPED;
                break;
            case "3":
                state = CONNECTING;
                break;
            case "4":
                state = RUNNING;
                break;
            default:
                throw new IllegalArgumentException("invalid ping status: " + line);
        }
        host = parts[1].trim();
        sent = Integer.parseInt(values[0].trim());
        received = Integer.parseInt(values[1].trim());
        lastPing = Long.parseLong(values[2].trim());
        // The last probe counts as timed out only once a probe was sent.
        timedOut = sent > 0 && "0".equals(values[3].trim());
        // A jitter column of 250 becomes 2.5f.
        jitter = Long.parseLong(values[4].trim()) / 100f;
        minPing = Long.parseLong(values[5].trim());
        maxPing = Long.parseLong(values[6].trim());
        // The library reports the average; the sum is kept so callers can average over received.
        totalPing = Long.parseLong(values[7].trim()) * received;
    }
}
