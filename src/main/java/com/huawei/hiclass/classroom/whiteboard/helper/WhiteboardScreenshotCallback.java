/*
 * Relays the outcome of a ScreenRecordService frame request back to a WhiteboardScreenshotHelper.
 * Either outcome deactivates the whiteboard window and posts the completion event; success opens
 * the crop activity with the frame, failure cancels the pending screenshot.
 */
package com.huawei.hiclass.classroom.whiteboard.helper;

import android.graphics.Bitmap;

import com.huawei.hiclass.businessdelivery.mediaprocess.api.PhotoCaptureCallback;
import com.huawei.hiclass.common.utils.Logger;

class WhiteboardScreenshotCallback implements PhotoCaptureCallback {
    private static final String TAG = "WhiteboardScreenshotHelper";

    final WhiteboardScreenshotHelper helper;

    WhiteboardScreenshotCallback(WhiteboardScreenshotHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onPhotoCaptured(Bitmap bitmap) {
        Logger.info(TAG, "get bitmap success");
        helper.startCaptureScreenActivity(bitmap);
        helper.whiteboardWindow.deactivate();
        helper.postCompleteScreenshot();
    }

    @Override
    public void onCaptureFinished() {
        Logger.warn(TAG, "get bitmap failed");
        helper.cancelScreenshot();
        helper.whiteboardWindow.deactivate();
        helper.postCompleteScreenshot();
    }
}
