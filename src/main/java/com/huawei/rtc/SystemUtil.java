package com.huawei.rtc;

import android.os.Build;

/**
 * Device facts that the engine reports to the room configuration.
 */
public final class SystemUtil {
    private SystemUtil() {
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }
}
