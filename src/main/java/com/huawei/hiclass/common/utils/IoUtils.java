package com.huawei.hiclass.common.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams and cursors without letting a failed close escape.
 */
public final class IoUtils {
    private IoUtils() {
    }

    /**
     * close a closeable, logging a failure
     *
     * @param closeable stream or cursor, may be null
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            Logger.error("IoUtils", "close failed");
        }
    }

    /**
     * close a closeable, ignoring a failure
     *
     * @param closeable stream or cursor, may be null
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // closing quietly
        }
    }
}
