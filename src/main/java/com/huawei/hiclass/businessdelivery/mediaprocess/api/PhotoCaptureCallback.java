package com.huawei.hiclass.businessdelivery.mediaprocess.api;

import android.graphics.Bitmap;

/**
 * Photo capturing result.
 *
 */
public interface PhotoCaptureCallback {
    /**
     * Photo has captured.
     *
     * @param bitmap photo data.
     */
    void onPhotoCaptured(Bitmap bitmap);

    /**
     * Capturing has finished.
     */
    void onCaptureFinished();
}
