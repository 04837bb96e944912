package com.huawei.hiclass.classroom.callui.model;

import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.state.CallToolbarState;
import com.huawei.hiclass.videocallshare.state.PortraitDisplayState;
import com.huawei.hiclass.videocallshare.state.Rectangle;

/**
 * Find an invalid location and collapse toolbar and portrait
 * Proceed to handle the issue of the toolbar and portrait obscuring the interactive point
 * during real-time annotation.
 *
 */
public class AnnotationDodgeRule {
    private boolean checkParameters(PortraitDisplayState tempPortraitState,
                                    CallToolbarState tempCallToolbarState, int worldX, int worldY) {
        if (!DodgeRuleTool.isPortraitStateValid(tempPortraitState)) {
            Logger.debug("DodgeAnnotationRule", "checkParameter invalid portraitState");
            return false;
        }

        if (!DodgeRuleTool.isToolbarStateValid(tempCallToolbarState)) {
            Logger.debug("DodgeAnnotationRule", "checkParameter invalid toolbarState");
            return false;
        }

        // Only negative coordinates are rejected; zero is a valid point.
        if (worldX < 0 || worldY < 0) {
            Logger.debug("DodgeAnnotationRule", "checkParameter invalid write location");
            return false;
        }

        return true;
    }

    /**
     * Get dodged toolbar and portrait state
     *
     * @param portraitState portrait display status
     * @param callToolbarState toolbar display status
     * @param x coordinate on window event point triggered
     * @param y coordinate on window event point triggered
     * @return DodgeResult result final state
     */
    public DodgeResult dodge(PortraitDisplayState portraitState, CallToolbarState callToolbarState, int x, int y) {
        // Returns null on invalid input. In the result, a null part means that part stays as it
        // is.
        if (!checkParameters(portraitState, callToolbarState, x, y)) {
            return null;
        }

        // The portrait is reported only if it was expanded and the point lies on it; both the
        // expand and user-expand flags are then cleared.
        PortraitDisplayState portraitDisplayState = portraitState.isExpand() ? portraitState.copy() : null;

        if (portraitDisplayState != null &&
                isPointInBounds(portraitDisplayState.getLocation(), x, y)) {
            portraitDisplayState.setExpand(false);
            portraitDisplayState.setUserExpand(false);
        } else {
            portraitDisplayState = null;
        }

        // The toolbar is collapsed only if it was expanded and the point lies within its bounds;
        // collapse can still return null.
        CallToolbarState callToolbarStateCollapsed = callToolbarState.isExpanded() ? callToolbarState.copy() : null;

        callToolbarStateCollapsed = callToolbarStateCollapsed != null
                && isPointInBounds(callToolbarState.getLocation(), x, y) ? ToolbarCollapseRule.collapse(
                        callToolbarStateCollapsed) : null;

        return new DodgeResult(portraitDisplayState, callToolbarStateCollapsed);
    }

    /**
     * Edges are inclusive: left 100 and width 50 cover x from 100 to 150.
     */
    private boolean isPointInBounds(Rectangle location, int x, int y) {
        int top = location.getLocationY();
        int bottom = top + location.getHeight();
        int left = location.getLocationX();
        int right = left + location.getWidth();

        return x >= left && x <= right && y >= top && y <= bottom;
    }

    /**
     * Dodge result which can hold toolbar and portrait obtained data state.
     */
    public static class DodgeResult {
        /**
         * Either state may be null when that part is left unchanged.
         */
        private PortraitDisplayState portraitState;

        private CallToolbarState toolbarState;

        public DodgeResult(PortraitDisplayState portraitState, CallToolbarState toolbarState) {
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
