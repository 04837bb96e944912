/*
 * Sets window system-UI flags for full-screen display and tests whether a screen point falls on a
 * view. adjustWindowFullScreen hides the system bars only when isNavigationBarShowing reports the
 * navigation bar as shown, while makeFullScreenUi hides them unconditionally. isPointInView
 * delegates to isPointInViewScaled with a ratio of 1.
 */
package com.huawei.hiclass.classroom.wbds.util;

import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;

/**
 * ViewUtils
 *
 */
public class ViewUtils {

    private static final String TAG = "ViewUtils";

    /**
     * Set full screen when the current soft navigation bar is not hidden.
     *
     * @param window window
     */
    public static void adjustWindowFullScreen(Window window) {
        if (window == null) {
            Logger.info(TAG, "The Window is null, Just ignore it");
            return;
        }

        // When the bar is hidden no UI flags are set, but the window is still made focusable, just
        // as on the other path.
        if (!isNavigationBarShowing(ApplicationUtil.getApplication())) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            Logger.debug(TAG, "Navigation bar is not visible, just ignore it");
            return;
        }

        // Immersive sticky mode combined with hide-navigation and fullscreen hides both bars; a
        // swipe shows them temporarily before they hide again.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // Clearing FLAG_NOT_FOCUSABLE after the flags are set lets the window take focus and key
        // input.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * makeFullScreenUi
     *
     * @param window
     */
    public static void makeFullScreenUi(Window window) {
        if (window == null) {
            Logger.warn(TAG, "makeFullScreenUi --> window is null");
            return;
        }
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * isNavigationBarShowing
     *
     * @param context
     * @return boolean
     */
    public static boolean isNavigationBarShowing(Context context) {
        if (context == null) {
            Logger.error(TAG, "context is null");
            return false;
        }
        // Reads a global setting; an absent key defaults to 0, which counts as the bar showing,
        // and any non-zero value counts as hidden.
        boolean display = Settings.Global.getInt(context.getContentResolver(), "navigationbar_is_min", 0) == 0;
        Logger.info(TAG, "isNavigationBarShowing: {0}", display);
        return display;
    }

    /**
     * check If point is in view.
     *
     * @param view the view
     * @param x    xPoint
     * @param y    yPoint
     * @return boolean
     */
    public static boolean isPointInView(View view, float x, float y) {
        return isPointInViewScaled(view, 1.0F, x, y);
    }

    /**
     * check if point is in view
     *
     * @param view       view
     * @param scaleRatio scaleRatio
     * @param x          xPoint
     * @param y          yPoint
     * @return boolean
     */
    public static boolean isPointInViewScaled(View view, float scaleRatio, float x, float y) {
        if (view == null) {
            Logger.warn(TAG, "isPointInView: view is null");
            return false;
        }
        int[] location = new int[2];
        // Uses screen coordinates, so x and y must also be screen coordinates, such as MotionEvent
        // raw values.
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        // The scale grows or shrinks the box from its top-left corner only, and the int cast
        // truncates; e.g. left 100, width 200 and ratio 1.5 give right 400.
        int width = (int) (view.getMeasuredWidth() * scaleRatio);
        int height = (int) (view.getMeasuredHeight() * scaleRatio);
        int right = left + width;
        int bottom = top + height;
        Logger.debug(TAG, "isPointInView: left:{0}，top:{1}，right:{2}，bottom:{3}, scaleRatio:{4}", left, top, right, bottom, scaleRatio);
        // The edges are inclusive, so a point exactly on the right or bottom edge counts as
        // inside.
        if (y >= top && y <= bottom && x >= left && x <= right) {
            Logger.debug(TAG, "isPointInView: point is in view");
            return true;
        } else {
            return false;
        }
    }
}
