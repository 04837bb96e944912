/*
 * Holds screen size figures and positions an area-screenshot rectangle horizontally on the screen.
 * The constructor reads the screen width and height once and derives quarter sizes from them.
 * Callers hand in a rectangle with setDrawableRect, then call calculateCropPosition, which edits
 * that same Rect object in place, so the caller sees the new left and right. When the whiteboard
 * is hidden the rectangle is centred; otherwise it may be mirrored across the screen centre,
 * depending on which half the whiteboard sits in.
 */
package com.huawei.hiclass.classroom.wbds.strategy;

import android.graphics.Rect;

import com.huawei.hiclass.classroom.core.WhiteboardManager;
import com.huawei.hiclass.common.ui.utils.DensityUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.ApplicationUtil;

/**
 * 截图策略
 */
public class AreaScreenShotStrategy {

    private int quarterWidth = 0;

    private int quarterHeight = 0;

    private int screenWidth = 0;

    private int screenHeight = 0;

    private Rect drawableRect = null;

    public AreaScreenShotStrategy() {
        DensityUtils densityHelper = new DensityUtils(ApplicationUtil.getApplication());
        screenWidth = densityHelper.getScreenWidth();
        screenHeight = densityHelper.getScreenHeight();
        // Integer division truncates; for example, a 1080 pixel width gives 270.
        quarterWidth = screenWidth / 4;
        quarterHeight = screenHeight / 4;
    }

    /**
     * 判断截图策略的计算类是否已加载
     *
     * @return 布尔
     */
    private boolean isCalculateStrategyLoaded() {
        if (drawableRect == null) {
            Logger.debug(AreaScreenShotStrategy.class.getSimpleName(),
                    "isLoadCalculateStrategy false: mDrawableFloat is nulls");
            return false;
        }
        return true;
    }

    public void setDrawableRect(Rect rect) {
        this.drawableRect = rect;
    }

    public int getQuarterHeight() {
        return quarterHeight;
    }

    public int getQuarterWidth() {
        return quarterWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void clearDrawableRect() {
        if (drawableRect != null) {
            drawableRect = null;
        }
    }

    /**
     * 根据策略计算出区域截图的起点位置
     */
    public void calculateCropPosition() {
        // Without a rectangle from setDrawableRect there is nothing to place, so it returns with
        // no change.
        if (!isCalculateStrategyLoaded()) {
            return;
        }
        boolean isNeedExchange = false;
        int drawableHalfWidth = drawableRect.width() / 2;
        // 屏幕中点的x坐标
        int screenHalfWidth = screenWidth / 2;
        Rect whiteBoardPosRect = new Rect();
        // A fresh Rect is handed to WhiteboardManager, and its centre x is read below to decide
        // which half of the screen the whiteboard is in.
        WhiteboardManager.getInstance().setContainerRect(whiteBoardPosRect);

        // 若白板不在前台，将整个drawableRect设置为平铺，即截图显示策略中屏幕左右平衡的策略
        if (!WhiteboardManager.getInstance().isVisible()) {
            // Centres the rectangle and keeps its top and bottom. Example: a 1000 pixel screen and
            // a 300 pixel rectangle give halves of 500 and 150, so left becomes 350 and right 650;
            // an odd width loses one pixel because the half is truncated.
            drawableRect.left = screenHalfWidth - drawableHalfWidth;
            drawableRect.right = screenHalfWidth + drawableHalfWidth;
            return;
        }
        // 通过白板的位置计算drawableRect的位置
        isNeedExchange = (whiteBoardPosRect.centerX() > screenHalfWidth);
        adjustWhiteBoardPosition(isNeedExchange, screenHalfWidth);
    }

    /**
     * 根据白板位置调整截图区域的位置，从而影响截图结果
     *
     * @param isNeedExchange 需要交换
     * @param screenHalfWidth 屏幕的中点x
     */
    private void adjustWhiteBoardPosition(boolean isNeedExchange, int screenHalfWidth) {
        int right;
        int left;
        // Mirrors the rectangle across the screen's vertical centre line only when the whiteboard
        // is in the left half and the rectangle starts left of the middle. Example: on a 1000
        // pixel screen, left 100 and right 400 become left 600 and right 900.
        if (!isNeedExchange && drawableRect.left < screenHalfWidth) {
            // The old edges are saved first because each new edge is computed from the opposite
            // old one.
            right = drawableRect.right;
            left = drawableRect.left;
            drawableRect.left = screenWidth - right;
            drawableRect.right = screenWidth - left;
            Logger.debug(AreaScreenShotStrategy.class.getSimpleName(),
                    "calculateCropAndWhiteBoardPosition -- drawableFloat:{0}", drawableRect);
        }
    }
}
