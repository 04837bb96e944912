/*
 * Works out where the portrait window goes so that it sits clear of the call toolbar. It returns a
 * copy of the portrait's location with a new x and y, or null on invalid input. Each setter stores
 * one of the screen widths, the left offset, the toolbar gap or the portrait y, ignores negative
 * values, and otherwise keeps the -1 default. overlayCallToolbar places the portrait below a
 * top-pinned toolbar and beside-centre for one expanded on a side. Any other toolbar state puts it
 * above.
 */
package com.huawei.hiclass.classroom.callui.model;

import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.state.CallToolbarState;
import com.huawei.hiclass.videocallshare.state.PortraitDisplayState;
import com.huawei.hiclass.videocallshare.state.Rectangle;
import com.huawei.hiclass.videocallshare.toolbar.constant.Direction;
import com.huawei.hiclass.videocallshare.toolbar.constant.Orientation;

public class PortraitOverlayCallToolbarRule {
    private static final String TAG = "PortraitOverlayCallToolbarRule";

    private int horizontalDefault = -1;
    private int verticalDefault = -1;

    private int portraitY = -1;
    private int leftOffset = -1;
    private int toolbarGap = -1;

    /**
     * UP counts whether expanded or not; RIGHT counts only when collapsed.
     */
    private boolean isToolbarPinnedTopOrRight(CallToolbarState toolbarState) {
        return toolbarState.getDirection() == Direction.UP
            || (toolbarState.getDirection() == Direction.RIGHT && !toolbarState.isExpanded());
    }

    /**
     * 设置leftOffset
     *
     * @param leftOffset portrait的左偏移
     */
    public void setLeftOffset(int leftOffset) {
        // A negative offset is ignored, so the last valid value, or -1, stays.
        this.leftOffset = leftOffset >= 0 ? leftOffset : this.leftOffset;
    }

    /**
     * 设置toolbarGap
     *
     * @param toolbarGap toolbar距windows的间距
     */
    public void setToolbarGap(int toolbarGap) {
        this.toolbarGap = toolbarGap >= 0 ? toolbarGap : this.toolbarGap;
    }

    /**
     * 设置横竖屏的屏幕宽度
     *
     * @param horizontalWidth 横屏时的屏幕宽度
     * @param verticalWidth 竖屏时的屏幕宽度
     */
    public void setScreenWidth(int horizontalWidth, int verticalWidth) {
        this.horizontalDefault = horizontalWidth >= 0 ? horizontalWidth : this.horizontalDefault;
        this.verticalDefault = verticalWidth >= 0 ? verticalWidth : this.verticalDefault;
    }

    /**
     * 设置portraitY
     *
     * @param portraitY portrait的y值
     */
    public void setPortraitY(int portraitY) {
        this.portraitY = portraitY >= 0 ? portraitY : this.portraitY;
    }

    /**
     * 竖屏覆盖CallToolbar
     *
     * @param portraitState 竖版窗口信息
     * @param toolbarState 工具栏状态信息
     * @param deviceOrientation 设备方向
     * @return Rectangle 覆盖后portrait的窗口信息
     */
    public Rectangle overlayCallToolbar(
        PortraitDisplayState portraitState,
        CallToolbarState toolbarState,
        Orientation deviceOrientation) {
        Logger.debug(
            TAG,
            "portraitState is {0},toolbarState is {1}, deviceOrientation is {2}",
            portraitState,
            toolbarState,
            deviceOrientation);

        if (!isParameterValid(portraitState, toolbarState, deviceOrientation)) {
            return null;
        }

        // The width comes from the value set for the current orientation, and is -1 if
        // setScreenWidth was never called with a valid value.
        int screenWidth = (deviceOrientation == Orientation.HORIZONTAL)
                ? horizontalDefault
                : verticalDefault;

        // A pinned toolbar sends the portrait below it. An expanded side toolbar compares centres,
        // and every other state, such as a collapsed DOWN or LEFT or an expanded DOWN, sends it
        // above.
        if (isToolbarPinnedTopOrRight(toolbarState)) {
            return applyOverlayPlacement(
                portraitState, toolbarState, Direction.DOWN, screenWidth);
        } else if (isToolbarExpandedOnSide(toolbarState)) {
            return computeOverlayRect(portraitState, toolbarState, screenWidth);
        } else {
            return applyOverlayPlacement(portraitState, toolbarState, Direction.UP, screenWidth);
        }
    }

