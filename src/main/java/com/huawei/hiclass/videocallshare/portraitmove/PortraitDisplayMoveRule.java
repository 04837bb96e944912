/*
 * Decides how a portrait display and the call toolbar are placed relative to each other after one
 * of them moves. movePortraitDisplay and movePortraitToEdge first test isOutwardMove, then either
 * rewrite the toolbar's direction and expanded flag or shift the portrait vertically with
 * adjustVerticalPosition, and wrap both states in a LayoutState; they return null when nothing
 * changes. The states passed in are changed in place. Half-screen tests compare an element's
 * centre with half the screen height or width read through NavigationBarUtils, and the gap kept
 * between the two elements is the static sMargin.
 */
package com.huawei.hiclass.videocallshare.portraitmove;

import com.huawei.hiclass.common.ui.utils.NavigationBarUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.state.CallToolbarState;
import com.huawei.hiclass.videocallshare.state.PortraitDisplayState;
import com.huawei.hiclass.videocallshare.state.Rectangle;
import com.huawei.hiclass.videocallshare.orientation.ScreenOrientationManager;
import com.huawei.hiclass.videocallshare.toolbar.constant.Direction;
import com.huawei.hiclass.videocallshare.toolbar.entity.LayoutState;

/**
 * Portrait Display Move Rule
 */
public class PortraitDisplayMoveRule {
    private static final String TAG = "PortraitDisplayMoveRule";
    /**
     * Static, so each constructor call replaces the gap for every instance and for the static
     * adjustVerticalPosition; it stays 0 until an instance is built.
     */
    private static int sMargin;

    /**
     * constructor
     *
     * @param margin portrait space
     */
    public PortraitDisplayMoveRule(int margin) {
        sMargin = margin;
    }

    /**
     * Both branches end in adjustVerticalPosition; only when the portrait and the toolbar are both
     * expanded is the portrait first given newHeight and marked not expanded, so the vertical fit
     * then uses the new height.
     */
    private void adjustPortraitPosition(CallToolbarState callToolbarState, PortraitDisplayState portraitDisplayState,
        int newHeight) {
        Rectangle callToolbarPosition = callToolbarState.getLocation();
        Rectangle portraitDisplayPosition = portraitDisplayState.getLocation();
        if (portraitDisplayState.isExpand() && callToolbarState.isExpanded()) {
            portraitDisplayPosition.setHeight(newHeight);
            portraitDisplayState.setExpand(false);
            adjustVerticalPosition(callToolbarPosition, portraitDisplayState.getLocation());
        } else {
            adjustVerticalPosition(callToolbarPosition, portraitDisplayState.getLocation());
        }
    }

    /**
     * should adjust screen down
     *
     * @param callToolbarState call toolbar state
     * @param portraitDisplayState portrait display state
     * @return Boolean
     */
    public static boolean shouldAdjustDown(CallToolbarState callToolbarState,
        PortraitDisplayState portraitDisplayState) {
        // True only for a toolbar pointing DOWN while the portrait's vertical centre lies below
        // half the screen height.
        return callToolbarState.getDirection() == Direction.DOWN
            && !isInLeftHalf(portraitDisplayState.getLocation().getLocationY(),
            portraitDisplayState.getLocation().getHeight());
    }

    /**
     * whether is outward state
     *
     * @param callToolbarState call toolbar state
     * @param portraitDisplayState portrait display state
     * @return Boolean
     */
    public static boolean isOutwardMove(CallToolbarState callToolbarState, PortraitDisplayState portraitDisplayState) {
        // A portrait pointing LEFT counts as outward for a LEFT toolbar or a collapsed UP toolbar;
        // any other portrait direction counts as outward for a RIGHT toolbar or a collapsed DOWN
        // toolbar.
        Direction callToolbarDirection = callToolbarState.getDirection();
        Direction portraitDirection = portraitDisplayState.getDirection();
        if (portraitDirection == Direction.LEFT) {
            if (callToolbarDirection == Direction.LEFT) {
                return true;
            } else {
                return callToolbarDirection == Direction.UP && !callToolbarState.isExpanded();
            }
        } else {
            if (callToolbarDirection == Direction.RIGHT) {
                return true;
            } else {
                return callToolbarDirection == Direction.DOWN && !callToolbarState.isExpanded();
            }
        }
    }

