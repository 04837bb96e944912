/*
 * Rotates NV21 frames by 90 or 270 degrees through native methods and defines rotation constants
 * for camera frames.
 */
package com.huawei.mediacapture.util;

import android.util.Log;

import com.huawei.mediacapture.api.MediaCaptureException;

public class RotationUtil {
    private static final String TAG = "Media_capture:" + RotationUtil.class.getSimpleName();

    public static final int FULL_ROTATION = 360;

    /**
     * frame rotation. front camera 270, back camera 90
     */
    public static final int ENCODE_ROTATION_90 = 90;
    public static final int ENCODE_ROTATION_270 = 270;

    /**
     * The front camera uses 270 and the back camera 90, which match the two rotations that
     * rotateYuv accepts.
     */
    public static final int FRONT_CAMERA_ROTATION = 270;
    public static final int BACK_CAMERA_ROTATION = 90;

    private native int nv21Rotate90(byte[] dataIn, byte[] dataOut, int inputWidth, int inputHeight);

    private native int nv21Rotate270(byte[] dataIn, byte[] dataOut, int inputWidth, int inputHeight);

    private native int argbRotate90(byte[] dataIn, byte[] dataOut, int width, int height);

    private native int argbRotate270(byte[] dataIn, byte[] dataOut, int width, int height);

    /**
     * Returns whatever the native call returns, and dataOut receives the rotated frame. Any other
     * angle, including 0 and 180, is logged and raises MediaCaptureException.
     */
    public int rotateYuv(byte[] dataIn, byte[] dataOut, int width, int height, int rotation) throws MediaCaptureException {
        if (rotation == ENCODE_ROTATION_90) {
            return nv21Rotate90(dataIn, dataOut, width, height);
        } else if (rotation == ENCODE_ROTATION_270) {
            return nv21Rotate270(dataIn, dataOut, width, height);
        }
        String message = "The rotation is invalid.";
        Log.e(TAG, message);
        throw new MediaCaptureException(message);
    }
}
