package com.huawei.rtc;

import com.huawei.usp.UspLogCfg;

/**
 * Process-wide engine settings, read when RtcEngine is created. RtxEngineManager reaches getIsInitial and
 * setAudioLogLevel and setVideoLogLevel by reflection. A host that brought up the shared engine stack itself (as
 * HwCaasEngine does) says so with setIsInitial, so that RtcEngine neither starts nor stops that stack.
 */
public final class RtcConfig {
    private static final int LOG_FILE_COUNT = 5;

    private static final int LOG_FILE_SIZE = 5 * 1024 * 1024;

    private static final int LOG_CACHE_SIZE = 64 * 1024;

    private static volatile boolean isInitial = false;

    private static volatile String logPath = "";

    private static volatile int audioLogLevel = 0;

    private static volatile int videoLogLevel = 0;

    private RtcConfig() {
    }

    public static boolean getIsInitial() {
        return isInitial;
    }

    public static void setIsInitial(boolean initial) {
        isInitial = initial;
    }

    public static UspLogCfg getLogCfg() {
        return new UspLogCfg(LOG_FILE_COUNT, LOG_FILE_SIZE, LOG_CACHE_SIZE);
    }

    public static String getLogPath() {
        return logPath;
    }

    public static void setLogPath(String path) {
        logPath = path;
    }

    public static int getAudioLogLevel() {
        return audioLogLevel;
    }

    public static void setAudioLogLevel(int level) {
        audioLogLevel = level;
    }

    public static int getVideoLogLevel() {
        return videoLogLevel;
    }

    public static void setVideoLogLevel(int level) {
        videoLogLevel = level;
    }
}