    /**
     * should adjust screen up
     *
     * @param callToolbarState call toolbar state
     * @param portraitDisplayState portrait display state
     * @return Boolean
     */
    public static boolean shouldAdjustUp(CallToolbarState callToolbarState, PortraitDisplayState portraitDisplayState) {
        // True only for a toolbar pointing UP while the portrait's vertical centre is at or above
        // half the screen height.
        return callToolbarState.getDirection() == Direction.UP
            && isInLeftHalf(portraitDisplayState.getLocation().getLocationY(),
            portraitDisplayState.getLocation().getHeight());
    }

    private LayoutState buildPortraitResult(CallToolbarState callToolbarState,
        PortraitDisplayState portraitDisplayState) {
        // Sets visible true and expanded false, while buildCallToolbarResult sets the opposite
        // pair; both carry the portrait state as layout pair and the toolbar state as layout
        // config.
        LayoutState layoutState = new LayoutState();
        layoutState.setVisible(true);
        layoutState.setExpanded(false);
        layoutState.setLayoutPair(portraitDisplayState);
        layoutState.setLayoutConfig(callToolbarState);
        return layoutState;
    }

    private LayoutState buildCallToolbarResult(CallToolbarState callToolbarState,
        PortraitDisplayState portraitDisplayState) {
        LayoutState layoutState = new LayoutState();
        layoutState.setVisible(false);
        layoutState.setExpanded(true);
        layoutState.setLayoutConfig(callToolbarState);
        layoutState.setLayoutPair(portraitDisplayState);
        return layoutState;
    }

    /**
     * portrait display followed call toolbar
     *
     * @param callToolbarState  call toolbar state
     * @param portraitDisplayState portrait display state
     * @param portraitDisplayHeight  display Height
     * @return layoutState when change or null
     */
    public LayoutState movePortraitDisplay(CallToolbarState callToolbarState, PortraitDisplayState portraitDisplayState,
        int portraitDisplayHeight) {
        Logger.debug(TAG, "movePortraitDisplay callToolbarState is {0},portraitDisplayState is {1}", callToolbarState,
            portraitDisplayState);
        // Outward moves always return a result; inward moves return one only when the portrait has
        // to be pushed clear of a toolbar pointing UP or DOWN, otherwise the method falls through
        // to null.
        if (isOutwardMove(callToolbarState, portraitDisplayState)) {
            if (CommonUtils.isPhone() && ScreenOrientationManager.getInstance().isLandscape()) {
                // phone in landscape: only the call toolbar direction is flipped to the screen edge
                flipDirectionForEdge(callToolbarState);
                return buildPortraitResult(callToolbarState, portraitDisplayState);
            } else {
                // Off the landscape-phone path the portrait may take portraitDisplayHeight and is
                // then moved vertically; the toolbar's direction is left as it is.
                adjustPortraitPosition(callToolbarState, portraitDisplayState, portraitDisplayHeight);
                return buildCallToolbarResult(callToolbarState, portraitDisplayState);
            }
        } else {
            if (shouldAdjustUp(callToolbarState, portraitDisplayState)
                || shouldAdjustDown(callToolbarState, portraitDisplayState)) {
                adjustVerticalPosition(callToolbarState.getLocation(), portraitDisplayState.getLocation());
                return buildCallToolbarResult(callToolbarState, portraitDisplayState);
            }
        }
        return null;
    }

