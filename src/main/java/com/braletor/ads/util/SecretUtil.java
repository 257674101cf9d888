/*
 * Signs a string with HMAC-SHA1 under the given key and returns the digest as trimmed Base64 text,
 * or null if the MAC cannot be created or run.
 */
package com.braletor.ads.util;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SecretUtil {
    /**
     * Computes the HMAC-SHA1 of value with key, Base64 encoded; returns null on failure.
     */
    public static String hmacSHA1(String key, String value) {
        String type = "HmacSHA1";

        // The key and value bytes both use the platform default charset, so both sides must share
        // that charset for the signatures to match.
        SecretKeySpec secret = new SecretKeySpec(key.getBytes(), type);

        String signature = null;
        try {
            Mac mac = Mac.getInstance(type);
            mac.init(secret);
            byte[] digest = mac.doFinal(value.getBytes());
            signature = Base64.encodeToString(digest, Base64.DEFAULT);
            // 把\n去掉
            signature = signature.trim();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return signature;
    }
}
