/*
 * Maps a toolbar drop point to a new CallToolbarState, which gets only a direction and an expanded
 * flag. The screen size comes from the two setters, which ignore values of zero or less and
 * otherwise keep -1. The orientation decides whether the stored width and height are used as they
 * are or swapped. Points in the left or right 20% band snap to that edge and are split by height
 * into upper, middle and lower zones; any other point becomes an expanded toolbar at the top or
 * bottom.
 */
package com.huawei.hiclass.classroom.callui.model;

import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.state.CallToolbarState;
import com.huawei.hiclass.videocallshare.toolbar.constant.Direction;
import com.huawei.hiclass.videocallshare.toolbar.constant.Orientation;

public class ToolbarMoveRule {
    private static final String TAG = "ToolbarMoveRule";

    private int mScreenWidth = -1;
    private int mScreenHeight = -1;

    public int getScreenHeight() {
        return mScreenHeight;
    }

    public int getScreenWidth() {
        return mScreenWidth;
    }

    /**
     * 设置CallToolbar 的屏幕高
     *
     * @param screenHeight CallToolbar 的屏幕高
     */
    public void setScreenHeight(int screenHeight) {
        mScreenHeight = screenHeight > 0 ? screenHeight : mScreenHeight;
    }

    /**
     * 设置CallToolbar 的屏幕宽
     *
     * @param screenWidth CallToolbar 的屏幕宽
     */
    public void setScreenWidth(int screenWidth) {
        mScreenWidth = screenWidth > 0 ? screenWidth : mScreenWidth;
    }

    private boolean isLocationValid(int locationX, int locationY, Orientation orientation) {
        if (orientation == null) {
            Logger.warn(TAG, "checkParameter orientation is null");
            return false;
        }
        Logger.debug(TAG, "checkParameter locationX: {0}, locationY: {1}, orientation: {2},"
                + "mScreenWidth is {3}, mScreenHeight is {4}",
            locationX, locationY, orientation.getId(), mScreenWidth, mScreenHeight);

        // HORIZONTAL uses the stored size as it is; any other orientation swaps it. While either
        // dimension is still -1, every location fails, because 0 or more is never below -1.
        int screenWidth =  (orientation == Orientation.HORIZONTAL) ? mScreenWidth : mScreenHeight;
        int screenHeight = (orientation == Orientation.HORIZONTAL) ? mScreenHeight : mScreenWidth;
        if (locationX < 0 || locationX >= screenWidth || locationY < 0 || locationY >= screenHeight) {
            Logger.warn(TAG, "checkParameter invalid location value");
            return false;
        }
        return true;
    }

    /**
     * 根据CallToolbar的位置计算并设置CallToolbar的信息
     *
     * @param x 工具栏的x值
     * @param y 工具栏的y值
     * @param orientation 屏幕方向
     * @return CallToolbarState CallToolbar的信息
     */
    public CallToolbarState computeToolbarState(int x, int y, Orientation orientation) {
        if (!isLocationValid(x, y, orientation)) {
            return null;
        }
        return computeEdgeToolbarState(orientation == Orientation.HORIZONTAL ? mScreenWidth : mScreenHeight,
            orientation == Orientation.HORIZONTAL ? mScreenHeight : mScreenWidth,
            x,
            y);
    }

    private CallToolbarState computeEdgeToolbarState(
        int screenWidth, int screenHeight, int locationX, int locationY) {
        final float toolbarScale = 0.8F;
        final float edgeToolbarWidthZoom = 0.2F;
        // For example, with width 1000, x below 200 is the left edge, x above 800 is the right
        // edge, and 200 to 800 inclusive is the centre.
        if (locationX < (screenWidth * edgeToolbarWidthZoom)) {
            // 贴左边界
            return createEdgeToolbarState(screenHeight, locationY, true);
        } else if (locationX > (screenWidth * toolbarScale)) {
            // 贴右边界
            return createEdgeToolbarState(screenHeight, locationY, false);
        } else {
            // 不靠边
            return createCenterToolbarState(screenHeight, locationY);
        }
    }

    private CallToolbarState createEdgeToolbarState(int screenHeight, int locationY, boolean isLeftEdge) {
        final float upperCenterThreshold = 0.25F;
        final float lowerCenterThreshold = 0.75F;
        // For example, with height 2000, y below 500 is upper, 500 to 1499 is middle, and 1500 or
        // more is lower. Left gives UP, LEFT expanded and LEFT collapsed; right gives RIGHT, RIGHT
        // expanded and DOWN collapsed.
        if (locationY < (screenHeight * upperCenterThreshold)) {
            // 偏上
            CallToolbarState callToolbarState = new CallToolbarState();
            callToolbarState.setDirection(isLeftEdge ? Direction.UP : Direction.RIGHT);
            callToolbarState.setExpanded(false);
            return callToolbarState;
        } else if (locationY < (screenHeight * lowerCenterThreshold)) {
            // 中间
            CallToolbarState callToolbarState = new CallToolbarState();
            callToolbarState.setDirection(isLeftEdge ? Direction.LEFT : Direction.RIGHT);
            callToolbarState.setExpanded(true);
            return callToolbarState;
        } else {
            // 偏下
            CallToolbarState callToolbarState = new CallToolbarState();
            callToolbarState.setDirection(isLeftEdge ? Direction.LEFT : Direction.DOWN);
            callToolbarState.setExpanded(false);
            return callToolbarState;
        }
    }

    private CallToolbarState createCenterToolbarState(int screenHeight, int locationY) {
        final float centerPoint = 0.5F;
        CallToolbarState callToolbarState = new CallToolbarState();
        // Above the half line the toolbar becomes UP, otherwise DOWN, always expanded. For
        // example, height 2000 and y 999 give UP.
        callToolbarState.setDirection(locationY < screenHeight * centerPoint ? Direction.UP : Direction.DOWN);
        callToolbarState.setExpanded(true);
        return callToolbarState;
    }
}
