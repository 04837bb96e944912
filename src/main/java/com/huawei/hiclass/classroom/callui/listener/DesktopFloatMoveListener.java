package com.huawei.hiclass.classroom.callui.listener;

import androidx.annotation.NonNull;

import com.huawei.hiclass.classroom.calltoolbar.CallDesktopFloatController;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.callback.PositionListener;

/**
 * Forwards float-ball drags to the controller. onStart and onPositionSet only log.
 */
public class DesktopFloatMoveListener implements PositionListener {
    private static final String TAG = "CallDesktopFloatMoveListenerImpl";

    private CallDesktopFloatController mDesktopFloatController;

    public DesktopFloatMoveListener(@NonNull CallDesktopFloatController floatController) {
        mDesktopFloatController = floatController;
    }

    @Override
    public void onStart() {
        Logger.debug(TAG, "onMoveAnimateEnd");
    }

    @Override
    public void onMove(int eventX, int eventY) {
        Logger.debug(TAG, "startMove eventX is {0}, eventY is {1}", eventX, eventY);
        // The first move of a drag: the ball is pinned where it is and shifted by the finger's first
        // step, and each later move (onDragEnd) shifts it by the finger's step.
        mDesktopFloatController.restorePosition();
        mDesktopFloatController.moveBy(eventX, eventY);
    }

    @Override
    public void onDragEnd(int eventX, int eventY) {
        Logger.debug(TAG, "moving eventX is {0}, eventY is {1}", eventX, eventY);
        mDesktopFloatController.moveBy(eventX, eventY);
    }

    @Override
    public void onPositionSet(int xPosition, int yPosition) {
        Logger.debug(TAG, "xPosition is {0}, yPosition is {1}", xPosition, yPosition);
    }
}
