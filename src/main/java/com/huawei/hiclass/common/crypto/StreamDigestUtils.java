/*
 * Computes the SHA-256 digest of a whole input stream and returns it as lowercase hex, or an empty
 * Optional when reading or hashing fails.
 */
package com.huawei.hiclass.common.crypto;

import com.huawei.hiclass.common.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Optional;

/**
 * StreamDigestUtils
 *
 */
public class StreamDigestUtils {
    /**
     * 根据输入流生成Sha256摘要数值
     *
     * @param inputStream inputStream
     * @return 响应的摘要
     */
    public static Optional<String> sha256Hex(InputStream inputStream) {
        // Null is rejected with an exception rather than an empty Optional.
        if (inputStream == null) {
            throw new IllegalArgumentException("input stream is null.");
        }
        int len = 0;
        byte[] buf = new byte[1024];
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-256");
            // Reads 1024-byte chunks until read signals the end of the stream; the stream is left
            // open for the caller to close.
            while ((len = inputStream.read(buf)) > 0) {
                digest.update(buf, 0, len);
            }
        } catch (NoSuchAlgorithmException | IOException e) {
            Logger.error("DigestUtil", "sha-256 digest error due to exception.");
            return Optional.empty();
        }
        StringBuilder sb = new StringBuilder();
        for (byte value : digest.digest()) {
            // Each byte is masked to the range 0 to 255 and printed as two hex digits; for
            // example, byte -1 gives 255 and "ff", so a 32-byte digest yields 64 characters.
            sb.append(String.format(Locale.ROOT, "%02x", value & 0xFF));
        }
        return Optional.of(sb.toString());
    }
}
