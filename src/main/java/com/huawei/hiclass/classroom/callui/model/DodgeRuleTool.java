package com.huawei.hiclass.classroom.callui.model;

import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.state.CallToolbarState;
import com.huawei.hiclass.videocallshare.state.PortraitDisplayState;
import com.huawei.hiclass.videocallshare.toolbar.constant.Direction;
import com.huawei.hiclass.videocallshare.toolbar.constant.Orientation;

/**
 * Tool class for dodge rule
 *
 */
public class DodgeRuleTool {
    /**
     * Check portrait state validity.
     *
     * @param portraitState the state of portrait display
     * @return boolean whether valid info
     */
    public static boolean isPortraitStateValid(PortraitDisplayState portraitState) {
        return portraitState != null && portraitState.getDirection() != null && portraitState.getLocation() != null;
    }

    /**
     * To judge whether it is true that the Call Toolbar stays horizontally to the bottom.
     *
     * @param callToolbarState the state of toolbar
     * @return boolean whether horizontal location
     */
    public static boolean isToolbarBottomHorizontal(CallToolbarState callToolbarState) {
        // A collapsed toolbar touches two edges picked by its direction: UP top and left, RIGHT
        // top and right, DOWN bottom and right, LEFT bottom and left. Its collapse orientation
        // picks which of those edges counts. An expanded toolbar counts only for its own
        // direction.
        if (isToolbarStateNull(callToolbarState)) {
            Logger.debug("DodgeRuleTool", "isCallToolbarBottomHorizontal callToolbarState is null");
            return false;
        }

        if (callToolbarState.getDirection() == Direction.DOWN) {
            if (callToolbarState.isExpanded()) {
                return true;
            }
            return callToolbarState.getCollapseOrientation() == Orientation.HORIZONTAL;
        }

        // A collapsed LEFT toolbar with horizontal orientation also lies along the bottom.
        return callToolbarState.getDirection() == Direction.LEFT
                && !callToolbarState.isExpanded() && callToolbarState.getCollapseOrientation() == Orientation.HORIZONTAL;
    }

    /**
     * To judge whether it is true that the Call Toolbar stays vertically at the left.
     *
     * @param callToolbarState the state of toolbar
     * @return boolean whether vertical location
     */
    public static boolean isToolbarLeftVertical(CallToolbarState callToolbarState) {
        if (isToolbarStateNull(callToolbarState)) {
            Logger.debug("DodgeRuleTool", "isCallToolbarLeftVertical callToolbarState is null");
            return false;
        }

        if (callToolbarState.getDirection() == Direction.LEFT) {
            if (callToolbarState.isExpanded()) {
                return true;
            }
            return callToolbarState.getCollapseOrientation() == Orientation.VERTICAL;
        }

        // A collapsed UP toolbar with vertical orientation also lies along the left.
        return callToolbarState.getDirection() == Direction.UP
                && !callToolbarState.isExpanded() && callToolbarState.getCollapseOrientation() == Orientation.VERTICAL;
    }

    /**
     * To judge whether it is true that the Call Toolbar stays vertically to the right.
     *
     * @param callToolbarState the state of toolbar
     * @return boolean whether vertical location
     */
    public static boolean isToolbarRightVertical(CallToolbarState callToolbarState) {
        if (isToolbarStateNull(callToolbarState)) {
            Logger.debug("DodgeRuleTool", "isCallToolbarRightVertical callToolbarState is null");
            return false;
        }

        if (callToolbarState.getDirection() == Direction.RIGHT) {
            if (callToolbarState.isExpanded()) {
                return true;
            }
            return callToolbarState.getCollapseOrientation() == Orientation.VERTICAL;
        }
        // A collapsed DOWN toolbar with vertical orientation also lies along the right.
        return callToolbarState.getDirection() == Direction.DOWN
                && !callToolbarState.isExpanded() && callToolbarState.getCollapseOrientation() == Orientation.VERTICAL;
    }

    /**
     * Unlike isToolbarStateValid, this does not check the location; these predicates read only
     * direction, expansion and orientation.
     */
    private static boolean isToolbarStateNull(CallToolbarState callToolbarState) {
        return callToolbarState == null || callToolbarState.getDirection() == null || callToolbarState.getCollapseOrientation()
                == null;
    }

    /**
     * To judge whether it is true that the Call Toolbar stays horizontally at the top.
     *
     * @param callToolbarState the state of toolbar
     * @return Boolean whether horizontal location
     */
    public static boolean isToolbarTopHorizontal(CallToolbarState callToolbarState) {
        if (isToolbarStateNull(callToolbarState)) {
            Logger.debug("DodgeRuleTool", "isCallToolbarTopHorizontal callToolbarState is null");
            return false;
        }

        if (callToolbarState.getDirection() == Direction.UP) {
            if (callToolbarState.isExpanded()) {
                return true;
            }

            return callToolbarState.getCollapseOrientation() == Orientation.HORIZONTAL;
        }

        // A collapsed RIGHT toolbar with horizontal orientation also lies along the top.
        return callToolbarState.getDirection() == Direction.RIGHT
                && !callToolbarState.isExpanded() && callToolbarState.getCollapseOrientation() == Orientation.HORIZONTAL;
    }

    /**
     * Check toolbar state validity.
     *
     * @param callToolbarState the state of toolbar
     * @return boolean whether valid info
     */
    public static boolean isToolbarStateValid(CallToolbarState callToolbarState) {
        return callToolbarState != null && callToolbarState.getLocation() != null && callToolbarState.getDirection() != null &&
                callToolbarState.getCollapseOrientation() != null;
    }

    /**
     * To judge whether it is true that Call portrait and toolbar stay at the same side.
     *
     * @param portraitDisplayState the state of portrait display
     * @param tempCallToolbarState the state of toolbar
     * @return boolean whether two part at same side
     */
    public static boolean isAtSameSide(PortraitDisplayState portraitDisplayState, CallToolbarState tempCallToolbarState) {
        if (!isPortraitStateValid(portraitDisplayState) || !isToolbarStateValid(tempCallToolbarState)) {
            Logger.debug("DodgeRuleTool", "isAtTheSameSide invalid parameter");
            return false;
        }

        // An expanded UP or DOWN toolbar resolves to null. A valid portrait always has a
        // direction, so such a toolbar is never on its side.
        return portraitDisplayState.getDirection() == resolveSideDirection(tempCallToolbarState);
    }

    private static Direction resolveSideDirection(CallToolbarState tempCallToolbarState) {
        Direction direction = tempCallToolbarState.getDirection();
        if (tempCallToolbarState.isExpanded()) {
            if (direction == Direction.UP || direction == Direction.DOWN) {
                return null;
            }
            return direction;
        }

        // Collapsed UP and LEFT count as the left side and RIGHT and DOWN as the right, matching
        // the corner pairs used by the edge checks.
        if (direction == Direction.UP || direction == Direction.LEFT) {
            return Direction.LEFT;
        }

        return Direction.RIGHT;
    }
}
