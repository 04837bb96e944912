package com.huawei.videoengine;

import java.lang.reflect.InvocationTargetException;

/**
 * EMUI API level of the device, from the system property ro.build.hw_emui_api_level.
 */
public final class EmuiVersion {
    private EmuiVersion() {
    }

    /**
     * Reads the EMUI API level.
     *
     * @return the level, 0 on a device without EMUI
     */
    public static int GetEmuiVersion() {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Object level = properties.getMethod("getInt", String.class, int.class)
                    .invoke(null, "ro.build.hw_emui_api_level", 0);
            return (Integer) level;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException
                | InvocationTargetException e) {
            return 0;
        }
    }
}
