package com.lanlalin.myip.ipaddress.speedtest.common;

/**
 * The message is fixed and errorCode is always 0.
 */
public class Result$DuplicateResultSettleException extends IllegalStateException {
    public static final int errorCode;

    static {
        errorCode = 0;
    }

    public Result$DuplicateResultSettleException() {
        super("Result is already settle");
    }
}
