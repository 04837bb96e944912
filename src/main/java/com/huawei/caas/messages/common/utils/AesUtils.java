/*
 * Encrypts and decrypts whole files with AES in GCM mode. getAesKey makes a random Base64 key;
 * encryptFile writes a fresh random IV and then streams the source through a cipher; decryptFile
 * reads that IV back and streams the rest through the inverse cipher. Both file methods share
 * newCipher and copy, and they return false instead of throwing.
 */
package com.huawei.caas.messages.common.utils;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM encryption of message files. A key is 32 random bytes in Base64; an encrypted file is
 * its 12-byte IV followed by the cipher text.
 */
public class AesUtils {
    private static final String TAG = "AesUtils";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int KEY_SIZE = 32;
    private static final int IV_SIZE = 12;
    /**
     * GCM appends a 16-byte authentication tag, so a 100-byte file encrypts to 12 + 100 + 16 = 128
     * bytes.
     */
    private static final int TAG_BITS = 128;
    private static final int BUFFER_SIZE = 8192;

    protected AesUtils() {
    }

    public static String getAesKey(Context context) {
        byte[] key = new byte[KEY_SIZE];
        new SecureRandom().nextBytes(key);
        return Base64.encodeToString(key, Base64.NO_WRAP);
    }

    public static boolean encryptFile(String srcPath, String dstPath, String aesKey) {
        if (srcPath == null || dstPath == null || aesKey == null) {
            return false;
        }
        // Each file gets a new IV, so the same key never reuses one. The IV is stored unencrypted
        // because decryption needs it.
        byte[] iv = new byte[IV_SIZE];
        new SecureRandom().nextBytes(iv);
        try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(dstPath)) {
            out.write(iv);
            // Closing cipherOut finishes the cipher and writes the tag. True is returned only
            // after this inner block has closed.
            try (OutputStream cipherOut = new CipherOutputStream(out, newCipher(Cipher.ENCRYPT_MODE, aesKey, iv))) {
                copy(in, cipherOut);
            }
            return true;
        } catch (IOException | GeneralSecurityException | IllegalArgumentException exception) {
            Log.e(TAG, "encryptFile failed");
            // On any caught failure the partly written output is removed, so the caller never sees
            // a half-encrypted file.
            new File(dstPath).delete();
            return false;
        }
    }

    public static boolean decryptFile(String srcPath, String dstPath, String aesKey) {
        if (srcPath == null || dstPath == null || aesKey == null) {
            return false;
        }
        try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(dstPath)) {
            byte[] iv = new byte[IV_SIZE];
            // If fewer than 12 bytes can be read, the method returns false before any cipher is
            // built.
            if (in.read(iv) != IV_SIZE) {
                return false;
            }
            try (InputStream cipherIn = new CipherInputStream(in, newCipher(Cipher.DECRYPT_MODE, aesKey, iv))) {
                copy(cipherIn, out);
            }
            return true;
        } catch (IOException | GeneralSecurityException | IllegalArgumentException exception) {
            Log.e(TAG, "decryptFile failed");
            new File(dstPath).delete();
            return false;
        }
    }

    private static Cipher newCipher(int mode, String aesKey, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // Base64.decode throws IllegalArgumentException on malformed text, and a decoded key that
        // is not 16, 24 or 32 bytes fails init with a GeneralSecurityException. Both callers catch
        // these exceptions.
        cipher.init(mode, new SecretKeySpec(Base64.decode(aesKey, Base64.NO_WRAP), "AES"),
            new GCMParameterSpec(TAG_BITS, iv));
        return cipher;
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        // The loop ends when read returns -1 at the end of the stream.
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
    }
}
