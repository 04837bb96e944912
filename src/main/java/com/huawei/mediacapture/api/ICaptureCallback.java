/*
 * Camera capture events: preview request setup, completed capture results, frame bytes with their
 * width and height, an image reader update and release.
 */
package com.huawei.mediacapture.api;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

/**
 * Camera capture events of VideoCapture.
 */
public interface ICaptureCallback {
    void onPreviewAvailable(CaptureRequest.Builder builder);

    void onCaptureCompleted(TotalCaptureResult result);

    void onImageAvailable(byte[] nv21, int width, int height);

    void onUpdateImageReader();

    void onCaptureReleased();
}
