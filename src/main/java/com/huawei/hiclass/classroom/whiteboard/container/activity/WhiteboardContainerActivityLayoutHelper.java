/*
 * Applies reserved top or bottom padding to the activity's container, based on
 * WhiteboardLayoutInfo, and reports the container's bounds. Padding is recomputed when the
 * container is set and when coordinate runs after setCoordinator, but it takes effect only when
 * both are present.
 */
package com.huawei.hiclass.classroom.whiteboard.container.activity;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.huawei.hiclass.classroom.whiteboard.constant.WhiteboardMarker;
import com.huawei.hiclass.classroom.whiteboard.container.WhiteboardLayoutInfo;
import com.huawei.hiclass.common.utils.Logger;

class WhiteboardContainerActivityLayoutHelper implements WhiteboardMarker {
    private static final String TAG = "WhiteboardContainerActivityLayoutHelper";

    private WhiteboardLayoutInfo coordinator;
    private View parentView;

    private void reserveMargin() {
        if (coordinator == null) {
            Logger.debug(TAG, "reserveMargin::mCoordinator is null.");
            return;
        }

        if (parentView == null) {
            Logger.debug(TAG, "coordinate::mParentView is null.");
            return;
        }

        int topMargin = 0;
        int bottomMargin = 0;
        // This value becomes the padding amount in pixels, on whichever side the switch below
        // selects.
        final int state = coordinator.getContainerWidth();
        // 2 reserves the space at the top, 4 at the bottom
        switch (coordinator.getDisplayWidth()) {
            case 2:
                topMargin = state;
                break;
            case 4:
                bottomMargin = state;
                break;
            default:
                break;
        }

        Logger.info(TAG, "setReserveMargin::topPadding:{0},bottomPadding:{1}", topMargin, bottomMargin);
        // Left and right are always set to zero, replacing any side padding.
        parentView.setPadding(0, topMargin, 0, bottomMargin);
    }

    public void setContentParentView(@Nullable ViewGroup parentView) {
        Logger.info(TAG, "setContentParentView::parentView is null?:{0}", parentView == null);
        this.parentView = parentView;
        // Reapplied on every call; a null container is simply stored and padding is skipped.
        reserveMargin();
    }

    public void setCoordinator(WhiteboardLayoutInfo whiteboardLayoutInfo) {
        coordinator = whiteboardLayoutInfo;
    }

    public void coordinate() {
        Logger.info(TAG, "coordinate::");
        reserveMargin();
    }

    public void getContainerLocation(Rect outRect) {
        if (outRect == null) {
            Logger.warn(TAG, "getContainerLocation::param is valid");
            return;
        }
        // The caller's values stay in outRect when there is no container or it is not VISIBLE.
        if (parentView != null && parentView.getVisibility() == View.VISIBLE) {
            // The bounds are in the coordinates of the container's own parent.
            outRect.set(parentView.getLeft(), parentView.getTop(), parentView.getRight(),
                    parentView.getBottom());
        }
    }

}
