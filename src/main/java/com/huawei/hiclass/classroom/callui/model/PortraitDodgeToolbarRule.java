/*
 * Decides how the portrait window reacts when the call toolbar changes state. It returns a new or
 * changed PortraitDisplayState, or null when no change applies. responseToolbarMove is the only
 * entry point. It validates the inputs, then sends a collapsed new toolbar state to
 * dodgeAfterExpand and an expanded one to selectDodgeStrategy. In every method the LayoutPair's
 * portrait layout is read as the toolbar's previous state and its landscape layout as the new
 * state. When horizontal mode is on and the device is horizontal, dodging swaps the portrait's
 * side instead of moving it vertically.
 */
package com.huawei.hiclass.classroom.callui.model;

import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.portraitmove.DirectionMapper;
import com.huawei.hiclass.videocallshare.state.CallToolbarState;
import com.huawei.hiclass.videocallshare.state.PortraitDisplayState;
import com.huawei.hiclass.videocallshare.state.Rectangle;
import com.huawei.hiclass.videocallshare.toolbar.constant.CallToolbarStateChangeType;
import com.huawei.hiclass.videocallshare.toolbar.constant.Direction;
import com.huawei.hiclass.videocallshare.toolbar.constant.Orientation;
import com.huawei.hiclass.videocallshare.toolbar.entity.IndexedLayoutPair;
import com.huawei.hiclass.videocallshare.toolbar.entity.LayoutPair;

public class PortraitDodgeToolbarRule {
    private static final String TAG = "PortraitDodgeToolbarRule";

    /**
     * Set once in the constructor and read only by isHorizontalEnabled; when false, the portrait
     * is never flipped, whatever the device orientation.
     */
    private boolean mHorizontalEnable;

    public PortraitDodgeToolbarRule(boolean horizontalEnable) {
        mHorizontalEnable = horizontalEnable;
    }

    /**
     * Returns false and logs on any null argument, an invalid portrait state, or an invalid
     * previous or new toolbar layout. The change type only has to be non-null here; unknown types
     * are handled later in getPushPortraitDirection.
     */
    private boolean isParameterValid(
        PortraitDisplayState portraitState,
        CallToolbarStateChangeType toolbarStateChangeType,
        LayoutPair toolbarStateChangeEntity,
        Orientation deviceOrientation) {
        if (portraitState == null
            || toolbarStateChangeType == null
            || toolbarStateChangeEntity == null
            || deviceOrientation == null) {
            Logger.debug(TAG, "checkParameter invalid parameter");
            return false;
        }

        if (!DodgeRuleTool.isPortraitStateValid(portraitState)) {
            Logger.debug(TAG, "checkParameter invalid portraitState");
            return false;
        }

        if (!DodgeRuleTool.isToolbarStateValid(toolbarStateChangeEntity.getPortraitLayout())) {
            Logger.debug(TAG, "checkParameter invalid old toolbar state");
            return false;
        }

        if (!DodgeRuleTool.isToolbarStateValid(toolbarStateChangeEntity.getLandscapeLayout())) {
            Logger.debug(TAG, "checkParameter invalid new toolbar state");
            return false;
        }
        return true;
    }

    private PortraitDisplayState selectDodgeStrategy(
        PortraitDisplayState portraitState,
        CallToolbarStateChangeType toolbarStateChangeType,
        LayoutPair toolbarStateChangeEntity,
        Orientation deviceOrientation) {
        // The expanded toolbar has landed on a side other than the portrait's, so there is nothing
        // to push; the only option left is to re-expand the portrait.
        if (toolbarStateChangeEntity.getLandscapeLayout().getDirection() != portraitState.getDirection()) {
            return expandPortrait(portraitState, toolbarStateChangeEntity);
        }
        return applyDodge(portraitState, toolbarStateChangeType, toolbarStateChangeEntity, deviceOrientation);
    }

    private PortraitDisplayState applyDodge(
        PortraitDisplayState portraitState,
        CallToolbarStateChangeType toolbarStateChangeType,
        LayoutPair toolbarStateChangeEntity,
        Orientation deviceOrientation) {
        // Flipping to the other side takes precedence over a vertical push when horizontal mode
        // applies.
        if (isHorizontalEnabled(deviceOrientation)) {
            return flipPortraitSide(portraitState);
        }
        Direction pushPortraitDirection = getPushPortraitDirection(
            portraitState, toolbarStateChangeType, toolbarStateChangeEntity);
        return applyPushDirection(portraitState, pushPortraitDirection, toolbarStateChangeEntity);
    }

