/*
 * Derives screen and system-bar sizes in pixels. getRealScreenSize reads the real size of the
 * default display, and getScreenHeight and getScreenWidth take its y and x.
 * getAfterCalculationHeight subtracts getNavHeight from that height. getNavHeight reads the
 * framework dimen navigation_bar_height, but only when isNavigationBarShowing reports the bar as
 * not minimized. A null context or a failed lookup gives 0, null or false rather than an
 * exception.
 */
package com.huawei.hiclass.common.ui.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.provider.Settings;
import android.view.Display;
import android.view.WindowManager;

import com.huawei.hiclass.common.utils.Logger;

/**
 * NavigationBarUtils
 *
 */
public class NavigationBarUtils {
    /**
     * Get view height
     *
     * @param context application context
     * @return view height
     */
    public static int getAfterCalculationHeight(Context context) {
        if (context == null) {
            Logger.error("NavigationBarUtils", "context is null");
            return 0;
        }

        // Example: a real height of 2340 and a showing bar of 126 give 2214; with the bar
        // minimized getNavHeight returns 0 and the result stays 2340.
        int screenHeight = getScreenHeight(context);
        int afterCalculationHeight = screenHeight - getNavHeight(context);
        Logger.info("NavigationBarUtils", "getAfterCalculationHeight: {0}", afterCalculationHeight);
        return afterCalculationHeight;
    }

    /**
     * Obtaining the Navigation Bar Height
     *
     * @param context application context
     * @return Navigation Bar Height
     */
    public static int getNavHeight(Context context) {
        int naviHeight = 0;
        if (context == null) {
            Logger.warn("NavigationBarUtils", "getNavHeight ---> context is null");
            return naviHeight;
        }

        Resources resources = context.getResources();
        // getIdentifier returns 0 when no such resource exists, so the check below leaves the
        // height at 0 instead of reading an invalid id.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        Logger.info("NavigationBarUtils", "resourceId: {0}", resourceId);
        if (resourceId > 0) {
            // A bar that is minimized takes no height, so its dimen is read only while it is
            // showing.
            boolean showing = isNavigationBarShowing(context);
            Logger.info("NavigationBarUtils", "navigationBarShowing: {0}", showing);
            if (showing) {
                naviHeight = resources.getDimensionPixelSize(resourceId);
                Logger.info("NavigationBarUtils", "getNavHeight: {0}", naviHeight);
            }
        }
        return naviHeight;
    }

    /**
     * Returns null for a null context or a non-WindowManager service; getScreenHeight and
     * getScreenWidth turn that null into 0. getRealSize gives the full display size, system
     * decoration areas included.
     */
    private static Point getRealScreenSize(Context context) {
        if (context == null) {
            Logger.error("NavigationBarUtils", "getScreenHeight,context is null");
            return null;
        }
        Object managerObj = context.getSystemService(Context.WINDOW_SERVICE);
        if (!(managerObj instanceof WindowManager)) {
            Logger.error("NavigationBarUtils", "not WindowManager");
            return null;
        }
        WindowManager wm = (WindowManager) managerObj;
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        return point;
    }

    /**
     * Get Screen Height
     *
     * @param context application context
     * @return Screen Height
     */
    public static int getScreenHeight(Context context) {
        int screenHeight = 0;
        Point point = getRealScreenSize(context);
        if (point != null) {
            screenHeight = point.y;
        }
        return screenHeight;
    }

    /**
     * Get Screen Width
     *
     * @param context application context
     * @return Screen Width
     */
    public static int getScreenWidth(Context context) {
        int screenWidth = 0;
        Point point = getRealScreenSize(context);
        if (point != null) {
            screenWidth = point.x;
        }
        return screenWidth;
    }

    /**
     * Get Status bar height
     *
     * @param context application context
     * @return Status bar height
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            Logger.error("NavigationBarUtils", "context is null");
            return 0;
        }
        Resources resources = context.getResources();
        // Resolves the framework's status bar height dimen by name, in the android package, and
        // converts it to pixels.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * if the navigation bar is showing
     *
     * @param context application context
     * @return If it is visible, true is returned; otherwise, false is returned.
     */
    public static boolean isNavigationBarShowing(Context context) {
        if (context == null) {
            Logger.error("NavigationBarUtils", "context is null");
            return false;
        }

        boolean show;

        // Reads the global setting navigationbar_is_min, with 0 when it is absent. Only 0 counts
        // as showing; any other value, for example 1, gives false, and getNavHeight then returns
        // 0.
        int navigationbarIsMin = Settings.Global.getInt(context.getContentResolver(),
            "navigationbar_is_min", 0);
        if (navigationbarIsMin == 0) {
            show = true;
        } else {
            show = false;
        }
        Logger.info("NavigationBarUtils", "isNavigationBarShowing: {0}", show);
        return show;
    }
}
