package com.huawei.hiclass.classroom.common.utils;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.WindowManager;

import com.huawei.hiclass.common.utils.ApplicationUtil;

/**
 * Screen sizes for layouts that depend on the physical screen rather than on the current window.
 */
public final class UiAdaptUtils {
    private UiAdaptUtils() {
    }

    /**
     * Length of the screen's longer edge in pixels.
     *
     * @param context context
     * @return long side
     */
    public static int getLongSideScreenLength(Context context) {
        Point size = getRealSize(context);
        return Math.max(size.x, size.y);
    }

    /**
     * Length of the screen's shorter edge in pixels.
     *
     * @param context context
     * @return short side
     */
    public static int getShortSideScreenLength(Context context) {
        Point size = getRealSize(context);
        return Math.min(size.x, size.y);
    }

    /**
     * Width available to a portrait layout: the screen's shorter edge.
     *
     * @param context context
     * @return width in pixels
     */
    public static int getShortSideLengthForVerticalLayout(Context context) {
        return getShortSideScreenLength(context);
    }

    /**
     * Screen width when a tablet is held in landscape.
     *
     * @param context context
     * @return width in pixels
     */
    public static int getTabletLandscapeMetricsWidth(Context context) {
        return getLongSideScreenLength(context);
    }

    /**
     * Screen height when a tablet is held in landscape.
     *
     * @param context context
     * @return height in pixels
     */
    public static int getTabletLandscapeMetricsHeight(Context context) {
        return getShortSideScreenLength(context);
    }

    /**
     * Width of the display cutout (notch), 0 when the screen has none.
     *
     * @return cutout width in pixels
     */
    public static int getCutoutWidth() {
        Display display = getDisplay(ApplicationUtil.getApplication());
        DisplayCutout cutout = display == null ? null : display.getCutout();
        if (cutout == null) {
            return 0;
        }
        int width = 0;
        for (Rect rect : cutout.getBoundingRects()) {
            width = Math.max(width, rect.width());
        }
        return width;
    }

    private static Point getRealSize(Context context) {
        Point size = new Point();
        Display display = getDisplay(context);
        if (display != null) {
            display.getRealSize(size);
        }
        return size;
    }

    private static Display getDisplay(Context context) {
        if (context == null) {
            return null;
        }
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        return windowManager == null ? null : windowManager.getDefaultDisplay();
    }
}
