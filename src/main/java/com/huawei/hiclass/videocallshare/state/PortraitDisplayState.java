/*
 * A mutable holder for how the portrait views are shown: whether they are expanded, whether the
 * user asked to expand them, whether the local and remote portraits are visible, and their
 * Direction and Rectangle location. copy gives a separate snapshot, so a caller can change one
 * state without touching the other.
 */
package com.huawei.hiclass.videocallshare.state;

import com.huawei.hiclass.videocallshare.toolbar.constant.Direction;

import java.text.MessageFormat;

public class PortraitDisplayState {
    /**
     * userExpand and expand are separate flags, and neither setter changes the other.
     */
    private boolean userExpand;
    private boolean expand;
    private boolean showLocalPortrait;
    private boolean showRemotePortrait;
    private Direction direction;
    private Rectangle location;

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public void setShowLocalPortrait(boolean showLocalPortrait) {
        this.showLocalPortrait = showLocalPortrait;
    }

    public void setShowRemotePortrait(boolean showRemotePortrait) {
        this.showRemotePortrait = showRemotePortrait;
    }

    public void setUserExpand(boolean userExpand) {
        this.userExpand = userExpand;
    }

    public boolean isUserExpand() {
        return userExpand;
    }

    @Override
    public String toString() {
        // The location is printed through Rectangle.toString, and a null location appears as
        // "null".
        return MessageFormat.format(
            "PortraitDisplayState isUserExpand: {0}, isExpand: {1}, isShowLocalPortrait: {2} "
                + "isShowRemotePortrait: {3}, direction: {4}, location: {5}", userExpand, expand, showLocalPortrait,
            showRemotePortrait, direction, location);
    }

    public void setLocation(Rectangle location) {
        this.location = location;
    }

    public Direction getDirection() {
        return direction;
    }

    public Rectangle getLocation() {
        return location;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    /**
     * Copies all six fields; the direction reference is shared, while the location gets its own
     * Rectangle.
     */
    public PortraitDisplayState copy() {
        PortraitDisplayState copyPortraitDisplayState = new PortraitDisplayState();
        copyPortraitDisplayState.setExpand(expand);
        copyPortraitDisplayState.setUserExpand(userExpand);
        copyPortraitDisplayState.setDirection(direction);
        copyPortraitDisplayState.setShowLocalPortrait(showLocalPortrait);
        copyPortraitDisplayState.setShowRemotePortrait(showRemotePortrait);
        // A fresh Rectangle, so a later setLocationX on either state leaves the other unchanged; a
        // null location stays null.
        Rectangle copyLocation = location != null ? location.copy() : null;
        copyPortraitDisplayState.setLocation(copyLocation);
        return copyPortraitDisplayState;
    }
}
