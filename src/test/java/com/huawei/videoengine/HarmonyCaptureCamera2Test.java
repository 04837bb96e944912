package com.huawei.videoengine;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Range;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HarmonyCaptureCamera2Test {
    @Test
    public void stopCaptureAfterTheCameraWasDisconnectedStillStops() {
        Application app = RuntimeEnvironment.getApplication();
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadowCharacteristics = Shadow.extract(characteristics);
        shadowCharacteristics.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES,
            new Range[] {new Range<>(15, 30)});
        shadowCharacteristics.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 640, 480));
        ShadowCameraManager cameraManager = Shadow.extract(app.getSystemService(CameraManager.class));
        cameraManager.addCamera("1000", characteristics);
        HarmonyCaptureCamera2.setHilinkCameraParam(1000, 640, 480, 30);
        HarmonyCaptureCamera2 camera = new HarmonyCaptureCamera2(0);
        assertEquals(0, camera.init(1000, app));
        assertEquals(0, camera.startCapture(640, 480, 30));

        cameraManager.triggerDisconnect();
        assertEquals(0, camera.stopCapture());
    }
}
