/*
 * Works out where the video portrait and the call toolbar should move when the whiteboard opens,
 * is dragged or changes size, so that they stay clear of it. dodge validates the inputs and
 * refreshes the operation flags from the whiteboard state. It then checks whether the rule is
 * active and sends copies of both states to a handler chosen by the whiteboard's operator state.
 * The handlers branch on isPad. The fields whiteboardOperated, portraitOperated and
 * toolbarOperated persist across calls: OPEN and CLOSE reset them, and onPortraitOperated and
 * onToolbarOperated set the user flags between calls. A null result, or a null field in
 * DodgeResult, means that element is not adjusted.
 */
package com.huawei.hiclass.classroom.callui.model;

import com.huawei.hiclass.classroom.state.OperatorStateInfo;
import com.huawei.hiclass.classroom.state.WhiteboardLocation;
import com.huawei.hiclass.classroom.whiteboard.constant.WhiteboardOperatorState;
import com.huawei.hiclass.classroom.whiteboard.constant.WhiteboardSizeMode;
import com.huawei.hiclass.common.ui.utils.NavigationBarUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.portraitmove.EdgeSnapper;
import com.huawei.hiclass.videocallshare.state.CallToolbarState;
import com.huawei.hiclass.videocallshare.state.PortraitDisplayState;
import com.huawei.hiclass.videocallshare.toolbar.constant.Direction;
import com.huawei.hiclass.videocallshare.toolbar.constant.Orientation;

import java.text.MessageFormat;

/**
 * 闪避白板避让规则类
 *
 */
public class DodgeWhiteboardRule {
    private static final String TAG = "DodgeWhiteboardRule";

    /**
     * Set to true only by an OPEN state and cleared by CLOSE; while it is false, isRuleActive
     * makes every dodge call return null.
     */
    private boolean whiteboardOperated;

    /**
     * Set by onToolbarOperated and cleared on each OPEN or CLOSE; while set, drag handling leaves
     * the toolbar alone.
     */
    private boolean toolbarOperated;

    /**
     * Set by onPortraitOperated and cleared on each OPEN or CLOSE; while set, drag handling leaves
     * the portrait alone.
     */
    private boolean portraitOperated;

    /**
     * Chooses between the tablet path and the phone path; on tablets, drag and size changes yield
     * no result and opening always docks both elements to a side.
     */
    private boolean isPad;

    public DodgeWhiteboardRule(boolean isPad) {
        this.isPad = isPad;
    }

    /**
     * 白板状态改变的判断逻辑
     *
     * @param portraitState 人像状态
     * @param toolbarState 工具栏状态
     * @param operatorStateInfo  白板信息
     * @param deviceOrientation  设备方向
     * @return 参数无效或窗口不需要做调整时，返回数据为null
     */
    public DodgeResult dodge(PortraitDisplayState portraitState, CallToolbarState toolbarState,
        DodgeRuleInput operatorStateInfo, Orientation deviceOrientation) {
        if (!checkParameters(portraitState, toolbarState, operatorStateInfo, deviceOrientation)) {
            Logger.debug(TAG, "responseWhiteboardStateChange invalid parameter");
            return null;
        }
        WhiteboardOperatorState operatorState =
            operatorStateInfo.getWhiteboardState().getOperatorState();
        // The flags must be updated before isRuleActive, so an OPEN call activates the rule within
        // the same call. A CLOSE clears whiteboardOperated first, so a close never reaches
        // dispatchByState and always returns null.
        updateFlags(operatorState);

        if (!isRuleActive(operatorStateInfo)) {
            Logger.debug(TAG, "responseWhiteboardStateChange rule is not active");
            return null;
        }
        // The handlers receive copy() results rather than the caller's state objects, and they
        // call copy() again before changing anything.
        return dispatchByState(portraitState.copy(),
            toolbarState.copy(), operatorStateInfo, deviceOrientation);
    }

