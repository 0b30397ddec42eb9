package com.ixvalin.android.security.encoders;

import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Main class for JNI working for encoding/decoding strings
 */
public abstract class Encoders {
    // static init block
    static {
        // init jni for encoding processes
        System.loadLibrary("xrzenc");
    }

    /**
     * Encode string to hex string
     * @param str string to encode
     * @return hex value of string
     */
    public static String encodeHex(String str) {
        // check for null
        if (str == null) return null;
        // check for empty
        if (TextUtils.isEmpty(str)) return "";
        // convert string to byte array
        byte[] strBytes = str.getBytes(StandardCharsets.UTF_8);
        // _perform encoding
        byte[] encodedBytes = new byte[strBytes.length * 2];
        // encode using xrzenc
        int res = x0r(5, encodedBytes, strBytes);
        if (res == 0) {// ok
            // convert encoded to string
            StringBuilder builder = new StringBuilder();
            // Each native output byte indexes HEX_DIGITS, so it must lie in 0..15; one char per
            // byte, e.g. 3 UTF-8 bytes give 6 chars.
            for (int i = 0; i < encodedBytes.length; i++) {
                byte encodedByte = encodedBytes[i];
                builder.append(HEX_DIGITS[encodedByte]);
            }
            return builder.toString();
        }
        // on error return null
        return null;
    }

    /**
     * Decode hex string to string
     * @param hexStr string to decode
     * @return decoded value of hex string
     */
    public static String decodeHex(String hexStr) {
        // check for null
        if (hexStr == null) return null;
        // check for empty
        if (TextUtils.isEmpty(hexStr)) return "";
        // convert hex string to byte array
        int len = hexStr.length();
        // One byte per hex char, holding its digit value 0..15; the destination has room for len/2
        // bytes, e.g. 8 chars give 4 bytes.
        byte[] hexBytes = new byte[len];
        for (int i = 0; i < len; i++) {
            hexBytes[i] = (byte) Character.digit(hexStr.charAt(i), 16);
        }
        // _perform decoding
        byte[] decodedBytes = new byte[len / 2];
        // decode using xrzenc
        int res = dex0r(0, decodedBytes, hexBytes);
        if (res == 0) {// ok
            // convert decoded to string
            return new String(decodedBytes);
        }
        // on error return null
        return null;
    }

    /** native encoding method */
    private static native int x0r(int mode, byte[] dest, byte[] source);
    /** native decoding method */
    private static native int dex0r(int mode, byte[] dest, final byte[] source);

    /** SHA-256 util method */
    public static String sha256Hex(byte[] from) throws NoSuchAlgorithmException {
        // Throws NoSuchAlgorithmException if no provider offers SHA-256; a null array fails at
        // from.length.
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
        messageDigest.update(from, 0, from.length);
        byte[] hash = messageDigest.digest();

        StringBuilder builder = new StringBuilder(2 * hash.length);
        for (byte by : hash) {
            // Masking before the unsigned shift keeps negative bytes in 0..15, e.g. byte 0xA7
            // gives "a7"; 32 hash bytes give 64 chars.
            builder
                    .append(HEX_DIGITS[(by & 0xf0) >>> 4])
                    .append(HEX_DIGITS[by & 0x0f]);
        }
        return builder.toString();
    }

    // eof util methods

    // hex digits array
    public static final char[] HEX_DIGITS = new char[]{
            '0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'
    };
}
