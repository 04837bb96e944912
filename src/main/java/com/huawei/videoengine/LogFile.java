package com.huawei.videoengine;

import android.util.Log;

/**
 * Log switches of the video engine.
 */
public final class LogFile {
    private static final String TAG = "hme_engine_java";

    private LogFile() {
    }

    /**
     * Whether the engine's detailed logcat output is on (log.tag.hme_engine_java set to DEBUG).
     *
     * @return true when on
     */
    public static boolean isOpenLogcat() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }
}
