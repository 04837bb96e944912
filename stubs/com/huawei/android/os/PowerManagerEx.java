// Stand-in for the EMUI PowerManagerEx: reports user activity through the platform PowerManager's hidden method.
package com.huawei.android.os;

import android.os.PowerManager;

import java.lang.reflect.Method;

public final class PowerManagerEx {
    private PowerManagerEx() {
    }

    public static void userActivity(PowerManager powerManager, long when, int event, int flags) {
        try {
            Method method = PowerManager.class.getMethod("userActivity", long.class, int.class, int.class);
            method.invoke(powerManager, when, event, flags);
        } catch (ReflectiveOperationException | SecurityException e) {
            // Without the hidden method (or its permission) the screen simply keeps its own timeout.
        }
    }
}