    /**
     * 响应CallToolbar发生的变化，根据移动，收起、展开等操作，选择Portrait变化的策略
     *
     * @param portraitState 竖版窗口信息
     * @param toolbarStateChangeType 工具栏变化类型
     * @param toolbarStateChangeEntity 工具栏变化实体
     * @param deviceOrientation 设备方向(横屏、竖屏)
     * @return portrait窗口信息
     */
    public PortraitDisplayState responseToolbarMove(
        PortraitDisplayState portraitState,
        CallToolbarStateChangeType toolbarStateChangeType,
        LayoutPair toolbarStateChangeEntity,
        Orientation deviceOrientation) {
        // Invalid input yields null, the same value the other paths return when the portrait
        // should stay as it is.
        if (!isParameterValid(
            portraitState,
            toolbarStateChangeType,
            toolbarStateChangeEntity,
            deviceOrientation)) {
            return null;
        }
        Logger.debug(TAG, "responseCallToolbarMove portraitState: {0}", portraitState);
        Logger.debug(
            TAG,
            "responseCallToolbarMove oldToolbarState: {0}",
            toolbarStateChangeEntity.getPortraitLayout());
        Logger.debug(
            TAG,
            "responseCallToolbarMove newToolbarState: {0}",
            toolbarStateChangeEntity.getLandscapeLayout());
        Logger.debug(
            TAG, "responseCallToolbarMove toolbarStateChangeType: {0}", toolbarStateChangeType);
        // A collapsed new toolbar state frees space, so the portrait may re-expand and then only
        // has to dodge the small collapsed toolbar.
        if (!toolbarStateChangeEntity.getLandscapeLayout().isExpanded()) {
            return dodgeAfterExpand(portraitState, toolbarStateChangeEntity, deviceOrientation);
        }
        return selectDodgeStrategy(
            portraitState, toolbarStateChangeType, toolbarStateChangeEntity, deviceOrientation);
    }

    private PortraitDisplayState expandPortrait(
        PortraitDisplayState portraitState, LayoutPair toolbarStateChangeEntity) {
        return triggerPortraitAutoExpand(portraitState, toolbarStateChangeEntity);
    }

    private PortraitDisplayState triggerPortraitAutoExpand(
        PortraitDisplayState portraitState, LayoutPair toolbarStateChangeEntity) {
        // A portrait the user collapsed stays collapsed; auto-expand only restores a portrait that
        // the user left expanded.
        if (!portraitState.isUserExpand()) {
            Logger.info(TAG, "triggerPortraitAutoExpand user collapse portrait");
            return null;
        }

        boolean oldExpand = toolbarStateChangeEntity.getPortraitLayout().isExpanded();
        Direction oldDirection = toolbarStateChangeEntity.getPortraitLayout().getDirection();
        Direction direction = portraitState.getDirection();
        // Re-expanding only makes sense when the previous toolbar state was expanded on the
        // portrait's own side, which is the case where it had been taking the portrait's space.
        if (!oldExpand || oldDirection != direction) {
            Logger.info(
                TAG,
                "triggerPortraitAutoExpand toolbar not expand or at portrait side. "
                + "old expand: {0} old direction: {1}",
                oldExpand,
                oldDirection);
            return null;
        }

        // Works on a copy, so the caller's state is not changed by this path.
        PortraitDisplayState newPortraitState = portraitState.copy();
        newPortraitState.setExpand(true);
        return newPortraitState;
    }

    private Direction getUserMoveReleaseDirection(
        PortraitDisplayState portraitState, LayoutPair toolbarStateChangeEntity) {
        // Only an IndexedLayoutPair carries the release index, which is compared with the
        // portrait's vertical centre. For example, with y=100 and height 200 the centre is 200:
        // index 150 pushes DOWN, index 250 pushes UP. Any other LayoutPair gives null, so no push
        // happens.
        if (toolbarStateChangeEntity instanceof IndexedLayoutPair indexedLayoutPair) {
            int portraitY = portraitState.getLocation().getLocationY()
                + portraitState.getLocation().getHeight() / 2;
            if (indexedLayoutPair.getIndex() < portraitY) {
                return Direction.DOWN;
            } else {
                return Direction.UP;
            }
        } else {
            Logger.warn(
                TAG, "getPushPortraitDirectionByToolbarUserMoveRelease invalid toolbar change entity");
            return null;
        }
    }