    /**
     * Always collapses the toolbar, then turns it UP when a LEFT portrait sits in the lower half,
     * or DOWN when a RIGHT portrait sits in the upper half; in every other case the direction is
     * kept.
     */
    private void resetDirectionByPosition(CallToolbarState callToolbarState,
        PortraitDisplayState portraitDisplayState) {
        Direction portraitDirection = portraitDisplayState.getDirection();
        Rectangle portraitPosition = portraitDisplayState.getLocation();
        callToolbarState.setExpanded(false);
        switch (portraitDirection) {
            case LEFT:
                if (!isInLeftHalf(portraitPosition.getLocationY(), portraitPosition.getHeight())) {
                    callToolbarState.setDirection(Direction.UP);
                }
                break;
            case RIGHT:
                if (isInLeftHalf(portraitPosition.getLocationY(), portraitPosition.getHeight())) {
                    callToolbarState.setDirection(Direction.DOWN);
                }
                break;
            default:
                Logger.debug(TAG, "error direction");
        }
    }

    /**
     * Collapsed UP turns RIGHT and collapsed DOWN turns LEFT, while expanded UP or DOWN stay put;
     * LEFT and RIGHT swap when expanded and otherwise turn DOWN and UP. The expanded flag itself
     * is not changed.
     */
    private void flipDirectionForEdge(CallToolbarState callToolbarState) {
        Direction ballDirection = callToolbarState.getDirection();
        switch (ballDirection) {
            case UP:
                if (!callToolbarState.isExpanded()) {
                    callToolbarState.setDirection(Direction.RIGHT);
                }
                break;
            case DOWN:
                if (!callToolbarState.isExpanded()) {
                    callToolbarState.setDirection(Direction.LEFT);
                }
                break;
            case LEFT:
                if (callToolbarState.isExpanded()) {
                    callToolbarState.setDirection(Direction.RIGHT);
                } else {
                    callToolbarState.setDirection(Direction.DOWN);
                }
                break;
            case RIGHT:
                if (callToolbarState.isExpanded()) {
                    callToolbarState.setDirection(Direction.LEFT);
                } else {
                    callToolbarState.setDirection(Direction.UP);
                }
                break;
            default:
                Logger.debug(TAG, "error direction");
        }
    }

    /**
     * Tests whether the vertical centre y + height / 2 is at or above half the screen height, with
     * integer division. Example: screen height 2000, y 800, height 400 gives 800 + 200 = 1000 <=
     * 1000, so true.
     */
    private static boolean isInLeftHalf(int y, int height) {
        return y + height / 2 <= NavigationBarUtils.getScreenHeight(ApplicationUtil.getApplication()) / 2;
    }

    /**
     * update save direction while drag end
     *
     * @param releasePositionX release position x
     * @param inputPortraitState portrait display state
     * @return portrait display state which after calculate
     */
    public PortraitDisplayState updateReleasePosition(int releasePositionX,
        PortraitDisplayState inputPortraitState) {
        // The side is set on the result of copy() rather than on inputPortraitState, and only the
        // horizontal centre decides it. Example: screen width 1080, x 300, width 200 gives 300 +
        // 100 = 400 <= 540, so LEFT.
        PortraitDisplayState localPortraitState = inputPortraitState.copy();
        Rectangle portraitPosition = localPortraitState.getLocation();
        Logger.debug(TAG, "releasePositionX  is {0},getWidth is {1},screen width is {2}",
                releasePositionX,
                portraitPosition.getWidth(),
                NavigationBarUtils.getScreenWidth(ApplicationUtil.getApplication()));

        if (isOnLeftSide(releasePositionX, portraitPosition.getWidth())) {
            localPortraitState.setDirection(Direction.LEFT);
        } else {
            localPortraitState.setDirection(Direction.RIGHT);
        }
        return localPortraitState;
    }

