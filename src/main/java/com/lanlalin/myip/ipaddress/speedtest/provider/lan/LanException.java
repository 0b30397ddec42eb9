/*
 * Unchecked exception with a null message that carries no details beyond its type.
 */
package com.lanlalin.myip.ipaddress.speedtest.provider.lan;

public class LanException extends RuntimeException {
    public LanException() {
        super((String) null);
    }
}
