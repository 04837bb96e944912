package com.huawei.caas.common.utils;

import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Device facts read from system properties, with the given default where a property is absent.
 */
public final class CompatibleUtil {
    private static final String TAG = "CompatibleUtil";

    private CompatibleUtil() {
    }

    public static String getSystemProperty(String key, String defaultValue) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, defaultValue);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
                | InvocationTargetException e) {
            HwLogUtil.w(TAG, "getSystemProperty failed: " + key);
            return defaultValue;
        }
    }

    /** Serial number of the device, or null when it can't be read. */
    public static String getUDID() {
        String serial = getSystemProperty("ro.serialno", "");
        return TextUtils.isEmpty(serial) ? null : serial;
    }

    public static boolean isFoldScreen() {
        return !TextUtils.isEmpty(getSystemProperty("ro.config.hw_fold_disp", ""));
    }
}
