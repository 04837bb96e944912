/*
 * Protects byte ranges with AES-GCM under a key derived from a string. encryptData writes a fresh
 * 12-byte IV, then the cipher text with GCM's 16-byte tag. decryptData reads that layout back.
 * Both sides must use the same key string, since secretKey derives the same AES key from it each
 * time.
 */
package com.huawei.caas.messages.aidl.common.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts a part of a byte array with the key string of a transfer: AES-GCM under
 * the first 16 bytes of the key's SHA-256, the 12-byte IV in front of the cipher text.
 */
public final class SecurityUtils {
    private static final int IV_LENGTH = 12;

    /**
     * A 128-bit tag adds 16 bytes to each cipher text, so 100 plain bytes become 12 + 100 + 16 =
     * 128 bytes of output.
     */
    private static final int TAG_BITS = 128;

    private static final SecureRandom RANDOM = new SecureRandom();

    private SecurityUtils() {
    }

    public static boolean encryptData(byte[] data, int offset, int len, String key, OutputStream out) {
        try {
            // GCM needs a new IV for each encryption under the same key, so one is drawn on every
            // call.
            byte[] iv = new byte[IV_LENGTH];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new GCMParameterSpec(TAG_BITS, iv));
            // The IV goes first, so decryptData can find it at the start of the range.
            out.write(iv);
            out.write(cipher.doFinal(data, offset, len));
            return true;
        } catch (GeneralSecurityException | IOException | IllegalArgumentException e) {
            return false;
        }
    }

    public static boolean decryptData(byte[] data, int offset, int len, String key, OutputStream out) {
        // Anything shorter than an IV, or a range past the end of data, is refused before any
        // crypto work.
        if (len < IV_LENGTH || offset + len > data.length) {
            return false;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The IV is the first 12 bytes of the range. The cipher text and tag follow it.
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new GCMParameterSpec(TAG_BITS, data, offset, IV_LENGTH));
            // A wrong key or altered bytes make tag verification throw AEADBadTagException, a
            // GeneralSecurityException. That gives false, and nothing is written to out.
            out.write(cipher.doFinal(data, offset + IV_LENGTH, len - IV_LENGTH));
            return true;
        } catch (GeneralSecurityException | IOException | IllegalArgumentException e) {
            return false;
        }
    }

    private static SecretKeySpec secretKey(String key) throws GeneralSecurityException {
        // The first 16 bytes of the SHA-256 of the key's UTF-8 bytes give an AES-128 key.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }
}
