package com.huawei.mediacapture.api;

/**
 * Screen capture size handling.
 */
public enum ScreenCaptureType {
    /** capture size follows the screen orientation */
    ROTATE,
    /** capture size stays as requested */
    FIXED
}
