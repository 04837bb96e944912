package com.huawei.hiclass.businessdelivery.media.common;

import com.huawei.hiclass.businessdelivery.R;

/**
 * Camera errors that reach the capture listeners: the camera2 device error codes, and the
 * disconnect, each with the message shown for it.
 */
public enum MediaCaptureErrorCode {
    CAMERA_IN_USE(1, R.string.hiclassroom_pop_camera_unable),
    MAX_CAMERAS_IN_USE(2, R.string.hiclassroom_pop_camera_unable),
    CAMERA_DISABLED(3, R.string.hiclassroom_pop_camera_disabled),
    CAMERA_DEVICE(4, R.string.hiclassroom_pop_camera_open_error),
    CAMERA_SERVICE(5, R.string.hiclassroom_pop_camera_error_service),
    CAMERADISCONNECT(6, 0);

    private final int errorCode;

    private final int errorMsg;

    MediaCaptureErrorCode(int errorCode, int errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * The message of an error code.
     *
     * @param errorCode error code
     * @return string resource id, 0 when the code has no message
     */
    public static int getMediaCaptureErrorMsg(int errorCode) {
        for (MediaCaptureErrorCode code : values()) {
            if (code.errorCode == errorCode) {
                return code.errorMsg;
            }
        }
        return 0;
    }
}
