/*
 * Unchecked failure of guest registration carrying a stage code; for example, code 4 gives the
 * message "Create user failed (4)".
 */
package com.lanlalin.myip.ipaddress.speedtest.provider.user;

/**
 * Registration failed before the backend answered: 2 ID token, 3 empty uid, 4 nonce, 5 integrity
 * token.
 */
public class CreateUserException extends RuntimeException {
    public final int errorCode;

    public CreateUserException(int errorCode) {
        super("Create user failed (" + errorCode + ")");
        this.errorCode = errorCode;
    }
}
