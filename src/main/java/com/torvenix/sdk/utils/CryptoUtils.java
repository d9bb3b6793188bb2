/*
 * Hashes a string to a 32-character lower-case hex MD5 digest; SignUtils signs its requests with
 * it.
 */
package com.torvenix.sdk.utils;

import java.security.MessageDigest;

public class CryptoUtils {

    /** MD5 of the UTF-8 bytes, as lower-case hex. */
    public static String hash(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255, so -1 prints as ff, and %02x pads
                // small values, so 10 prints as 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
