/*
 * Reports display facts: the default display, dp to pixel conversion, orientation and screen
 * sizes. A single WindowManager from the application context is fetched lazily by
 * initWindowManager and cached in a static field; getDefaultDisplay and isLandscape call it first,
 * and getRealDisplayMetrics goes through getDefaultDisplay. getLongSideScreenLength instead asks
 * the passed context for its own WindowManager. Failures show up as an empty Optional, -1 or a
 * landscape answer.
 */
package com.huawei.hiclass.classroom.wbds.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;

import java.util.Optional;

/**
 * ScreenInfoUtils
 *
 */
public class ScreenInfoUtils {
    private static final String TAG = "ScreenInfoUtils";

    /**
     * Filled on first use and reused afterwards; it stays null if the system service is not a
     * WindowManager, and the next call then tries again.
     */
    private static WindowManager windowManager;

    /**
     * get default display
     *
     * @return return a display which is optional
     */
    public static Optional<Display> getDefaultDisplay() {
        initWindowManager();

        if (windowManager != null) {
            return Optional.ofNullable(windowManager.getDefaultDisplay());
        }

        return Optional.empty();
    }

    /**
     * getDisplayMetrics
     *
     * @param context
     * @return DisplayMetrics
     */
    public static DisplayMetrics getDisplayMetrics(@NonNull Context context) {
        return context.getResources().getDisplayMetrics();
    }

    private static void initWindowManager() {
        if (windowManager == null) {
            Object object = ApplicationUtil.getApplication().getSystemService(Context.WINDOW_SERVICE);
            if (object instanceof WindowManager) {
                windowManager = (WindowManager) object;
            }
        }
    }

    /**
     * isLandscape
     *
     * @return boolean
     */
    public static boolean isLandscape() {
        initWindowManager();
        if (windowManager == null) {
            Logger.warn(TAG, "isLandscape --> windowManager is null");
            // Without a WindowManager or a display the method reports landscape.
            return true;
        }
        Display defaultDisplay = windowManager.getDefaultDisplay();
        if (defaultDisplay == null) {
            Logger.warn(TAG, "isLandscape --> defaultDisplay is null");
            return true;
        }
        // Rotation 90 or 270 counts as landscape, while 0 or 180 does not.
        return !(defaultDisplay.getRotation() == Surface.ROTATION_0 || defaultDisplay.getRotation() == Surface.ROTATION_180);
    }


    /**
     * get real size of the screen
     *
     * @return DisplayMetrics
     */
    public static Optional<DisplayMetrics> getRealDisplayMetrics() {

        Optional<Display> displayOptional = getDefaultDisplay();
        Display display = displayOptional.isPresent() ? displayOptional.get() : null;

        if (display == null) {
            return Optional.empty();
        }

        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics fills in the full display size, including areas used by system bars,
        // unlike the getMetrics call in getLongSideScreenLength.
        display.getRealMetrics(dm);

        return Optional.ofNullable(dm);
    }

    /**
     * dpToPx
     *
     * @param context
     * @param dp
     * @return px value
     */
    public static int dpToPx(@NonNull Context context, float dp) {
        // The float result is truncated, e.g. 10 dp at density 2.75 is 27.5 px and returns 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * get Long Side Screen Length
     *
     * @param context context
     * @return Int
     */
    public static int getLongSideScreenLength(Context context) {
        if (context == null) {
            Logger.warn(TAG, "getLongSideScreenLength --> context is null");
            return -1;
        }
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        if (windowManager == null) {
            Logger.warn(TAG, "getLongSideScreenLength --> windowManager is null");
            return -1;
        }
        Display defaultDisplay = windowManager.getDefaultDisplay();
        if (defaultDisplay == null) {
            Logger.warn(TAG, "getLongSideScreenLength --> defaultDisplay is null");
            return -1;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        // Taking the larger side makes the answer independent of rotation, e.g. 1080 x 2340 gives
        // 2340.
        return Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

}
