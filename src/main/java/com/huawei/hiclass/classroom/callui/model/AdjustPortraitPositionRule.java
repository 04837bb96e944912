/*
 * Computes a new on-screen position for a floating portrait so that it stays inside the screen
 * margins and clear of the call toolbar. adjustPosition validates both states, copies them, and
 * picks one of two layouts depending on whether DodgeRuleTool places the portrait on the same side
 * as the toolbar. Each layout first pins X to the left or right margin according to the portrait's
 * direction. It then clamps Y between a lower and an upper bound through clampPosition. The
 * setters supply the margin, the toolbar gap and the screen size and should be called before
 * adjustPosition, since unset fields stay zero and the bounds are then computed from zero.
 */
package com.huawei.hiclass.classroom.callui.model;

import com.huawei.hiclass.common.ui.utils.NavigationBarUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.state.CallToolbarState;
import com.huawei.hiclass.videocallshare.state.PortraitDisplayState;
import com.huawei.hiclass.videocallshare.state.Rectangle;
import com.huawei.hiclass.videocallshare.toolbar.constant.Direction;

/**
 * Adjust portrait position relative to the call toolbar.
 * Determine whether the portrait and the toolbar are placed at the same side.
 * If two parts placed at the same side, adjust portrait top and bottom
 * distance to avoid toolbar.
 * If two parts placed at different side, adjust portrait top and bottom
 * distance to avoid a horizontal toolbar, otherwise keep it within the screen margins.
 */
public class AdjustPortraitPositionRule {
    private static final String TAG = "AdjustPortraitFinalPositionRule";

    /**
     * Gap kept between the portrait and the screen edges, in the same units as the rectangles'
     * coordinates.
     */
    private int margin;

    /**
     * Extra gap kept between the portrait and the toolbar rectangle, added beyond the toolbar's
     * own top or bottom edge.
     */
    private int toolbarSize;

    private int screenWidth;

    /**
     * Used for the lower screen bound of Y, while isInLeftHalf reads the screen height from
     * NavigationBarUtils instead of this field.
     */
    private int screenHeight;

    /**
     * Used when the toolbar is expanded on the portrait's side. If the portrait's vertical centre
     * lies in the upper half, Y may range from margin to just above the toolbar; otherwise it may
     * range from just below the toolbar to the bottom margin. Example: margin 10, toolbarSize 20,
     * toolbar at Y 600 with height 300, portrait at Y 100 with height 200 on a 1000-high screen;
     * the centre 200 is at most 500, so the range is 10 to 380 and Y 100 is kept.
     */
    private int calcExpandedPositionY(CallToolbarState tempCallToolbarState, PortraitDisplayState tempPortraitState) {
        Rectangle callToolbarLocation = tempCallToolbarState.getLocation();
        Rectangle portraitLocation = tempPortraitState.getLocation();

        boolean leftSide = AdjustPortraitPositionRule.isInLeftHalf(portraitLocation.getLocationY(),
                portraitLocation.getHeight());
        int minY = leftSide ? margin : callToolbarLocation.getLocationY() + callToolbarLocation.getHeight() + toolbarSize;
        int maxY = leftSide ? callToolbarLocation.getLocationY() - toolbarSize - portraitLocation.getHeight() : screenHeight - margin - portraitLocation.getHeight();

        return clampPosition(tempPortraitState, minY, maxY);
    }

    /**
     * Set toolbar size to rule
     *
     * @param toolbarSize toolbar size
     */
    public void setToolbarSize(int toolbarSize) {
        this.toolbarSize = toolbarSize;
    }

    /**
     * Set margin to rule
     *
     * @param margin  portrait margin
     */
    public void setMargin(int margin) {
        this.margin = margin;
    }

    /**
     * Set screen height to rule
     *
     * @param screenHeight screen height
     */
    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    /**
     * Set screen width to rule
     *
     * @param screenWidth screen width
     */
    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    /**
     * Used when portrait and toolbar are on different sides. A horizontal toolbar at the top or
     * bottom can still overlap the portrait, so Y is moved off it. A vertical toolbar on the other
     * side cannot, so Y only has to stay within the screen margins.
     */
    private PortraitDisplayState applyPortraitLayout(CallToolbarState tempCallToolbarState, PortraitDisplayState tempPortraitState) {
        Rectangle portraitLocation = tempPortraitState.getLocation();
        portraitLocation.setLocationX(calcHorizontalPosition(tempPortraitState));

        if (DodgeRuleTool.isToolbarTopHorizontal(tempCallToolbarState) ||
                DodgeRuleTool.isToolbarBottomHorizontal(tempCallToolbarState)) {
            portraitLocation.setLocationY(calcSameSidePosition(tempCallToolbarState, tempPortraitState));
            return tempPortraitState;
        }

        portraitLocation.setLocationY(calcSecondaryPosition(tempPortraitState));
        return tempPortraitState;
    }

