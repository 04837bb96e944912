/*
 * Drives toolbar dragging from a position listener. onMove starts the drag, onDragEnd moves the
 * toolbar, and onPositionSet stops it. Every callback logs its coordinates, and onStart only logs.
 */
package com.huawei.hiclass.classroom.callui.listener;

import androidx.annotation.NonNull;

import com.huawei.hiclass.classroom.calltoolbar.CallToolbarController;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.callback.PositionListener;

public class ToolbarLongPressMoveListener implements PositionListener {
    private static final String TAG = "CallToolbarLongPressMoveListenerImpl";

    private CallToolbarController mToolbar;

    public ToolbarLongPressMoveListener(@NonNull CallToolbarController toolbar) {
        mToolbar = toolbar;
    }

    @Override
    public void onStart() {
        Logger.debug(TAG, "onMoveAnimateEnd");
    }

    @Override
    public void onMove(int eventX, int eventY) {
        Logger.debug(TAG, "startMove eventX is {0}, eventY is {1}", eventX, eventY);
        mToolbar.startMove(eventX, eventY);
    }

    @Override
    public void onDragEnd(int eventX, int eventY) {
        Logger.debug(TAG, "moving eventX is {0}, eventY is {1}", eventX, eventY);
        mToolbar.moveToolbar(eventX, eventY);
    }

    @Override
    public void onPositionSet(int eventX, int eventY) {
        Logger.debug(TAG, "stopMove eventX is {0}, eventY is {1}", eventX, eventY);
        mToolbar.stopMove(eventX, eventY);
    }
}
