/*
 * Keeps the portrait window inside a rectangle that leaves room for the call toolbar. updateBounds
 * must run first: it works out the x and y limits from the toolbar's position, the portrait's size
 * and the frame. limitPortraitViewParams then clamps a WindowManager.LayoutParams' x and y in
 * place against those stored limits. Until updateBounds has run, all four limits are 0, so any
 * position is clamped to 0,0.
 */
package com.huawei.hiclass.classroom.callui.model;

import android.graphics.Rect;
import android.view.WindowManager;

import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.state.CallToolbarState;
import com.huawei.hiclass.videocallshare.state.PortraitDisplayState;

public class PortraitMoveRule {
    /**
     * Read as insets, not as a screen: left and top serve directly as minimum x and y, and right
     * and bottom are subtracted from the frame's far edges.
     */
    private Rect mScreenRect;
    private int mMargin;
    private int mMinY;
    private int mMaxY;
    private int mMinX;
    private int mMaxX;

    public PortraitMoveRule(Rect screenRect, int margin) {
        mScreenRect = screenRect;
        mMargin = margin;
    }

    private void updateHorizontalBounds(
        CallToolbarState toolbarState, PortraitDisplayState portraitState, Rect frameRect) {
        // A left vertical toolbar keeps the portrait's left edge mMargin right of the toolbar.
        if (DodgeRuleTool.isToolbarLeftVertical(toolbarState)) {
            mMinX = toolbarState.getLocation().getLocationX()
                + toolbarState.getLocation().getWidth()
                + mMargin;
            // Maximum x keeps the portrait's right edge inside the frame, less the right inset.
            // For example, frame right 1080, width 300 and inset 20 give 760.
            mMaxX = frameRect.right - portraitState.getLocation().getWidth() - mScreenRect.right;
        } else if (DodgeRuleTool.isToolbarRightVertical(toolbarState)) {
            mMinX = mScreenRect.left;
            // A right vertical toolbar limits x so the portrait's right edge stays mMargin left
            // of the toolbar's left edge.
            mMaxX = toolbarState.getLocation().getLocationX()
                - portraitState.getLocation().getWidth()
                - mMargin;
        } else {
            mMinX = mScreenRect.left;
            mMaxX = frameRect.right - portraitState.getLocation().getWidth() - mScreenRect.right;
        }
    }

    private void updateVerticalBounds(
        CallToolbarState toolbarState, PortraitDisplayState portraitState, Rect frameRect) {
        // A top horizontal toolbar puts the portrait's top mMargin below the toolbar. For example,
        // toolbar y=0, height 120 and margin 16 give a minimum y of 136.
        if (DodgeRuleTool.isToolbarTopHorizontal(toolbarState)) {
            mMinY = toolbarState.getLocation().getLocationY()
                + toolbarState.getLocation().getHeight()
                + mMargin;
            mMaxY = frameRect.bottom - portraitState.getLocation().getHeight() - mScreenRect.bottom;
        } else if (DodgeRuleTool.isToolbarBottomHorizontal(toolbarState)) {
            mMinY = mScreenRect.top;
            // A bottom horizontal toolbar limits y so that the portrait's bottom edge stays
            // mMargin above the toolbar's top.
            mMaxY = toolbarState.getLocation().getLocationY()
                - portraitState.getLocation().getHeight()
                - mMargin;
        } else {
            mMinY = mScreenRect.top;
            mMaxY = frameRect.bottom - portraitState.getLocation().getHeight() - mScreenRect.bottom;
        }
    }

    public void updateBounds(
        CallToolbarState toolbarState, PortraitDisplayState portraitState, Rect frameRect) {
        // With a null frame the limits from the previous call are kept.
        if (frameRect == null) {
            Logger.debug("PortraitMoveRule", "rect is null");
            return;
        }
        updateHorizontalBounds(toolbarState, portraitState, frameRect);
        updateVerticalBounds(toolbarState, portraitState, frameRect);
    }

    public void limitPortraitViewParams(WindowManager.LayoutParams layoutParams) {
        if (layoutParams == null) {
            Logger.debug("PortraitMoveRule", "limitPortraitsViewParams layoutParams is null");
            return;
        }
        clampY(layoutParams);
        clampX(layoutParams);
    }

    private void clampY(WindowManager.LayoutParams layoutParams) {
        // Each axis is clamped to min first, then to max. If the limits cross (min greater than
        // max), the value ends at max.
        if (layoutParams.y < mMinY) {
            layoutParams.y = Math.max(layoutParams.y, mMinY);
        }

        if (layoutParams.y > mMaxY) {
            layoutParams.y = Math.min(layoutParams.y, mMaxY);
        }
    }

    private void clampX(WindowManager.LayoutParams layoutParams) {
        if (layoutParams.x < mMinX) {
            layoutParams.x = Math.max(layoutParams.x, mMinX);
        }

        if (layoutParams.x > mMaxX) {
            layoutParams.x = Math.min(layoutParams.x, mMaxX);
        }
    }
}
