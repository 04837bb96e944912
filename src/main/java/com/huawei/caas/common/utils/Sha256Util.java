/*
 * Hashes the UTF-8 bytes of the text with the platform SHA-256 digest and hex-encodes the 32
 * result bytes into 64 characters.
 */
package com.huawei.caas.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * SHA-256 of text, as lower-case hex.
 */
public final class Sha256Util {
    private Sha256Util() {
    }

    /** The hash of the text; null for null text. */
    public static String encrypt(String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // %02x prints a byte as two unsigned digits, so -1 becomes ff and 10 becomes 0a.
                hex.append(String.format(Locale.ROOT, "%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // A missing algorithm yields null, the same as null text.
            return null;
        }
    }
}