    private PortraitDisplayState dodgeAfterExpand(
        PortraitDisplayState portraitState,
        LayoutPair toolbarStateChangeEntity,
        Orientation deviceOrientation) {
        // expandedState keeps the auto-expand result, which may be null. The dodge check runs on
        // the expanded copy if there is one, otherwise on the original. Note that
        // dealToolbarCollapseAndOverlayPortrait changes the location of the state it is given, so
        // when there is no auto-expand the caller's portraitState is moved in place.
        PortraitDisplayState portraitDisplayState =
            triggerPortraitAutoExpand(portraitState, toolbarStateChangeEntity);
        PortraitDisplayState expandedState = portraitDisplayState;
        if (portraitDisplayState == null) {
            portraitDisplayState = portraitState;
        }
        PortraitDisplayState dodgedState = dealToolbarCollapseAndOverlayPortrait(
            portraitDisplayState, toolbarStateChangeEntity.getLandscapeLayout(), deviceOrientation);
        // A dodge result wins. Otherwise the expanded copy is returned, or null when neither step
        // applied.
        return dodgedState == null ? expandedState : dodgedState;
    }

    private Direction getPushPortraitDirection(
        PortraitDisplayState portraitState,
        CallToolbarStateChangeType toolbarStateChangeType,
        LayoutPair toolbarStateChangeEntity) {
        // A TIME_LIMIT change never pushes the portrait; the null direction makes
        // applyPushDirection return null.
        if (toolbarStateChangeType == CallToolbarStateChangeType.TIME_LIMIT) {
            Logger.warn(TAG, "getPushPortraitDirection invalid toolbar move type: TIME_LIMIT");
            return null;
        } else if (toolbarStateChangeType == CallToolbarStateChangeType.CLICK_BUTTON) {
            Direction expandDirection = getToolbarClickExpandDirection(toolbarStateChangeEntity);
            // Only a vertical expansion can push the portrait, so LEFT, RIGHT or a null result
            // from getToolbarClickExpandDirection all give null.
            if (expandDirection != Direction.UP && expandDirection != Direction.DOWN) {
                Logger.warn(
                    TAG,
                    "getPushPortraitDirection invalid tool bar expand direction: {0}",
                    expandDirection);
                return null;
            }
            return expandDirection;
        } else if (toolbarStateChangeType == CallToolbarStateChangeType.USER_MOVE) {
            return getUserMoveReleaseDirection(portraitState, toolbarStateChangeEntity);
        } else if (toolbarStateChangeType == CallToolbarStateChangeType.SCENE_REPEL_RULE) {
            return getSceneRepelDirection(portraitState, toolbarStateChangeEntity);
        }
        // Any change type not handled above gives no push direction.
        return null;
    }

    private PortraitDisplayState applyPushDirection(
        PortraitDisplayState portraitState,
        Direction pushPortraitDirection,
        LayoutPair toolbarStateChangeEntity) {
        if (pushPortraitDirection == null) {
            return null;
        }

        // The pushed portrait is returned collapsed, whether or not it was expanded before.
        PortraitDisplayState portraitDisplayState = portraitState.copy();
        // 工具栏展开时推动竖版窗口默认收起
        portraitDisplayState.setExpand(false);

        // For UP, the portrait's top is moved to at most the toolbar's new top. For example,
        // toolbar y=400 and portrait y=500 give 400, while portrait y=300 stays at 300.
        if (pushPortraitDirection == Direction.UP) {
            int locationY = Math.min(
                toolbarStateChangeEntity.getLandscapeLayout().getLocation().getLocationY(),
                portraitDisplayState.getLocation().getLocationY());
            portraitDisplayState.getLocation().setLocationY(locationY);
            return portraitDisplayState;
        } else if (pushPortraitDirection == Direction.DOWN) {
            // For DOWN, the portrait's top is moved to at least the toolbar's new bottom. For
            // example, toolbar y=400 with height 80 gives 480, so portrait y=300 becomes 480 and
            // portrait y=600 stays at 600.
            int locationY = Math.max(
                toolbarStateChangeEntity.getLandscapeLayout().getLocation().getLocationY()
                    + toolbarStateChangeEntity.getLandscapeLayout().getLocation().getHeight(),
                portraitDisplayState.getLocation().getLocationY());
            portraitDisplayState.getLocation().setLocationY(locationY);
            return portraitDisplayState;
        } else {
            return null;
        }
    }

    private Direction getToolbarClickExpandDirection(LayoutPair toolbarStateChangeEntity) {
        boolean oldExpand = toolbarStateChangeEntity.getPortraitLayout().isExpanded();
        boolean newExpand = toolbarStateChangeEntity.getLandscapeLayout().isExpanded();
        // A click only counts as an expansion when the toolbar goes from collapsed to expanded;
        // any other pair of states gives null.
        if (oldExpand || !newExpand) {
            Logger.debug(
                TAG,
                "getToolbarClickExpandDirection invalid toolbar move scene oldExpand: {0}, newExpand: {1}",
                oldExpand,
                newExpand);
            return null;
        }

        Direction oldToolbarDirection = toolbarStateChangeEntity.getPortraitLayout().getDirection();
        Direction newToolbarDirection =
            toolbarStateChangeEntity.getLandscapeLayout().getDirection();
        // The expand direction is worked out by DirectionMapper from the previous direction, the
        // previous collapse orientation and the new direction.
        return DirectionMapper.nextDirection(
            oldToolbarDirection,
            toolbarStateChangeEntity.getPortraitLayout().getCollapseOrientation(),
            newToolbarDirection);
    }

