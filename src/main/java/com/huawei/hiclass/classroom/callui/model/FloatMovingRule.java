package com.huawei.hiclass.classroom.callui.model;

import android.view.WindowManager;

import com.huawei.hiclass.common.utils.Logger;

/**
 * Limit window move range
 *
 */
public class FloatMovingRule {
    private int margin;

    private int screenHeight;

    private int screenWidth;

    /**
     * Bounds stay 0 until updateBounds runs, and until then limitToBounds sets every position to
     * 0.
     */
    private int minX;

    private int maxX;

    private int minY;

    private int maxY;

    /**
     * It is used to set margin to rule
     *
     * @param margin the view margin to screen
     */
    public void setMargin(int margin) {
        this.margin = margin;
    }

    /**
     * It is used to Set screen height to rule
     *
     * @param screenHeight screen height
     */
    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    /**
     * It is used to set screen width to rule
     *
     * @param screenWidth screen width
     */
    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    /**
     * Returns minX below the range, maxX above it, and the value unchanged inside it.
     */
    private int clampX(WindowManager.LayoutParams layoutParams) {
        if (layoutParams.x < minX) {
            return Math.max(layoutParams.x, minX);
        }
        return layoutParams.x > maxX ? Math.min(layoutParams.x, maxX) : layoutParams.x;
    }

    private int clampY(WindowManager.LayoutParams layoutParams) {
        if (layoutParams.y < minY) {
            return Math.max(layoutParams.y, minY);
        }
        return layoutParams.y > maxY ? Math.min(layoutParams.y, maxY) : layoutParams.y;
    }

    /**
     * Updates the minimum and maximum values applied to window movements based on the
     * width and height of the moved window.
     *
     * @param width  Move window width
     * @param height Move window height
     */
    public void updateBounds(int width, int height) {
        // Bounds are cached and recomputed only here, so a new size or margin takes effect after
        // the next call. Example: screen 1080, window 300, margin 24 gives X in 24..756.
        minX = margin;
        maxX = screenWidth - width - margin;
        minY = margin;
        maxY = screenHeight - height - margin;

        Logger.debug("CallDesktopFloatMovingRule", "mMinX is {0},mMaxX is {1},mMinY is {2},mMaxY is {3}",
                minX, maxX, minY, maxY);
    }

    /**
     * Limits the window position to the current minimum and maximum values.
     *
     * @param layoutParams window move layout param
     * @return WindowManager.LayoutParams Updated layout params
     */
    public WindowManager.LayoutParams limitToBounds(WindowManager.LayoutParams layoutParams) {
        // Clamps in place and returns the same object; null input returns null.
        if (layoutParams == null) {
            Logger.debug("CallDesktopFloatMovingRule", "limitPortraitsViewParams layoutParams is null");
            return null;
        }

        layoutParams.x = clampX(layoutParams);
        layoutParams.y = clampY(layoutParams);
        return layoutParams;
    }
}
