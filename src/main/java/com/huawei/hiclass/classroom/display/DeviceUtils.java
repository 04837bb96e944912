package com.huawei.hiclass.classroom.display;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.RemoteException;
import android.os.UserManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.huawei.android.app.WindowManagerEx;
import com.huawei.hiclass.common.utils.Logger;

import java.math.BigDecimal;

/**
 * Static helpers for dp/px conversion, screen-size classification, theme lookup and preferences
 * that stay readable before the user unlocks the device.
 */
public class DeviceUtils {

    /**
     * small screen threshold
     */
    private static final double SMALL_SCREEN_THRESHOLD = 8.0;

    private static double cachedScreenSize;

    private static boolean sizeCached;

    /**
     * Converts the dimension of an interface element from DIP units to raw pixel units
     *
     * @param context activity context
     * @param dpValue DIP dimension
     * @return raw pixel units
     */
    public static int dpToPx(Context context, float dpValue) {
        if (context == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Truncates toward zero, e.g. 10.5 dp at density 2.75 gives 28.875, returned as 28.
        return (int) (dpValue * scale);
    }

    /**
     * Converts the dimension of an interface element from raw pixel units to DIP units
     *
     * @param context activity context
     * @param pxValue raw pixel dimension
     * @return dp
     */
    public static int pxToDp(Context context, float pxValue) {
        if (context == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Truncates toward zero, e.g. 100 px at density 3.0 returns 33.
        return (int) (pxValue / scale);
    }

    /**
     * is small screen
     *
     * @param context Context name
     * @return small screen or not
     */
    public static boolean isSmallScreen(Context context) {
        // A null context or a failed measurement yields 0, which counts as small.
        double screenSize = getScreenSize(context);
        // The threshold is inclusive: exactly 8.00 inches is a small screen.
        return screenSize <= SMALL_SCREEN_THRESHOLD;
    }

    /**
     * whether user is unlocked
     *
     * @param context Context name
     * @return unlocked or not
     */
    public static boolean isUserUnlocked(Context context) {
        if (context == null) {
            return false;
        }
        UserManager userManager = context.getSystemService(UserManager.class);
        if (userManager != null) {
            return userManager.isUserUnlocked();
        } else {
            Logger.error("Utils", "userManager is null");
            return false;
        }
    }

    /**
     * get a theme Attribute value (ResId)
     *
     * @param context Context name
     * @param attrId  theme Attribute Id
     * @return theme Attribute value (ResId)
     */
    public static int resolveThemeAttr(Context context, int attrId) {
        if (context == null) {
            return 0;
        }
        // A fresh TypedValue has resourceId 0, so an attribute that does not resolve returns 0.
        TypedValue typedvalueattr = new TypedValue();
        context.getTheme().resolveAttribute(attrId, typedvalueattr, true);
        return typedvalueattr.resourceId;
    }

    /**
     * put int
     *
     * @param context context
     * @param key     key
     * @param value   value saved
     */
    public static void putSharedInt(Context context, String key, int value) {
        if (context == null) {
            return;
        }
        // The first write goes to credential storage when unlocked, or device-protected storage
        // while locked. The second always goes to device-protected storage, so the value can still
        // be read before unlock. While locked, both writes hit the same file.
        Context contextTemp = DeviceUtils.getStorageContext(context);
        SharedPreferences sharedPreferences = contextTemp
                .getSharedPreferences("com.android.simple.board", Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt(key, value).apply();
        Context createDeviceProtectedStorageContext = context.createDeviceProtectedStorageContext();
        SharedPreferences deviceProtectedPreferences = createDeviceProtectedStorageContext
                .getSharedPreferences("com.android.simple.board", Context.MODE_PRIVATE);
        deviceProtectedPreferences.edit().putInt(key, value).apply();
    }

    /**
     * get int
     *
     * @param context      Context
     * @param key          key
     * @param defaultValue default value
     * @return saved value or default value
     */
    public static int getSharedInt(Context context, String key, int defaultValue) {
        // The context must not be null: getStorageContext passes null through and
        // getSharedPreferences is then called on it.
        Context contextTemp = DeviceUtils.getStorageContext(context);
        SharedPreferences sharedPreferences = contextTemp
                .getSharedPreferences("com.android.simple.board", Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, defaultValue);
    }

    /**
     * get mode by key
     *
     * @param context context
     * @param key     key
     * @return mode, 2 by default on small screens and 1 otherwise
     */
    public static int getModeForKey(Context context, String key) {
        if (context == null) {
            Logger.error("Utils", "context is null.");
            return 1;
        }
        int mode = 1;
        if (DeviceUtils.isSmallScreen(context)) {
            // The key must not be null. An empty key skips the lookup and keeps the screen-size
            // default.
            if (key.isEmpty()) {
                mode = 2;
                Logger.error("Utils", "key is null.");
            } else {
                // A stored value overrides the default of 2 on small screens, or 1 otherwise.
                mode = getSharedInt(context, key, 2);
            }

        } else {
            if (key.isEmpty()) {
                Logger.error("Utils", "key is null.");
            } else {
                mode = getSharedInt(context, key, 1);
            }
        }
        return mode;
    }

    /**
     * Use the unlocked and locked mode in different caches
     *
     * @param context application context
     * @return context Storage Context
     */
    public static Context getStorageContext(Context context) {
        Context localContext = context;
        if (localContext == null) {
            return localContext;
        }
        // Credential-encrypted storage is unavailable before unlock, so reads and writes switch to
        // device-protected storage.
        if (!isUserUnlocked(context)) {
            localContext = context.createDeviceProtectedStorageContext();
        }
        return localContext;
    }

    private static double getScreenSize(Context context) {
        // A positive size is reused without measuring again. A zero result (null context, no
        // window manager) is never reused, so the next call measures again.
        if (!sizeCached && cachedScreenSize > 0) {
            return cachedScreenSize;
        }

        if (context == null) {
            return 0;
        }

        Object serviceObject = context.getSystemService(Context.WINDOW_SERVICE);
        if (!(serviceObject instanceof WindowManager)) {
            Logger.error("Utils", "context.getSystemService is fail");
            return 0;
        }
        WindowManager manager = (WindowManager) serviceObject;
        DisplayMetrics metrics = new DisplayMetrics();
        manager.getDefaultDisplay().getRealMetrics(metrics);
        Point point = new Point();
        try {
            // When the class is absent, point stays (0, 0), the size comes out 0 and isSmallScreen
            // reports true.
            if (isClassAvailable("com.huawei.android.app.WindowManagerEx")) {
                WindowManagerEx.getDisplaySize(Display.DEFAULT_DISPLAY, 0, point);
            } else {
                Logger.info("Utils", "calculateDeviceSize class not found");
            }
            // Diagonal in inches from physical pixels over dpi, e.g. 1600x2560 px at 320 dpi gives
            // 5 and 8 inches, sqrt(25 + 64) = 9.43, which is not a small screen.
            double widthStandard = Math.pow(point.x / metrics.xdpi, 2.0);
            double heightStandard = Math.pow(point.y / metrics.ydpi, 2.0);
            BigDecimal mainDisplayScreenInch = new BigDecimal(Math.sqrt(widthStandard + heightStandard));
            // Rounds half up to two decimals, e.g. 9.434 becomes 9.43. The rounded value is what
            // gets compared against the threshold.
            cachedScreenSize = mainDisplayScreenInch.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            return cachedScreenSize;
        } catch (RemoteException e) {
            Logger.error("Utils", "RemoteException while calculate device size");
            double widthStandard = Math.pow((metrics.widthPixels) / metrics.xdpi, 2.0);
            double heightStandard = Math.pow((metrics.heightPixels) / metrics.ydpi, 2.0);
            BigDecimal mainDisplayScreenInch = new BigDecimal(Math.sqrt(widthStandard + heightStandard));
            cachedScreenSize = mainDisplayScreenInch.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            return cachedScreenSize;
        }
    }

    /**
     * Check whether a class is available.
     *
     * @param className class name
     * @return boolean Is available
     */
    public static boolean isClassAvailable(String className) {
        try {
            // forName also initializes the class. Only ClassNotFoundException is handled here.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            Logger.error("Utils", "class not found");
            return false;
        }
    }
}
