package com.huawei.mediacapture.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.hardware.camera2.CameraManager;

import com.huawei.mediacapture.api.ICameraCallback;
import com.huawei.mediacapture.api.MediaCaptureException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaCaptureAdapterTest {
    @Test
    public void openCameraTellsTheCameraCallbacks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CameraManager cameraManager = app.getSystemService(CameraManager.class);
        shadowOf(cameraManager).addCamera("1", ShadowCameraCharacteristics.newCameraCharacteristics());
        MediaCaptureAdapter adapter = MediaCaptureAdapter.initInstance(app);
        List<String> events = new CopyOnWriteArrayList<>();
        adapter.registerCameraCallback(new ICameraCallback() {
            @Override
            public void onOpenCamera() {
                events.add("open");
            }

            @Override
            public void onCameraOpened() {
                events.add("opened");
            }

            @Override
            public void onCloseCamera() {
                events.add("close");
            }

            @Override
            public void onCameraDisconnect() {
                events.add("disconnect");
            }

            @Override
            public void onCameraError() {
                events.add("error");
            }
        });

        adapter.setCaptureSize(1280, 720);
        adapter.openCamera();
        for (int i = 0; i < 100 && !events.contains("opened"); i++) {
            Thread.sleep(20);
        }

        assertEquals("open", events.get(0));
        assertEquals("opened", events.get(1));
        assertThrows(MediaCaptureException.class, () -> adapter.registerCameraCallback(null));
    }
}
