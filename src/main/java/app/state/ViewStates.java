/*
 * Static helpers over the int state constants; states are compared by plain equality.
 */
package app.state;

/**
 * States of the DNS test screen, kept as ints: 1 idle, 2 running, 3 finished, 4 a past session
 * is shown.
 */
public final class ViewStates {
    public static final int IDLE = 1;
    public static final int RUNNING = 2;
    public static final int FINISHED = 3;
    public static final int HISTORY = 4;

    private ViewStates() {
    }

    public static boolean matches(int state, int other) {
        return state == other;
    }

    // 0 for idle up to 3 for history.
    public static int kindOf(int state) {
        // A plain offset, so FINISHED (3) gives 2; an int outside 1 to 4 gives a value outside 0
        // to 3.
        return state - 1;
    }

    public static String nameOf(int state) {
        switch (state) {
            case IDLE:
                return "IDLE";
            case RUNNING:
                return "RUNNING";
            case FINISHED:
                return "FINISHED";
            case HISTORY:
                return "HISTORY";
            default:
                // An unknown state gets the literal text "null", not a null reference.
                return "null";
        }
    }
}
