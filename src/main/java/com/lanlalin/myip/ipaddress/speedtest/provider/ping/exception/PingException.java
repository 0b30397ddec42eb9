/*
 * Unchecked error carrying the ping library's start-up code, which is also embedded in the
 * message; for example, errorCode 5 gives "ping error 5".
 */
package com.lanlalin.myip.ipaddress.speedtest.provider.ping.exception;

/**
 * Raised when the ping library cannot start; errorCode is the library's return code, or -1 when
 * the socket for it could not be prepared.
 */
public class PingException extends RuntimeException {
    public final int errorCode;

    public PingException(int errorCode) {
        super("ping error " + errorCode);
        this.errorCode = errorCode;
    }
}