    /**
     * Same side as the toolbar: an expanded toolbar is avoided according to where the portrait
     * sits, and a collapsed one according to where the toolbar sits.
     */
    private PortraitDisplayState applyExpandedLayout(CallToolbarState tempCallToolbarState,
                                                     PortraitDisplayState tempPortraitState) {
        Rectangle portraitLocation = tempPortraitState.getLocation();
        portraitLocation.setLocationX(calcHorizontalPosition(tempPortraitState));

        if (tempCallToolbarState.isExpanded()) {
            Logger.debug(TAG, "responseCallToolbarExpandPortraitPositionY");
            portraitLocation.setLocationY(calcExpandedPositionY(tempCallToolbarState, tempPortraitState));
            return tempPortraitState;
        }

        Logger.debug(TAG, "responsePortraitDisplayStateAtTheSameSide");
        portraitLocation.setLocationY(calcSameSidePosition(tempCallToolbarState, tempPortraitState));
        return tempPortraitState;
    }

    /**
     * Splits on the toolbar's vertical centre rather than the portrait's. A toolbar in the upper
     * half pushes the portrait below its bottom plus toolbarSize, and one in the lower half keeps
     * the portrait's bottom at least toolbarSize above the toolbar's top.
     */
    private int calcSameSidePosition(CallToolbarState tempCallToolbarState, PortraitDisplayState tempPortraitState) {
        Rectangle callToolbarLocation = tempCallToolbarState.getLocation();
        Rectangle portraitLocation = tempPortraitState.getLocation();

        boolean leftSide = AdjustPortraitPositionRule.isInLeftHalf(callToolbarLocation.getLocationY(),
                callToolbarLocation.getHeight());
        int minY = leftSide ? callToolbarLocation.getLocationY() + callToolbarLocation.getHeight() + toolbarSize : margin;
        int maxY = leftSide ? screenHeight - margin - portraitLocation.getHeight() : callToolbarLocation.getLocationY() - toolbarSize - portraitLocation.getHeight();

        return clampPosition(tempPortraitState, minY, maxY);
    }

    /**
     * Adjust portrait position according to toolbar position
     *
     * @param callToolbarState the current toolbar state
     * @param portraitState the current portrait state
     * @return PortraitDisplayState adjusted copy of the portrait state, or null if the parameters are invalid
     */
    public PortraitDisplayState adjustPosition(CallToolbarState callToolbarState, PortraitDisplayState portraitState) {
        Logger.debug(TAG, "tempCallToolbarState is {0},tempPortraitState is {1}", callToolbarState, portraitState);
        if (!checkParameters(portraitState, callToolbarState)) {
            Logger.debug(TAG, "isParameterValid portraitState is invalid");
            return null;
        }

        // The layout methods write X and Y onto the objects returned by copy(), and those objects
        // are what this method returns.
        CallToolbarState tempCallToolbarState = callToolbarState.copy();
        PortraitDisplayState tempPortraitState = portraitState.copy();

        if (DodgeRuleTool.isAtSameSide(tempPortraitState, tempCallToolbarState)) {
            return applyExpandedLayout(tempCallToolbarState, tempPortraitState);
        }

        Logger.debug(TAG, "responsePortraitDisplayState");
        return applyPortraitLayout(tempCallToolbarState, tempPortraitState);
    }

    private int calcSecondaryPosition(PortraitDisplayState portraitState) {
        int minY = margin;
        int maxY = screenHeight - margin - portraitState.getLocation().getHeight();

        return clampPosition(portraitState, minY, maxY);
    }

    /**
     * minY is tested first, so if the bounds cross (maxY below minY) a Y under minY yields minY
     * and any other Y yields maxY.
     */
    private int clampPosition(PortraitDisplayState portraitState, int minY, int maxY) {
        int currentY = portraitState.getLocation().getLocationY();

        if (currentY < minY) {
            return minY;
        }

        return Math.min(currentY, maxY);
    }

    /**
     * LEFT pins the portrait to the left margin; every other direction aligns its right edge with
     * screenWidth minus margin.
     */
    private int calcHorizontalPosition(PortraitDisplayState portraitState) {
        if (portraitState.getDirection() == Direction.LEFT) {
            return margin;
        }
        return screenWidth - portraitState.getLocation().getWidth() - margin;
    }

    private boolean checkParameters(PortraitDisplayState portraitState, CallToolbarState callToolbarState) {
        if (!DodgeRuleTool.isPortraitStateValid(portraitState)) {
            Logger.debug(TAG, "checkParameter invalid portraitState");
            return false;
        }

        if (!DodgeRuleTool.isToolbarStateValid(callToolbarState)) {
            Logger.debug(TAG, "checkParameter invalid toolbarState");
            return false;
        }

        return true;
    }

    /**
     * True when the centre (location plus half the size, using integer division) is at or above
     * the middle of the screen height from NavigationBarUtils; a centre exactly on the middle
     * counts as true.
     */
    private static boolean isInLeftHalf(int location, int size) {
        return location + size / 2 <= NavigationBarUtils.getScreenHeight(
                ApplicationUtil.getApplication()) / 2;
    }
}
