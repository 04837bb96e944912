/*
 * Decides whether the portrait window swaps sides when the screen rotates. dodgeScreenRotation
 * returns a copy with LEFT and RIGHT swapped only in one case: horizontal mode is on, the device
 * is horizontal, and DodgeRuleTool.isAtSameSide places portrait and toolbar on the same side. In
 * every other case, including invalid input, it returns null.
 */
package com.huawei.hiclass.classroom.callui.model;

import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.state.CallToolbarState;
import com.huawei.hiclass.videocallshare.state.PortraitDisplayState;
import com.huawei.hiclass.videocallshare.toolbar.constant.Direction;
import com.huawei.hiclass.videocallshare.toolbar.constant.Orientation;

public class ScreenRotationRule {
    private static final String TAG = "ScreenRotationRule";

    /**
     * Set once in the constructor; when false, dodgeScreenRotation always returns null.
     */
    private boolean mHorizontalEnable;

    public ScreenRotationRule(boolean horizontalEnable) {
        mHorizontalEnable = horizontalEnable;
    }

    private boolean isParameterValid(
        PortraitDisplayState portraitState,
        CallToolbarState toolbarState,
        Orientation deviceOrientation) {
        if (!DodgeRuleTool.isPortraitStateValid(portraitState)) {
            Logger.debug(TAG, "checkParameter invalid portraitState");
            return false;
        }

        if (!DodgeRuleTool.isToolbarStateValid(toolbarState)) {
            Logger.debug(TAG, "checkParameter invalid toolbarState");
            return false;
        }

        if (deviceOrientation == null) {
            Logger.debug(TAG, "checkParameter invalid deviceOrientation");
            return false;
        }
        return true;
    }

    /**
     * Portrait窗口响应屏幕旋转
     *
     * @param portraitState 竖版窗口信息
     * @param toolbarState 工具栏信息
     * @param deviceOrientation 设备方向
     * @return portrait窗口信息
     */
    public PortraitDisplayState dodgeScreenRotation(
        PortraitDisplayState portraitState,
        CallToolbarState toolbarState,
        Orientation deviceOrientation) {
        Logger.debug(TAG, "dodgeScreenRotation portraitState is {0},toolbarState is {1},"
                + "deviceOrientation is {2}",
            portraitState,
            toolbarState,
            deviceOrientation);
        if (!isParameterValid(portraitState, toolbarState, deviceOrientation)) {
            return null;
        }

        // A vertical device orientation needs no side change, so it gives null, the same as
        // invalid input.
        if (isHorizontalEnabled(deviceOrientation)) {
            return rotatePortraitSide(portraitState, toolbarState);
        } else {
            return null;
        }
    }

    private PortraitDisplayState rotatePortraitSide(
        PortraitDisplayState portraitState, CallToolbarState toolbarState) {
        if (DodgeRuleTool.isAtSameSide(portraitState, toolbarState)) {
            PortraitDisplayState portraitDisplayState = portraitState.copy();
            Direction direction = portraitDisplayState.getDirection();
            // The portrait swaps to the side away from the toolbar; any direction other than LEFT
            // becomes LEFT.
            portraitDisplayState.setDirection(
                direction == Direction.LEFT ? Direction.RIGHT : Direction.LEFT);
            return portraitDisplayState;
        } else {
            return null;
        }
    }

    private boolean isHorizontalEnabled(Orientation deviceOrientation) {
        return mHorizontalEnable && deviceOrientation == Orientation.HORIZONTAL;
    }
}
