/*
 * Checks how PingResult turns one comma-separated poller line into its fields. The status column
 * picks the state, the second column is the host, and the numbers after it give counts, ping
 * times, jitter and the timeout flag. Every case goes through parse, so each test sees the same
 * three-way split.
 */
package ping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The parser on lines the ping stand-in (stubs/native/ping-go.c) produced, split as the poller
 * (BackgroundCallable kind 3) splits them: status, host, the rest.
 */
public class PingResultTest {
    /**
     * The limit of 3 leaves every number after the host in one third element, so PingResult itself
     * must split and count those columns; the whole line is passed along as well.
     */
    private static PingResult parse(String line) {
        return new PingResult(line.split(",", 3), line);
    }

    @Test
    public void runningHostKeepsHundredthsOfMillisecondsAndJitterInMilliseconds() {
        PingResult result = parse("4,localhost,10,10,6,1,3,3,11,7,0");
        assertEquals(PingResult.RUNNING, result.state);
        assertEquals("localhost", result.host);
        assertEquals(10, result.sent);
        assertEquals(10, result.received);
        assertEquals(6, result.lastPing);
        assertEquals(3, result.minPing);
        assertEquals(11, result.maxPing);
        // the library reports the average (7); the sum over the replies is kept
        assertEquals(70, result.totalPing);
        assertEquals(0.03f, result.jitter, 0.0001f);
        assertFalse(result.timedOut);
    }

    @Test
    public void statusColumnMapsToTheStatesPingViewShows() {
        assertEquals(PingResult.CONNECTING, parse("3,localhost,0,0,0,0,0,0,0,0,0").state);
        assertEquals(PingResult.UNRESOLVED, parse("1,nothing.invalid,0,0,0,0,0,0,0,0,0").state);
        assertEquals(PingResult.STOPPED, parse("2,255.255.255.255,0,0,0,0,0,0,0,0,0").state);
        // nothing sent yet: not a timeout
        assertFalse(parse("3,localhost,0,0,0,0,0,0,0,0,0").timedOut);
    }

    @Test
    public void lastProbeWithoutReplyIsATimeout() {
        PingResult result = parse("4,2001:db8::1,7,0,0,0,0,0,0,0,100");
        // Splitting only on commas keeps the colons of an IPv6 host intact.
        assertEquals("2001:db8::1", result.host);
        assertTrue(result.timedOut);
        assertEquals(0, result.received);
        assertEquals(0, result.totalPing);
    }

    @Test
    public void malformedLinesAreRejected() {
        // Two fields, too few numbers after the host, and an unknown status 7 all fail with the
        // same exception.
        assertThrows(IllegalArgumentException.class, () -> parse("4,localhost"));
        assertThrows(IllegalArgumentException.class, () -> parse("4,localhost,1,1,5"));
        assertThrows(IllegalArgumentException.class, () -> parse("7,localhost,0,0,0,0,0,0,0,0,0"));
    }
}
