/*
 * Unchecked exception built from a server Error that copies the error's code and reason.
 */
package com.lanlalin.myip.ipaddress.speedtest.provider.network;

import util.Checks;

public class NetworkException extends RuntimeException {
    public final int code;
    public final String reason;

    public NetworkException(com.lanlalin.myip.ipaddress.speedtest.provider.network.models.Error error) {
        // error must not be null here. Its message is used only when Checks.isNotEmpty accepts it,
        // and otherwise the exception message is null.
        super(Checks.isNotEmpty(error.message) ? error.message : null);
        code = error.code;
        reason = error.reason;
    }
}
