package com.huawei.hiclass.classroom.callui.model;

import android.graphics.Rect;

import com.huawei.hiclass.common.utils.Logger;

/**
 * Rule for calculation the full screen
 *
 */
public class ScreenAreaRule {
    private int screenWidth;

    private int screenHeight;

    private int navigationBarHeight;

    private boolean navigationBarShown = false;

    /**
     * Set whether the navigation bar is shown
     *
     * @param navigationBarShown whether show navigation bar
     */
    public void setNavigationBarShown(boolean navigationBarShown) {
        this.navigationBarShown = navigationBarShown;
    }

    /**
     * Set full screen height
     *
     * @param screenHeight full screen height
     */
    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    /**
     * Set full screen width
     *
     * @param screenWidth full screen width
     */
    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    /**
     * Three shapes count as full screen: the whole screen, the width less the navigation bar, or
     * the height less the navigation bar. Only right and bottom are compared.
     */
    private boolean isFullScreenRect(Rect rect) {
        if (rect.right == screenWidth && rect.bottom == screenHeight) {
            return true;
        }

        if (rect.right == screenWidth - navigationBarHeight && rect.bottom == screenHeight) {
            return true;
        }

        return rect.right == screenWidth && rect.bottom == screenHeight - navigationBarHeight;
    }

    /**
     * Set navigation bar height
     *
     * @param navigationBarHeight navigation bar height
     */
    public void setNavigationBarHeight(int navigationBarHeight) {
        this.navigationBarHeight = navigationBarHeight;
    }

    /**
     * Get exclude navigation layout full screen rect
     *
     * @param rect the rect passed by system with displayed screen
     * @return fixed rect except navigation bar rect
     */
    public Rect computeScreenArea(Rect rect) {
        // Without a rect, the full screen from the configured size is used.
        if (rect == null) {
            return createFullScreenRect();
        }
        Logger.debug("CalculationScreenAreaRule",
                "rect is {0},mScreenWidth is {1},mScreenHeight is {2},mNavigationBarHasShow is {3}", rect, screenWidth, screenHeight,
                navigationBarShown);
        // The passed rect itself is returned, not a new one.
        if (isFullScreenRect(rect)) {
            return rect;
        }

        // Otherwise the result starts at the origin and keeps the passed bottom.
        Rect screenAreaRect = new Rect();
        screenAreaRect.bottom = rect.bottom;

        if (!navigationBarShown) {
            screenAreaRect.right = screenWidth;
            return screenAreaRect;
        }

        // A bottom already short by the bar height keeps the full width. Any other bottom takes
        // the bar height off the width, e.g. 1080 - 126 = 954.
        if (rect.bottom == screenHeight - navigationBarHeight) {
            screenAreaRect.right = screenWidth;
            return screenAreaRect;
        }

        screenAreaRect.right = screenWidth - navigationBarHeight;
        return screenAreaRect;
    }

    private Rect createFullScreenRect() {
        Rect rect = new Rect();
        rect.right = screenWidth;
        rect.bottom = screenHeight;
        return rect;
    }
}
