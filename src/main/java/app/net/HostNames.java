/*
 * Static checks that decide whether a string is an IP literal or a well-formed host name;
 * isValidHost tries the address check first and then the domain pattern.
 */
package app.net;

import com.googlecode.ipv6.IPv6Address;

import java.util.regex.Pattern;

/**
 * Host name checks for stored addresses.
 */
public final class HostNames {
    public static final Pattern IPV4 = Pattern.compile("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    /**
     * Labels of 1 to 63 letters, digits or hyphens, not starting or ending with a hyphen, joined by
     * dots.
     */
    public static final Pattern DOMAIN = Pattern.compile("^(?=.{1,253}$)([A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)(\\.[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?)*\\.?$");

    private HostNames() {
    }

    /**
     * True for an IPv4 dotted quad or an IPv6 literal.
     */
    public static boolean isIpAddress(String host) {
        if (host == null) {
            return false;
        }
        if (IPV4.matcher(host).matches()) {
            return true;
        }
        // A string without a colon cannot be an IPv6 literal, so only candidates reach the parser.
        if (host.indexOf(':') < 0) {
            return false;
        }
        try {
            IPv6Address.fromString(host);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * True for an IP literal or a syntactically valid domain name.
     */
    public static boolean isValidHost(String host) {
        return isIpAddress(host) || (host != null && DOMAIN.matcher(host).matches());
    }
}
