// Stand-in for the maker's secure SDK I/O helper (com.huawei.secure.android.common.util.IOUtil).
package com.huawei.secure.android.common.util;

import java.io.Closeable;
import java.io.IOException;

public final class IOUtil {
    private IOUtil() {
    }

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // nothing left to do with a stream that fails to close
        }
    }

    public static void closeSecure(Closeable closeable) {
        close(closeable);
    }
}