    /**
     * 校验入参是否有效
     * @param portraitState 人像位置状态
     * @param toolbarState 工具栏位置状态
     * @param operatorStateInfo 规则输入
     * @param deviceOrientation 设备方向，为空时只记录日志
     * @return  人像、工具栏和白板数据都有效时则为true，否则为false
     */
    private boolean checkParameters(PortraitDisplayState portraitState, CallToolbarState toolbarState,
        DodgeRuleInput operatorStateInfo, Orientation deviceOrientation) {
        if (!DodgeRuleTool.isPortraitStateValid(portraitState)) {
            Logger.debug(TAG, "checkParameter invalid portraitState");
            return false;
        }

        if (!DodgeRuleTool.isToolbarStateValid(toolbarState)) {
            Logger.debug(TAG, "checkParameter invalid toolbar state");
            return false;
        }

        if (!isWhiteboardValid(operatorStateInfo)) {
            Logger.debug(TAG, "checkParameter invalid whiteboard data");
            return false;
        }

        // A null orientation is only logged here, not rejected. On a tablet it then fails the
        // HORIZONTAL test in dodgeWhenEnter, so the portrait docks LEFT.
        if (deviceOrientation == null) {
            Logger.debug(TAG, "checkParameter deviceOrientation is null");
        }
        return true;
    }

    /**
     * Accepts only the OPEN, CLOSE, DRAG and SIZE_CHANGE states. A null operator state falls
     * through to false, which is why updateFlags can later switch on it without a null check.
     */
    private boolean isWhiteboardValid(DodgeRuleInput operatorInfo) {
        OperatorStateInfo whiteboardState = operatorInfo.getWhiteboardState();
        if (whiteboardState == null) {
            return false;
        }
        WhiteboardOperatorState whiteboardOperatorState = whiteboardState.getOperatorState();
        if (whiteboardOperatorState == WhiteboardOperatorState.OPEN ||
            whiteboardOperatorState == WhiteboardOperatorState.CLOSE) {
            return true;
        } else if (whiteboardOperatorState == WhiteboardOperatorState.DRAG) {
            return isDragValid(operatorInfo);
        } else if (whiteboardOperatorState == WhiteboardOperatorState.SIZE_CHANGE) {
            return hasSizeMode(operatorInfo);
        }
        return false;
    }

    private boolean hasSizeMode(DodgeRuleInput operatorInfo) {
        return operatorInfo.getSizeMode() != null;
    }

    /**
     * A drag needs a size mode. In MIDDLE mode it also needs the whiteboard location, because
     * getPortraitStateOnDrag and getToolbarStateOnDrag read its left and right edges.
     */
    private boolean isDragValid(DodgeRuleInput operatorInfo) {
        WhiteboardSizeMode sizeMode = operatorInfo.getSizeMode();
        if (sizeMode == null) {
            return false;
        }
        return sizeMode == WhiteboardSizeMode.MIDDLE ?
            operatorInfo.getToolbarState() != null : true;
    }

    /**
     * 判断当前是否需要执行避让规则
     *
     * @return true表示需要避让处理，false表示不需要避让
     */
    private boolean isRuleActive(DodgeRuleInput dodgeRuleInput) {
        if (!whiteboardOperated) {
            return false;
        }
        // With both flags set, only SIZE_CHANGE to MAX passes. For example, OPEN and then a user
        // drag of both elements makes a DRAG call return null, while a later SIZE_CHANGE with MAX
        // still docks them.
        if (portraitOperated && toolbarOperated) {
            // 用户既操作了工具栏，又操作了人像，白板进入全屏以后才进入避让逻辑
            WhiteboardOperatorState operatorState = dodgeRuleInput.getWhiteboardState().getOperatorState();
            WhiteboardSizeMode sizeMode = dodgeRuleInput.getSizeMode();
            return operatorState == WhiteboardOperatorState.SIZE_CHANGE &&
                sizeMode == WhiteboardSizeMode.MAX;
        }
        return true;
    }

    /**
     * OPEN starts a fresh session with no user operations recorded, and CLOSE ends it. DRAG and
     * SIZE_CHANGE keep the flags so that earlier user operations still count.
     */
    private void updateFlags(WhiteboardOperatorState operatorState) {
        switch (operatorState) {
            case OPEN:
                setFlags(true, false, false);
                break;
            case CLOSE:
                setFlags(false, false, false);
                break;
            default:
                break;
        }
    }

    private void setFlags(boolean whiteboardOperated, boolean portraitOperated, boolean toolbarOperated) {
        this.whiteboardOperated = whiteboardOperated;
        this.portraitOperated = portraitOperated;
        this.toolbarOperated = toolbarOperated;
    }