    /**
     * adjust vertical position
     *
     * @param callToolbarPosition call toolbar position
     * @param portraitDisplayPosition portrait display position
     */
    public static void adjustVerticalPosition(Rectangle callToolbarPosition, Rectangle portraitDisplayPosition) {
        int callToolbarPositionY = callToolbarPosition.getLocationY();
        int portraitPositionY = portraitDisplayPosition.getLocationY();
        Logger.debug(TAG, "callToolbarPositionY is {0},portraitPositionY is {1}", callToolbarPositionY,
            portraitPositionY);
        // Portrait top below the toolbar's vertical centre: it is kept on the side facing away
        // from the screen half the toolbar sits in. Example with screen height 2000 and margin 20:
        // a toolbar at y 1200 with height 200 has centre 1300 in the lower half; a portrait of
        // height 300 at y 1350 gets maxY 1200 - 300 - 20 = 880 and is moved up to 880.
        if (portraitPositionY > callToolbarPosition.getHeight() / 2 + callToolbarPositionY) {
            int minY = callToolbarPosition.getHeight() + callToolbarPositionY + sMargin;
            Logger.debug(TAG,
                "callToolbarLocation height is {0},sMargin is {1},minY is {2} ",
                callToolbarPosition.getHeight(),
                sMargin,
                minY);
            if (isInLeftHalf(callToolbarPositionY, callToolbarPosition.getHeight())) {
                // A portrait already further down than minY is left where it is.
                if (portraitPositionY <= minY) {
                    Logger.debug(TAG, "minY is {0}", minY);
                    setPositionY(portraitDisplayPosition, minY);
                }
            } else {
                int maxY = callToolbarPositionY - portraitDisplayPosition.getHeight() - sMargin;
                Logger.debug(TAG, "maxY is {0} ", maxY);
                if (portraitPositionY >= maxY) {
                    setPositionY(portraitDisplayPosition, maxY);
                }
            }
        } else {
            // Portrait top at or above the toolbar centre: it moves only when its bottom plus the
            // margin reaches the toolbar top. Example with margin 20: toolbar y 100 height 200,
            // portrait y 50 height 300 gives 50 + 320 >= 100, a first yPosition of 100 - 300 - 20
            // = -220, then 100 + 200 + 20 = 320.
            int height = portraitDisplayPosition.getHeight() + sMargin;
            Logger.debug(TAG, " height is {0}, sMargin is {1}", height, sMargin);
            if (portraitPositionY + height >= callToolbarPositionY) {
                int yPosition = callToolbarPositionY - portraitDisplayPosition.getHeight() - sMargin;
                Logger.debug(TAG, "start  yPosition is {0}", yPosition);
                // no room above the call toolbar, place the portrait below it
                if (yPosition < 0) {
                    yPosition = callToolbarPositionY + callToolbarPosition.getHeight() + sMargin;
                }
                Logger.debug(TAG, " end yPosition is {0},", yPosition);
                setPositionY(portraitDisplayPosition, yPosition);
            }
        }
    }

    private static void setPositionY(Rectangle position, int positionY) {
        position.setLocationY(positionY);
    }

    /**
     * move portrait display to edge
     *
     * @param callToolbarState callToolbarState
     * @param portraitDisplayState portrait display state
     * @return layoutState when change or null
     */
    public LayoutState movePortraitToEdge(CallToolbarState callToolbarState,
        PortraitDisplayState portraitDisplayState) {
        // Inward moves are ignored here; an expanded toolbar is collapsed and re-pointed from the
        // portrait's position, while a collapsed toolbar stays as it is and the portrait is moved
        // vertically instead.
        if (!isOutwardMove(callToolbarState, portraitDisplayState)) {
            return null;
        }
        if (callToolbarState.isExpanded()) {
            resetDirectionByPosition(callToolbarState, portraitDisplayState);
            return buildPortraitResult(callToolbarState, portraitDisplayState);
        } else {
            adjustVerticalPosition(callToolbarState.getLocation(), portraitDisplayState.getLocation());
            return buildCallToolbarResult(callToolbarState, portraitDisplayState);
        }
    }

    /**
     * while drag drop, screen left or right direction.
     *
     * @param portraitPositionX portraitPositionx
     * @param portraitWidth portraitWidth
     * @return Boolean
     */
    public static boolean isOnLeftSide(int portraitPositionX, int portraitWidth) {
        // Compares the horizontal centre with half the screen width using integer division, so a
        // centre exactly on the midline counts as the left side.
        return portraitPositionX + portraitWidth / 2
            <= NavigationBarUtils.getScreenWidth(ApplicationUtil.getApplication()) / 2;
    }
}
