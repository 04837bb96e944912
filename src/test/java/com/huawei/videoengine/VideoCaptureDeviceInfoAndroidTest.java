package com.huawei.videoengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoCaptureDeviceInfoAndroidTest {
    @Test
    public void engineListsCamerasAndTheirCaptureModes() {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, front);

        assertEquals(1, VideoCaptureDeviceInfoAndroid.numberOfDevices());
        String name = VideoCaptureDeviceInfoAndroid.getDeviceUniqueName(0);
        assertEquals("Camera 0, Facing front, Orientation 270", name);
        assertEquals(270, VideoCaptureDeviceInfoAndroid.getOrientation(name));

        CaptureCapabilityAndroid[] modes = VideoCaptureDeviceInfoAndroid.getCapabilityArray(name);
        assertTrue(modes.length > 0);
        for (CaptureCapabilityAndroid mode : modes) {
            assertEquals(30, mode.maxFPS);
            assertTrue(mode.width > 0 && mode.height > 0);
        }
    }
}
