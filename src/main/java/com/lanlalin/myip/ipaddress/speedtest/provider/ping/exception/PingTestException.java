/*
 * Checked, unlike PingException, so callers of the library test must handle it; the code is kept
 * in errorCode and repeated in the message.
 */
package com.lanlalin.myip.ipaddress.speedtest.provider.ping.exception;

/**
 * Result of a failed library test: 1 unusable for now (tested again later), 2 failed, 3 works
 * with a warning.
 */
public class PingTestException extends Exception {
    public final int errorCode;

    public PingTestException(int errorCode) {
        super("ping library test error " + errorCode);
        this.errorCode = errorCode;
    }
}
