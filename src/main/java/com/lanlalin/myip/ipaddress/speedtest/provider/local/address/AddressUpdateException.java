/*
 * Checked exception that carries only an integer code, set once at construction.
 */
package com.lanlalin.myip.ipaddress.speedtest.provider.local.address;

public class AddressUpdateException extends Exception {
    public final int code;

    public AddressUpdateException(int code) {
        this.code = code;
    }
}
