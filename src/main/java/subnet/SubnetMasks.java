/*
 * Turns an IPv4 prefix length into a dotted-decimal mask.
 */
package subnet;

/**
 * IPv4 subnet masks in dotted form.
 */
public final class SubnetMasks {
    private SubnetMasks() {}

    // 24 gives 255.255.255.0; a length outside 0..32 throws.
    public static String fromPrefixLength(int prefixLength) {
        if (prefixLength < 0 || prefixLength > 32) {
            throw new IllegalArgumentException("invalid IPv4 prefix length " + prefixLength);
        }
        // Masking to 32 bits drops the ones shifted past bit 31: 20 gives 0xFFFFF000.
        long mask = prefixLength == 0 ? 0 : (0xFFFFFFFFL << (32 - prefixLength)) & 0xFFFFFFFFL;
        // Octets come high byte first, so 0xFFFFF000 prints 255.255.240.0.
        return ((mask >> 24) & 0xFF) + "." + ((mask >> 16) & 0xFF) + "." + ((mask >> 8) & 0xFF) + "." + (mask & 0xFF);
    }
}
