package com.huawei.hiclass.videocallshare.state;

import android.view.Gravity;

import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.toolbar.constant.Direction;
import com.huawei.hiclass.videocallshare.toolbar.constant.Orientation;

import java.text.MessageFormat;

/**
 * Navigation bar status
 *
 */
public class CallToolbarState {
    private static final String TAG = "CallToolbarState";
    /**
     * While expanded is true, getOrientationIndex overwrites collapseOrientation, so the stored
     * value is only kept while collapsed.
     */
    private boolean expanded;
    private Orientation collapseOrientation;
    private Direction direction;
    private Rectangle location;

    /**
     * Set the direction of the navigation bar
     *
     * @param direction direction of the navigation bar
     */
    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    /**
     * Obtain the orientation of the navigation bar in the collapse status
     *
     * @return Orientation
     */
    public Orientation getCollapseOrientation() {
        return collapseOrientation;
    }

    /**
     * copy the object
     *
     * @return CallToolbarState
     */
    public CallToolbarState copy() {
        // Enum fields are shared as they are; location is duplicated so changing the copy's
        // rectangle leaves this state untouched. A null location stays null.
        CallToolbarState copyToolbarState = new CallToolbarState();
        copyToolbarState.setExpanded(expanded);
        copyToolbarState.setCollapseOrientation(collapseOrientation);
        copyToolbarState.setDirection(direction);
        Rectangle copyLocation = location != null ? location.copy() : null;
        copyToolbarState.setLocation(copyLocation);
        return copyToolbarState;
    }

    /**
     * Get direction of the navigation bar
     *
     * @return Direction
     */
    public Direction getDirection() {
        return direction;
    }

    /**
     * Obtain the layout_gravity of a layout element in nav_bar
     *
     * @return layout_gravity
     */
    public int getLayoutGravity() {
        Logger.debug(TAG, "getLayoutOrientation ToolbarState is {0}", toString());
        int layoutGravity;
        // direction must be set first, since a switch on a null enum throws NullPointerException.
        // Expanded bars centre along their edge and collapsed ones sit in a corner, e.g. UP
        // collapsed gives TOP | START and DOWN collapsed gives BOTTOM | END.
        switch (direction) {
            case UP:
                layoutGravity = Gravity.TOP | (expanded ? Gravity.CENTER_HORIZONTAL : Gravity.START);
                break;
            case DOWN:
                layoutGravity = Gravity.BOTTOM | (expanded ? Gravity.CENTER_HORIZONTAL : Gravity.END);
                break;
            case LEFT:
                layoutGravity = Gravity.START | (expanded ? Gravity.CENTER_VERTICAL : Gravity.BOTTOM);
                break;
            case RIGHT:
                layoutGravity = Gravity.END | (expanded ? Gravity.CENTER_VERTICAL : Gravity.TOP);
                break;
            default:
                Logger.debug(TAG, "error direction");
                layoutGravity = Gravity.START | Gravity.TOP;
                break;
        }
        return layoutGravity;
    }

    /**
     * Obtains the array subscript of the navigation bar icon
     *
     * @return orientation index
     */
    public int getOrientationIndex() {
        Logger.debug(TAG, "getLayoutOrientation ToolbarState is {0}", toString());
        // While expanded, collapseOrientation is overwritten from the screen orientation as a side
        // effect, with argument 0 for UP and DOWN and 1 for LEFT and RIGHT. While collapsed the
        // stored value is used unchanged.
        switch (direction) {
            case UP:
            case DOWN:
                if (isExpanded()) {
                    setCollapseOrientation(Orientation.getScreenOrientation(0));
                }
                break;
            case LEFT:
            case RIGHT:
                if (isExpanded()) {
                    setCollapseOrientation(Orientation.getScreenOrientation(1));
                }
                break;
            default:
                Logger.debug(TAG, "error direction");
                break;
        }
        // When collapsed, collapseOrientation must already be set, because a null value throws
        // NullPointerException in orientationToIndex.
        return orientationToIndex(collapseOrientation);
    }

    /**
     * Obtain the screen location of the navigation bar icon and coordinates
     *
     * @return location
     */
    public Rectangle getLocation() {
        return location;
    }

    /**
     * Determine whether the navigation bar is expanded
     *
     * @return Is the navigation bar expanded
     */
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public String toString() {
        return MessageFormat.format("CallToolbarState: direction={0}, isExpand={1}, "
            + "collapseOrientation={2},location={3}", direction, expanded, collapseOrientation, location);
    }

    /**
     * Maps VERTICAL to 1 and every other orientation to 0.
     */
    private int orientationToIndex(Orientation orientation) {
        switch (orientation) {
            case VERTICAL:
                return 1;
            case HORIZONTAL:
                return 0;
            default:
                return 0;
        }
    }

    /**
     * Set whether the navigation bar is expanded
     *
     * @param expanded Is the navigation bar expanded
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * Set the orientation of the navigation bar to the collapse status
     *
     * @param collapseOrientation Orientation of the navigation bar in the collapse status
     */
    public void setCollapseOrientation(Orientation collapseOrientation) {
        Logger.debug(TAG, "collapseOrientation is {0} ", collapseOrientation);
        this.collapseOrientation = collapseOrientation;
    }

    /**
     * Set the location to show in the toolbar
     *
     * @param location screen location of the navigation bar icon
     */
    public void setLocation(Rectangle location) {
        this.location = location;
    }

    /**
     * Obtain the visibility and location of the arrow of the navigation bar
     *
     * @return arrow visibility
     */
    public boolean shouldShowArrow() {
        Logger.debug(TAG, "getArrowPosition ToolbarState is {0}", toString());
        // An expanded bar never shows the arrow, whatever its direction.
        if (isExpanded()) {
            return false;
        }
        boolean shouldShow;
        // While collapsed, UP never shows the arrow and DOWN always does. LEFT shows it only when
        // vertical and RIGHT only when horizontal, so a null collapseOrientation gives false for
        // both.
        switch (direction) {
            case UP:
                shouldShow = false;
                break;
            case DOWN:
                shouldShow = true;
                break;
            case LEFT:
                shouldShow = collapseOrientation == Orientation.VERTICAL;
                break;
            case RIGHT:
                shouldShow = collapseOrientation == Orientation.HORIZONTAL;
                break;
            default:
                Logger.debug(TAG, "error direction");
                shouldShow = false;
                break;
        }
        return shouldShow;
    }
}
