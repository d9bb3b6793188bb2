package com.torvenix.sdk.utils;

import java.util.Map;
import java.util.TreeMap;

public class SignUtils {
    public static final String KEY = "bm_sdk_sign_key";

    /**
     * Signs the params in key order. An old "sign" entry and null values are left out, so a map
     * that is signed again after a change gets a sign over its current entries only.
     */
    public static String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!"sign".equals(e.getKey()) && e.getValue() != null) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        return CryptoUtils.hash(sb.append("key=").append(KEY).toString());
    }
}
