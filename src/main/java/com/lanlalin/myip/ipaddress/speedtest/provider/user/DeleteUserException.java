/*
 * Unchecked deletion failure carrying a stage code; for example, code 2 gives "Delete user failed
 * (2)".
 */
package com.lanlalin.myip.ipaddress.speedtest.provider.user;

/**
 * Deletion failed before the backend answered: 1 no uid, 2 nonce, 3 integrity token.
 */
public class DeleteUserException extends RuntimeException {
    public final int errorCode;

    public DeleteUserException(int errorCode) {
        super("Delete user failed (" + errorCode + ")");
        this.errorCode = errorCode;
    }
}
