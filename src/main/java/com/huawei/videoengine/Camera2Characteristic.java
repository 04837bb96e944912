package com.huawei.videoengine;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

/**
 * Camera2 characteristics the video engine asks for.
 */
public final class Camera2Characteristic {
    private Camera2Characteristic() {
    }

    /**
     * Whether a camera faces the user.
     *
     * @param cameraManager camera manager
     * @param cameraId camera
     * @return true for a front camera
     * @throws CameraAccessException when the camera can't be asked
     */
    public static boolean isFaceFront(CameraManager cameraManager, String cameraId) throws CameraAccessException {
        Integer facing = cameraManager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.LENS_FACING);
        return facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT;
    }
}