    /**
     * 闪避结果类
     *
     */
    public static class DodgeResult {
        /**
         * Null when the rule leaves the portrait unchanged, as from getPortraitStateOnEnter when
         * the portrait is on the other side.
         */
        private PortraitDisplayState portraitState;

        private CallToolbarState toolbarState;

        /**
         * True only for results built by dodgeToSide; every other constructor call uses the
         * two-argument form, which passes false.
         */
        private boolean fullScreen;

        public DodgeResult(PortraitDisplayState portraitState, CallToolbarState toolbarState) {
            this(portraitState, toolbarState, false);
        }

        public DodgeResult(PortraitDisplayState portraitState, CallToolbarState toolbarState,
            boolean fullScreen) {
            this.portraitState = portraitState;
            this.toolbarState = toolbarState;
            this.fullScreen = fullScreen;
        }

        public PortraitDisplayState getPortraitState() {
            return portraitState;
        }

        public CallToolbarState getToolbarState() {
            return toolbarState;
        }

        public boolean isFullScreen() {
            return fullScreen;
        }

        @Override
        public String toString() {
            return MessageFormat.format("DodgeWhiteboardResult: portraitState={0}, "
                    + "toolbarState={1}, isWhiteboardFullScreen={2}", portraitState, toolbarState, fullScreen);
        }
    }

    /**
     * 白板评估入参
     */
    public static class DodgeRuleInput {
        private OperatorStateInfo whiteboardState;
        private WhiteboardSizeMode sizeMode;
        /**
         * Although named toolbarState, this holds the whiteboard's WhiteboardLocation, and its
         * left and right edges are what the overlap checks compare against.
         */
        private WhiteboardLocation toolbarState;

        public DodgeRuleInput(OperatorStateInfo whiteboardState, WhiteboardSizeMode sizeMode,
            WhiteboardLocation toolbarState) {
            this.whiteboardState = whiteboardState;
            this.sizeMode = sizeMode;
            this.toolbarState = toolbarState;
        }

        public WhiteboardLocation getToolbarState() {
            return toolbarState;
        }

        public WhiteboardSizeMode getSizeMode() {
            return sizeMode;
        }

        public OperatorStateInfo getWhiteboardState() {
            return whiteboardState;
        }
    }

    /**
     * 用户操作了工具栏
     */
    public void onToolbarOperated() {
        Logger.debug(TAG, "userOperateToolbar");
        // Takes effect from the next dodge call until the next OPEN or CLOSE resets it.
        this.toolbarOperated = true;
    }

    /**
     * 用户操作了人像
     */
    public void onPortraitOperated() {
        Logger.debug(TAG, "userOperatePortrait");
        this.portraitOperated = true;
    }

    private DodgeResult dispatchByState(PortraitDisplayState portraitState, CallToolbarState toolbarState,
        DodgeRuleInput dodgeRuleInput, Orientation orientation) {
        // CLOSE cannot reach this switch because isRuleActive rejects it, so the default branch is
        // not reached through dodge.
        switch (dodgeRuleInput.getWhiteboardState().getOperatorState()) {
            case OPEN:
                return dodgeWhenEnter(portraitState, toolbarState, dodgeRuleInput, orientation);
            case DRAG:
                return dodgeWhenDrag(portraitState, toolbarState, dodgeRuleInput, orientation);
            case SIZE_CHANGE:
                return dodgeWhenSizeChange(portraitState, toolbarState, dodgeRuleInput);
            default:
                Logger.warn(TAG, "dodgeWhiteboard invalid whiteboard runtime state");
                return null;
        }
    }

    private DodgeResult dodgeWhenEnter(PortraitDisplayState portraitState, CallToolbarState toolbarState,
        DodgeRuleInput input, Orientation deviceOrientation) {
        // A horizontal tablet docks the portrait RIGHT and any other orientation docks it LEFT,
        // while dodgeToSide always sends the toolbar LEFT.
        if (isPad) {
            return dodgeToSide(portraitState, toolbarState,
                deviceOrientation == Orientation.HORIZONTAL ? Direction.RIGHT : Direction.LEFT);
        } else {
            boolean isWhiteboardOnRight = isToolbarOverlapping(input.getToolbarState());
            Logger.debug(TAG, "dodgeWhiteboardWhenEnterWhiteboard isWhiteboardOnRight: " +
                "{0}", isWhiteboardOnRight);

            PortraitDisplayState newPortraitState = getPortraitStateOnEnter(portraitState, toolbarState,
                isWhiteboardOnRight);
            CallToolbarState newToolbarState = getToolbarStateOnEnter(toolbarState,
                isWhiteboardOnRight);
            return new DodgeResult(newPortraitState, newToolbarState);
        }
    }

