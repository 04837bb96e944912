/*
 * Listener interface with five no-argument camera state notifications, registered through
 * registerCameraCallback.
 */
package com.huawei.mediacapture.api;

/**
 * 摄像头状态回调
 */
public interface ICameraCallback {
    void onOpenCamera();

    void onCameraOpened();

    void onCloseCamera();

    void onCameraDisconnect();

    void onCameraError();
}