    private Direction getSceneRepelDirection(
        PortraitDisplayState portraitState, LayoutPair toolbarStateChangeEntity) {
        Rectangle toolbarRect = toolbarStateChangeEntity.getLandscapeLayout().getLocation();
        // The portrait is pushed away from the toolbar by comparing vertical centres, using
        // integer halves of the heights. For example, toolbar 400+80/2=440 and portrait
        // 100+200/2=200 give UP; equal centres give DOWN.
        int toolbarCenterPoint = toolbarRect.getLocationY() + toolbarRect.getHeight() / 2;
        Rectangle portraitRect = portraitState.getLocation();
        int portraitCenterPoint = portraitRect.getLocationY() + portraitRect.getHeight() / 2;
        if (portraitCenterPoint < toolbarCenterPoint) {
            return Direction.UP;
        } else {
            return Direction.DOWN;
        }
    }

    private PortraitDisplayState dealToolbarCollapseAndOverlayPortrait(
        PortraitDisplayState portraitState,
        CallToolbarState toolbarState,
        Orientation deviceOrientation) {
        // Only a collapsed toolbar on the portrait's own side needs handling; in any other case
        // null tells dodgeAfterExpand to fall back to the expanded state.
        if (!isCollapseToolbarAndPortraitAtSameSide(portraitState, toolbarState)) {
            Logger.debug(
                TAG, "dealToolbarCollapseAndOverlayPortrait collapse toolbar and portrait not at the same side");
            return null;
        }

        // In horizontal mode the portrait swaps sides as a copy, and its location is left
        // unchanged.
        if (isHorizontalEnabled(deviceOrientation)) {
            return flipPortraitSide(portraitState);
        }

        Direction toolbarDirection = toolbarState.getDirection();
        // UP and RIGHT are the collapsed upper-corner states that ToolbarMoveRule produces, so the
        // portrait's top goes to at least the toolbar's bottom. DOWN and LEFT are the lower
        // corners, so the portrait's top goes to at most the toolbar's top. This changes
        // portraitState's location in place.
        if (toolbarDirection == Direction.UP || toolbarDirection == Direction.RIGHT) {
            int locationY = Math.max(
                portraitState.getLocation().getLocationY(),
                toolbarState.getLocation().getLocationY() + toolbarState.getLocation().getHeight());
            portraitState.getLocation().setLocationY(locationY);
        } else if (toolbarDirection == Direction.DOWN || toolbarDirection == Direction.LEFT) {
            int locationY = Math.min(
                portraitState.getLocation().getLocationY(), toolbarState.getLocation().getLocationY());
            portraitState.getLocation().setLocationY(locationY);
        }
        return portraitState;
    }

    private boolean isCollapseToolbarAndPortraitAtSameSide(
        PortraitDisplayState portraitState, CallToolbarState toolbarState) {
        Direction portraitDirection = portraitState.getDirection();
        Direction toolbarDirection = toolbarState.getDirection();
        // The pairs match ToolbarMoveRule's collapsed corners: UP and LEFT lie on the left edge,
        // RIGHT and DOWN on the right edge.
        if (portraitDirection == Direction.LEFT) {
            return (toolbarDirection == Direction.UP || toolbarDirection == Direction.LEFT);
        } else if (portraitDirection == Direction.RIGHT) {
            return (toolbarDirection == Direction.RIGHT || toolbarDirection == Direction.DOWN);
        } else {
            Logger.warn(
                TAG,
                "isCollapseToolbarAndPortraitAtSameSide invalid direction. portrait: {0},"
                + " toolbar: {1}",
                portraitDirection,
                toolbarDirection);
            return false;
        }
    }

    private PortraitDisplayState flipPortraitSide(PortraitDisplayState portraitState) {
        Direction direction = portraitState.getDirection();
        PortraitDisplayState portraitDisplayState = portraitState.copy();
        // Any direction other than LEFT, including UP or DOWN, becomes LEFT.
        portraitDisplayState.setDirection(direction == Direction.LEFT ? Direction.RIGHT : Direction.LEFT);
        return portraitDisplayState;
    }

    private boolean isHorizontalEnabled(Orientation deviceOrientation) {
        // Both the constructor flag and a HORIZONTAL device orientation are required.
        return mHorizontalEnable && deviceOrientation == Orientation.HORIZONTAL;
    }
}
