package com.torvenix.sdk.utils;

import java.net.URLDecoder;

public class StringUtils {

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /** Decodes a URL-encoded stored value; a value that is not encoded comes back as it is. */
    public static String decode(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
