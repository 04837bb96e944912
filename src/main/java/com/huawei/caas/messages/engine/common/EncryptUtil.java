/*
 * Computes lowercase hex digests. The file methods stream content through digest with a byte
 * limit, while the byte-array and string methods hash in one call. Every method returns null
 * instead of throwing when the input is null, is not a regular file, cannot be read, or the
 * algorithm is unavailable. Each call gets its own MessageDigest from newDigest, so calls share no
 * digest state.
 */
package com.huawei.caas.messages.engine.common;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests used to name and check message files: hex SHA-256 of a file, of the head of a large
 * file with its length ("fast"), or of a string.
 */
public class EncryptUtil {
    private static final String TAG = "EncryptUtil";
    private static final int BUFFER_SIZE = 8192;
    private static final int FAST_HEAD_SIZE = 1024 * 1024;

    protected EncryptUtil() {
    }

    public static String generateFileSignature(File file, TypeEnum type) {
        // A directory or a path that does not exist fails isFile and gives null rather than an
        // exception.
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            // Long.MAX_VALUE as the limit means the whole file is read.
            return digest(in, type, Long.MAX_VALUE, null);
        } catch (IOException exception) {
            Log.e(TAG, "generateFileSignature, IOException");
            return null;
        }
    }

    public static String generateSimpleSignature(String filePath, TypeEnum type) {
        return filePath == null ? null : generateFileSignature(new File(filePath), type);
    }

    public static String generateSimpleSignature(File file, TypeEnum type) {
        return generateFileSignature(file, type);
    }

    public static String generateSimpleSignature(byte[] data, TypeEnum type) {
        if (data == null) {
            return null;
        }
        MessageDigest digest = newDigest(type);
        return digest == null ? null : toHex(digest.digest(data));
    }

    /**
     * Digest of the first megabyte and the length, so that large files hash quickly.
     */
    public static String generateFastFileSignature(String filePath) {
        // The file length is always appended, so even for a file under 1 MB the result differs
        // from generateFileSignature.
        if (filePath == null || !new File(filePath).isFile()) {
            return null;
        }
        File file = new File(filePath);
        try (InputStream in = new FileInputStream(file)) {
            // For a 3,145,728-byte file this hashes the first 1,048,576 bytes in reads of up to
            // 8192 bytes, then the text "3145728" as UTF-8.
            return digest(in, TypeEnum.SHA256, FAST_HEAD_SIZE, String.valueOf(file.length()));
        } catch (IOException exception) {
            Log.e(TAG, "generateFastFileSignature, IOException");
            return null;
        }
    }

    public static String encrypt(String content) {
        if (content == null) {
            return null;
        }
        MessageDigest digest = newDigest(TypeEnum.SHA256);
        // A one-way SHA-256 hash of the UTF-8 bytes, not reversible encryption, so equal strings
        // give equal 64-character results.
        return digest == null ? null : toHex(digest.digest(content.getBytes(StandardCharsets.UTF_8)));
    }

    private static String digest(InputStream in, TypeEnum type, long limit, String suffix) throws IOException {
        MessageDigest digest = newDigest(type);
        if (digest == null) {
            return null;
        }
        byte[] buffer = new byte[BUFFER_SIZE];
        long total = 0;
        int read;
        // Each read is capped at the limit minus the bytes already read, so the limit is never
        // overshot. The cast to int holds because the minimum is at most 8192.
        while (total < limit && (read = in.read(buffer, 0, (int) Math.min(buffer.length, limit - total))) > 0) {
            digest.update(buffer, 0, read);
            total += read;
        }
        if (suffix != null) {
            digest.update(suffix.getBytes(StandardCharsets.UTF_8));
        }
        return toHex(digest.digest());
    }

    private static MessageDigest newDigest(TypeEnum type) {
        try {
            // getInstance returns a new MessageDigest on each call, which is why separate calls
            // never share state.
            return MessageDigest.getInstance(type.getAlgorithm());
        } catch (NoSuchAlgorithmException exception) {
            Log.e(TAG, "no digest " + type);
            return null;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte value : bytes) {
            // Masking with 0xff turns a negative byte such as -1 into 255, printed as "ff". A
            // 32-byte SHA-256 digest therefore gives 64 characters.
            builder.append(String.format("%02x", value & 0xff));
        }
        return builder.toString();
    }

    /**
     * Digest algorithms.
     */
    public enum TypeEnum {
        SHA256("SHA-256");

        private final String algorithm;

        TypeEnum(String algorithm) {
            this.algorithm = algorithm;
        }

        public String getAlgorithm() {
            return algorithm;
        }
    }
}
