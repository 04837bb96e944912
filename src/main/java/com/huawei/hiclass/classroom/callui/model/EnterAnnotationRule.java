/*
 * Computes how the call toolbar and portrait move when annotation starts. evaluate first rejects
 * invalid states or a null orientation. It then acts only when the toolbar is expanded at the
 * bottom, in which case it always collapses the toolbar vertically on the left side. The portrait
 * moves only in the case set up by showOnRight, and otherwise its result field is null.
 */
package com.huawei.hiclass.classroom.callui.model;

import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.state.CallToolbarState;
import com.huawei.hiclass.videocallshare.state.PortraitDisplayState;
import com.huawei.hiclass.videocallshare.toolbar.constant.Direction;
import com.huawei.hiclass.videocallshare.toolbar.constant.Orientation;

/**
 * 进入批注规则类
 *
 */
public class EnterAnnotationRule {
    private static final String TAG = "EnterAnnotationRule";

    /**
     * Fixed at construction; only when it is true can the portrait be moved from LEFT to RIGHT.
     */
    private boolean showOnRight;

    public EnterAnnotationRule(boolean showOnRight) {
        this.showOnRight = showOnRight;
    }

    /**
     * 处理进入批注时人像和工具栏的调整逻辑
     *
     * @param portraitState 人像位置状态
     * @param toolbarState 工具栏位置状态
     * @param deviceOrientation 设备方向
     * @return 参数无效或评估不需要调整状态时，返回数据为null
     */
    public EnterAnnotationResult evaluate(PortraitDisplayState portraitState,
            CallToolbarState toolbarState, Orientation deviceOrientation) {
        if (!isParameterValid(portraitState, toolbarState, deviceOrientation)) {
            return null;
        }

        // Any toolbar that is collapsed or not at the bottom makes the whole evaluation return
        // null, so the portrait is not considered either.
        if (!isDownAndVisible(toolbarState)) {
            return null;
        }

        CallToolbarState newToolbarState = adjustToolbar(toolbarState);
        PortraitDisplayState newPortraitState =
            adjustPortrait(portraitState, deviceOrientation);

        return new EnterAnnotationResult(newPortraitState, newToolbarState);
    }

    private PortraitDisplayState adjustPortrait(PortraitDisplayState portraitState,
            Orientation deviceOrientation) {
        // All three conditions must hold: showOnRight, a HORIZONTAL device and a portrait on the
        // LEFT. A vertical device or a portrait already on the right yields null.
        if (this.showOnRight && deviceOrientation == Orientation.HORIZONTAL
            && portraitState.getDirection() == Direction.LEFT) {
            PortraitDisplayState newState = portraitState.copy();
            newState.setDirection(Direction.RIGHT);
            return newState;
        }
        return null;
    }

    private boolean isDownAndVisible(CallToolbarState toolbarState) {
        return toolbarState.getDirection() == Direction.DOWN && toolbarState.isExpanded();
    }

    private CallToolbarState adjustToolbar(CallToolbarState toolbarState) {
        CallToolbarState newToolbarState = toolbarState.copy();
        newToolbarState.setDirection(Direction.LEFT);
        newToolbarState.setExpanded(false);
        newToolbarState.setCollapseOrientation(Orientation.VERTICAL);
        return newToolbarState;
    }

    private boolean isParameterValid(PortraitDisplayState portraitState, CallToolbarState toolbarState,
            Orientation deviceOrientation) {
        if (!DodgeRuleTool.isPortraitStateValid(portraitState)) {
            Logger.debug(TAG, "isParameterValid portraitState is invalid");
            return false;
        }

        if (!DodgeRuleTool.isToolbarStateValid(toolbarState)) {
            Logger.debug(TAG, "isParameterValid callToolbarState is invalid");
            return false;
        }

        // Unlike the whiteboard rule, a null orientation is rejected here, because adjustPortrait
        // compares it against HORIZONTAL.
        if (deviceOrientation == null) {
            Logger.debug(TAG, "isParameterValid deviceOrientation is invalid");
            return false;
        }

        return true;
    }

    /**
     * 进入批注调整后的通话工具栏状态
     *
     */
    public static class EnterAnnotationResult {
        private PortraitDisplayState portraitState;

        private CallToolbarState toolbarState;

        public EnterAnnotationResult(PortraitDisplayState portraitState, CallToolbarState toolbarState) {
            this.portraitState = portraitState;
            this.toolbarState = toolbarState;
        }

        public PortraitDisplayState getPortraitState() {
            return portraitState;
        }

        public CallToolbarState getToolbarState() {
            return toolbarState;
        }
    }
}