    private boolean isToolbarOverlapping(WhiteboardLocation toolbarState) {
        // Compares the whiteboard's horizontal midpoint with half the screen width by using left +
        // right > width. For example, left 600, right 1000 and width 1200 give 1600 > 1200, so the
        // whiteboard counts as on the right.
        int screenWidth = NavigationBarUtils.getScreenWidth(ApplicationUtil.getApplication());
        // 是否在右侧
        return toolbarState.getLeft() + toolbarState.getRight() > screenWidth;
    }

    private PortraitDisplayState getPortraitStateOnEnter(PortraitDisplayState portraitState,
        CallToolbarState toolbarState, boolean isWhiteboardOnRight) {
        Direction portraitDirection = portraitState.getDirection();
        boolean isOnTheSameSide = isOnSameSide(portraitDirection, isWhiteboardOnRight);
        Logger.debug(TAG, "getPortraitStateWhenEnterWhiteboardOnTablet isOnTheSameSide: {0}",
            isOnTheSameSide);
        if (!isOnTheSameSide) {
            return null;
        }
        PortraitDisplayState newState = portraitState.copy();
        // The portrait flips to the side away from the whiteboard, LEFT to RIGHT or RIGHT to LEFT.
        Direction adjustedDirection = portraitDirection == Direction.LEFT ? Direction.RIGHT : Direction.LEFT;
        newState.setDirection(adjustedDirection);
        // If the expanded toolbar already sits on the side the portrait moves to, the portrait is
        // collapsed to share that side.
        if (toolbarState.getDirection() == adjustedDirection && toolbarState.isExpanded()) {
            newState.setExpand(false);
        }
        return newState;
    }

    private boolean isOnSameSide(Direction portraitDirection, boolean isWhiteboardOnRight) {
        if ((portraitDirection == Direction.RIGHT) && isWhiteboardOnRight) {
            return true;
        } else {
            return (portraitDirection == Direction.LEFT) && !isWhiteboardOnRight;
        }
    }

    private CallToolbarState getToolbarStateOnEnter(CallToolbarState toolbarState,
        boolean isWhiteboardOnRight) {
        // A collapsed toolbar is never moved on enter, and null signals that it is unchanged.
        if (!toolbarState.isExpanded()) {
            return null;
        }
        CallToolbarState newState = toolbarState.copy();
        Direction toolbarDirection = toolbarState.getDirection();
        // A bottom toolbar is always collapsed. It moves LEFT when the whiteboard is on the right
        // and stays DOWN otherwise.
        if (toolbarDirection == Direction.DOWN) {
            Direction adjustedDirection = isWhiteboardOnRight ? Direction.LEFT : Direction.DOWN;
            newState.setDirection(adjustedDirection);
            newState.setExpanded(false);
            return newState;
        } else if (toolbarDirection == Direction.RIGHT && isWhiteboardOnRight) {
            newState.setDirection(Direction.LEFT);
            return newState;
        } else if (toolbarDirection == Direction.LEFT && !isWhiteboardOnRight) {
            newState.setDirection(Direction.RIGHT);
            return newState;
        }
        return null;
    }

    private DodgeResult dodgeWhenSizeChange(PortraitDisplayState portraitState, CallToolbarState toolbarState,
        DodgeRuleInput dodgeRuleInput) {
        // Tablets never produce a size-change result; on phones only MAX docks the elements, and
        // any other mode returns null.
        if (isPad) {
            Logger.debug(TAG, "dodgeWhiteboardWhenDrag phone don't support " +
                "whiteboard size mode change");
            return null;
        }
        WhiteboardSizeMode sizeMode = dodgeRuleInput.getSizeMode();
        if (sizeMode == WhiteboardSizeMode.MAX) {
            return dodgeToSide(portraitState, toolbarState, Direction.LEFT);
        }
        return null;
    }

