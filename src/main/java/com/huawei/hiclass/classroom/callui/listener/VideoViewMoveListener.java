package com.huawei.hiclass.classroom.callui.listener;

import com.huawei.hiclass.classroom.calltoolbar.CallPortraitDisplayController;
import com.huawei.hiclass.videocallshare.callback.PositionListener;

/**
 * Maps the four position callbacks onto the portrait controller. onStart calls onMoveAnimateEnd,
 * onMove calls onEventMove, onDragEnd calls updatePosition, and onPositionSet calls onDragEnd.
 */
public class VideoViewMoveListener implements PositionListener {
    private CallPortraitDisplayController mVideoManager;

    public VideoViewMoveListener(CallPortraitDisplayController videoManager) {
        mVideoManager = videoManager;
    }

    @Override
    public void onStart() {
        mVideoManager.onMoveAnimateEnd();
    }

    @Override
    public void onMove(int eventX, int eventY) {
        mVideoManager.onEventMove(eventX, eventY);
    }

    @Override
    public void onDragEnd(int eventX, int eventY) {
        mVideoManager.updatePosition(eventX, eventY);
    }

    @Override
    public void onPositionSet(int eventX, int eventY) {
        mVideoManager.onDragEnd(eventX, eventY);
    }
}