    private boolean isParameterValid(
        PortraitDisplayState portraitState,
        CallToolbarState toolbarState,
        Orientation deviceOrientation) {
        if (!DodgeRuleTool.isPortraitStateValid(portraitState)) {
            Logger.debug(TAG, "isParameterValid portraitState is invalid");
            return false;
        }
        if (!DodgeRuleTool.isToolbarStateValid(toolbarState)) {
            Logger.debug(TAG, "isParameterValid toolbarState is invalid");
            return false;
        }
        if (deviceOrientation == null) {
            Logger.debug(TAG, "isParameterValid deviceOrientation is invalid");
            return false;
        }
        return true;
    }

    private boolean isToolbarExpandedOnSide(CallToolbarState toolbarState) {
        if (!toolbarState.isExpanded()) {
            return false;
        }
        Direction toolbarDirection = toolbarState.getDirection();
        return (toolbarDirection == Direction.LEFT || toolbarDirection == Direction.RIGHT);
    }

    private Rectangle computeOverlayRect(
        PortraitDisplayState portraitState,
        CallToolbarState toolbarState,
        int screenWidth) {
        // A portrait on the other side needs no move; its location is returned as a copy.
        if (!DodgeRuleTool.isAtSameSide(portraitState, toolbarState)) {
            return portraitState.getLocation().copy();
        }
        Rectangle toolbar = toolbarState.getLocation();
        int toolbarVerticalCenter = toolbar.getLocationY() + (toolbar.getHeight() / 2);

        Rectangle portraitLocation = portraitState.getLocation();
        int portraitVerticalCenter = portraitLocation.getLocationY() + (portraitLocation.getHeight() / 2);
        Direction direction = Direction.DOWN;
        // A portrait whose centre is above the toolbar's goes above it, otherwise below. For
        // example, toolbar centre 600 and portrait centre 400 give UP.
        if (portraitVerticalCenter < toolbarVerticalCenter) {
            direction = Direction.UP;
        }
        return applyOverlayPlacement(portraitState, toolbarState, direction, screenWidth);
    }

    private Rectangle applyOverlayPlacement(
        PortraitDisplayState portraitState,
        CallToolbarState toolbarState,
        Direction direction,
        int screenWidth) {
        Rectangle overlayRect = portraitState.getLocation().copy();
        overlayRect.setLocationY(computeVerticalOffset(portraitState, toolbarState, direction));
        overlayRect.setLocationX(computeHorizontalOffset(portraitState, screenWidth));
        return overlayRect;
    }

    /**
     * A LEFT portrait sits leftOffset from the left. Any other side is mirrored from the right.
     * For example, width 1080, offset 24 and portrait width 300 give 756.
     */
    private int computeHorizontalOffset(PortraitDisplayState portraitState, int screenWidth) {
        return portraitState.getDirection() == Direction.LEFT
                ? leftOffset
                : screenWidth - leftOffset - portraitState.getLocation().getWidth();
    }

    private int computeVerticalOffset(
            PortraitDisplayState portraitState, CallToolbarState toolbarState, Direction direction) {
        Logger.debug(
            TAG,
            "portraitState is {0},toolbarState is {1}, direction is {2}",
            portraitState,
            toolbarState,
            direction);
        int toolbarTopBoundary;
        int screenBottomBoundary;

        Rectangle toolbarLocation = toolbarState.getLocation();
        Rectangle portraitLocation = portraitState.getLocation();
        // UP keeps the portrait's bottom toolbarGap above the toolbar's top. For example, toolbar
        // y 600, gap 16 and height 200 give 384, and the lower of that and the current y is used.
        if (direction == Direction.UP) {
            screenBottomBoundary = toolbarLocation.getLocationY()
                    - toolbarGap
                    - portraitLocation.getHeight();
            return Math.min(screenBottomBoundary, portraitLocation.getLocationY());
        } else if (direction == Direction.DOWN) {
            // DOWN puts the portrait's top at least toolbarGap below the toolbar's bottom, and
            // keeps it if it is already lower.
            toolbarTopBoundary = toolbarLocation.getLocationY()
                    + toolbarLocation.getHeight()
                    + toolbarGap;
            return Math.max(portraitLocation.getLocationY(), toolbarTopBoundary);
        } else {
            // The callers in this class pass only UP or DOWN.
            return 0;
        }
    }
}