    private DodgeResult dodgeWhenDrag(PortraitDisplayState portraitState, CallToolbarState toolbarState,
        DodgeRuleInput input, Orientation deviceOrientation) {
        if (isPad) {
            Logger.debug(TAG, "dodgeWhiteboardWhenDrag phone don't support whiteboard drag");
            return null;
        }
        WhiteboardSizeMode sizeMode = input.getSizeMode();
        // Only MIDDLE mode can overlap part of the screen on a drag; other modes return null
        // without checking positions.
        if (sizeMode != WhiteboardSizeMode.MIDDLE) {
            Logger.debug(TAG, "dodgeWhiteboardWhenDrag white board is not in half mode");
            return null;
        }

        PortraitDisplayState newPortraitState = null;
        // Elements the user moved since the last OPEN are skipped, so their DodgeResult field
        // stays null.
        if (!this.portraitOperated) {
            newPortraitState = getPortraitStateOnDrag(portraitState, input);
        }
        CallToolbarState newToolbarState = null;
        if (!this.toolbarOperated) {
            newToolbarState = getToolbarStateOnDrag(toolbarState, input);
        }

        return new DodgeResult(newPortraitState, newToolbarState);
    }

    private DodgeResult dodgeToSide(PortraitDisplayState portraitState, CallToolbarState toolbarState,
        Direction portraitDirection) {
        // Collapses the portrait, including its user-expand flag, and moves it to the given side.
        // It collapses the toolbar vertically on the LEFT and marks the result full screen.
        PortraitDisplayState newPortraitState = portraitState.copy();
        newPortraitState.setExpand(false);
        newPortraitState.setUserExpand(false);
        newPortraitState.setDirection(portraitDirection);
        CallToolbarState newToolbarState = toolbarState.copy();
        newToolbarState.setCollapseOrientation(Orientation.VERTICAL);
        newToolbarState.setDirection(Direction.LEFT);
        newToolbarState.setExpanded(false);
        return new DodgeResult(newPortraitState, newToolbarState, true);
    }

    private PortraitDisplayState getPortraitStateOnDrag(PortraitDisplayState portraitState,
        DodgeRuleInput dodgeRuleInput) {
        // A portrait that is already collapsed is not checked for overlap.
        if (!portraitState.isExpand()) {
            return null;
        }
        int startX = portraitState.getLocation().getLocationX();
        int endX = startX + portraitState.getLocation().getWidth();
        // Only the horizontal span from locationX to locationX + width is tested; vertical
        // position is ignored.
        boolean overlapped = overlapsWhiteboard(startX, endX, dodgeRuleInput);
        // 当前位置和白板有重叠，需要收起
        if (overlapped) {
            PortraitDisplayState newState = portraitState.copy();
            newState.setExpand(false);
            newState.setUserExpand(false);
            return newState;
        }
        return null;
    }

    private CallToolbarState getToolbarStateOnDrag(CallToolbarState toolbarState,
        DodgeRuleInput dodgeRuleInput) {
        int startX = toolbarState.getLocation().getLocationX();
        int endX = startX + toolbarState.getLocation().getWidth();
        boolean overlapped = overlapsWhiteboard(startX, endX, dodgeRuleInput);
        // On overlap the toolbar's new state comes from EdgeSnapper.snap; otherwise it is null and
        // stays unchanged.
        return overlapped ? EdgeSnapper.snap(toolbarState) : null;
    }

    private boolean overlapsWhiteboard(int startX, int endX, DodgeRuleInput dodgeRuleInput) {
        WhiteboardLocation whiteboardLocation = dodgeRuleInput.getToolbarState();
        int left = whiteboardLocation.getLeft();
        int right = whiteboardLocation.getRight();
        // Checks whether either end of the element falls within the whiteboard's horizontal range.
        // For example, a span 100..400 against a whiteboard at 350..900 overlaps because 400 lies
        // within 350..900.
        return isInRange(startX, left, right) || isInRange(endX, left, right);
    }

    private boolean isInRange(int value, int start, int end) {
        // Both bounds are inclusive, so an element whose edge touches the whiteboard edge counts
        // as overlapping.
        return value >= start && value <= end;
    }
}
