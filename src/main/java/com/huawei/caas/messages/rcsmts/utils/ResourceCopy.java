/*
 * Copies one file's bytes to another path and reports success as a boolean. Both paths must be
 * non-empty, and the destination's parent directory is prepared through FileUtils before anything
 * is opened.
 */
package com.huawei.caas.messages.rcsmts.utils;

import android.text.TextUtils;

import com.huawei.usp.UspLog;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * create a copy of the resource
 *
 */
public class ResourceCopy {
    private static final String LOG_TAG = ResourceCopy.class.getSimpleName();

    /**
     * Chunk size for the copy loop; a 2500-byte file is copied as chunks of 1024, 1024 and 452
     * bytes.
     */
    private static final int DOWNLOAD_BUFFER_SIZE = 1024;

    private static final int MINUS_ONE = -1;

    private static final int DOWNLOAD_BUFFER_OFFSET_ZERO = 0;

    /**
     * copy and save file
     *
     * @param resPath source resPath
     * @param destPath resPath to be saved
     * @return result
     */
    public static boolean copyFile(String resPath, String destPath) {
        // A null or empty path fails at once, before anything on the filesystem is touched.
        if (TextUtils.isEmpty(resPath)) {
            UspLog.e(LOG_TAG, "copyFile, resource resPath is empty.");
            return false;
        }

        if (TextUtils.isEmpty(destPath)) {
            UspLog.e(LOG_TAG, "copyFile, destPath resPath is empty.");
            return false;
        }

        // The parent directory must be ready first, because FileOutputStream throws when the
        // parent of the target does not exist.
        if (!FileUtils.recreateValidDestDirectory(FileUtils.getParentDirectory(destPath))) {
            UspLog.e(LOG_TAG, "Destination path is not a valid directory.");
            return false;
        }

        FileInputStream inputStream = null;
        OutputStream outForDest = null;
        // The inner catch logs and returns false, and the outer finally closes whatever was opened
        // on every path, including that early return.
        try {
            try {
                inputStream = new FileInputStream(new File(resPath));
                // FileOutputStream replaces any existing content at the destination.
                outForDest = new FileOutputStream(new File(destPath));

                byte[] buffer = new byte[DOWNLOAD_BUFFER_SIZE];
                // read returns -1 only at end of stream, and only outCount bytes are written
                // because the last chunk is usually partial.
                int outCount = inputStream.read(buffer);
                while (outCount != MINUS_ONE) {
                    outForDest.write(buffer, DOWNLOAD_BUFFER_OFFSET_ZERO, outCount);
                    outCount = inputStream.read(buffer);
                }
            } catch (IOException e) {
                UspLog.e(LOG_TAG, "copyFile, IOException.");
                return false;
            }
        } finally {
            FileUtils.safeClose(inputStream);
            FileUtils.safeClose(outForDest);
        }
        return true;
    }
}
