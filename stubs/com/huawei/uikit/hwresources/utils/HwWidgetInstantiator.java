// Stand-in for the UI kit's HwWidgetInstantiator: one widget class for every device type here.
package com.huawei.uikit.hwresources.utils;

import android.content.Context;

public final class HwWidgetInstantiator {
    private HwWidgetInstantiator() {
    }

    public static int getCurrentType(Context context, int widgetId, int defaultType) {
        return defaultType;
    }

    public static String getDeviceClassName(Context context, Class<?> widgetClass, int type) {
        return widgetClass.getName();
    }

    public static Object instantiate(Context context, String className, Class<?> widgetClass) {
        try {
            return Class.forName(className).getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
