/*
 * Answers two screen questions through system services: the width-to-height ratio of the real
 * display size, rounded to two decimals, and whether the keyguard is locked. A null context or a
 * service of an unexpected type gives 0 or false.
 */
package com.huawei.hiclass.common.ui.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.huawei.hiclass.common.utils.Logger;

/**
 * ScreenUtil
 *
 */
public class ScreenUtil {
    /**
     * Obtaining the Screen Ratio
     *
     * @param context Activity or Service
     * @return Screen scale
     */
    public static float getScreenRatio(Context context) {
        if (context == null) {
            return 0;
        }
        float ratio;
        int width;
        int height;
        Object windowManagerObj = context.getSystemService(Context.WINDOW_SERVICE);
        if (!(windowManagerObj instanceof WindowManager)) {
            Logger.error("ScreenUtil", "windowManager check failed");
            return 0;
        }
        WindowManager windowManager = (WindowManager) windowManagerObj;
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        // getRealSize includes system decoration areas, and x and y follow the current
        // orientation, so landscape gives a ratio above 1.
        display.getRealSize(point);
        width = point.x;
        height = point.y;
        // The ratio is scaled by 100, rounded, then divided by 100f to keep two decimals; for
        // example 1080 by 2340 gives 0.4615, then 46.15, then 46, then 0.46.
        ratio = Math.round(((float) width) / height * 100) / 100f;
        return ratio;
    }

    /**
     * Check whether the user is stand at screen-lock mode.
     *
     * @param context Context
     * @return Status of screen-lock.
     */
    public static boolean isScreenLocked(Context context) {
        if (context == null) {
            Logger.error("ScreenUtil", "get screen lock status failed: context is null.");
            return false;
        }
        Object keyguardService = context.getSystemService(Context.KEYGUARD_SERVICE);
        if (!(keyguardService instanceof KeyguardManager)) {
            Logger.error("ScreenUtil", "get screen lock status failed: keyguardManager is null.");
            return false;
        }
        KeyguardManager keyguardManager = (KeyguardManager) keyguardService;
        // The result is the KeyguardManager's current lock state at the time of the call.
        return keyguardManager.isKeyguardLocked();
    }
}
