package com.huawei.caas.common.utils;

import com.huawei.caas.common.model.HwLogFileInfo;
import com.huawei.usp.UspLog;

/**
 * Log helper of the communication layer. Before the engine's log module is started lines go to
 * android.util.Log under the same tags. The three-argument forms take whether the line may be
 * written in release builds; this layer writes it either way. setLogLevel chooses the levels that are written: a
 * mask of LEVEL_ERROR, LEVEL_WARN, LEVEL_INFO and LEVEL_DEBUG; until it is set every level is.
 */
public final class HwLogUtil {
    public static final int LEVEL_ERROR = 1;

    public static final int LEVEL_WARN = 2;

    public static final int LEVEL_INFO = 4;

    public static final int LEVEL_DEBUG = 8;

    private static final int LOG_MASK_START_INDEX = 5;

    private static final int LOG_MASK_MARK_LENGTH = 64;

    private static final int LOG_MASK_SPLIT_COMMA = 32768;

    private static volatile HwLogFileInfo sLogFileInfo = new HwLogFileInfo();

    private static volatile boolean sUspLogInit = false;

    private static volatile int sLogMaskFlag = 0;

    private static volatile int sLogLevelMask = 0;

    private HwLogUtil() {
    }

    public static void d(String tag, String msg) {
        if (!isLoggable(LEVEL_DEBUG)) {
            return;
        }
        if (sUspLogInit) {
            UspLog.d(tag, msg);
        } else {
            android.util.Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (!isLoggable(LEVEL_INFO)) {
            return;
        }
        if (sUspLogInit) {
            UspLog.i(tag, msg);
        } else {
            android.util.Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (!isLoggable(LEVEL_WARN)) {
            return;
        }
        if (sUspLogInit) {
            UspLog.w(tag, msg);
        } else {
            android.util.Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (!isLoggable(LEVEL_ERROR)) {
            return;
        }
        if (sUspLogInit) {
            UspLog.e(tag, msg);
        } else {
            android.util.Log.e(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg, boolean isRelease) {
        d(tag, msg);
    }

    public static void i(String tag, String msg, boolean isRelease) {
        i(tag, msg);
    }

    public static void w(String tag, String msg, boolean isRelease) {
        w(tag, msg);
    }

    public static void e(String tag, String msg, boolean isRelease) {
        e(tag, msg);
    }

    public static HwLogFileInfo getLogFileInfo() {
        return sLogFileInfo;
    }

    /** The log files the engine writes, set by the app before the engine starts. */
    public static void setLogFileInfo(HwLogFileInfo logFileInfo) {
        if (logFileInfo != null) {
            sLogFileInfo = logFileInfo;
        }
    }

    public static void setLogLevel(int logLevelMask) {
        sLogLevelMask = logLevelMask;
    }

    private static boolean isLoggable(int level) {
        int mask = sLogLevelMask;
        return mask == 0 || (mask & level) != 0;
    }

    /** Called once the engine's log module runs: lines go through it from then on. */
    public static void setUspLogInit() {
        sUspLogInit = true;
    }

    public static void setLogMask() {
        UspLog.addFilter("userId", 0, LOG_MASK_START_INDEX, LOG_MASK_MARK_LENGTH, LOG_MASK_SPLIT_COMMA);
    }

    public static void setLogMaskFlag(int flag) {
        sLogMaskFlag = flag;
    }
}
