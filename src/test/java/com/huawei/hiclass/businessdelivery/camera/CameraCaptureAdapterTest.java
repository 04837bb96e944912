/*
 * Starts camera capture through CameraCaptureAdapter. Capture first fails without permission and
 * without a camera. It then opens once the CAMERA permission is granted and camera 1 is added to
 * Robolectric's camera manager. The listener passes the opened MediaParam to the test through an
 * AtomicReference and a latch, since onOpened may run on another thread. The test then checks that
 * it is the same param the adapter was built with.
 */
package com.huawei.hiclass.businessdelivery.camera;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.hardware.camera2.CameraManager;

import com.huawei.hiclass.businessdelivery.media.common.MediaCaptureException;
import com.huawei.hiclass.businessdelivery.media.common.MediaParam;
import com.huawei.hiclass.businessdelivery.mediaprocess.api.MediaAdapterListener;
import com.huawei.hiclass.common.call.media.api.CaptureParam;
import com.huawei.hiclass.common.call.media.processor.MediaType;
import com.huawei.hiclass.common.utils.ApplicationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraCaptureAdapterTest {
    @Test
    public void startCaptureOpensTheCameraAndTellsTheListener() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationUtil.setApplication(app);
        // Camera id 1 has to match the id added to the camera manager below, or no camera would be
        // found to open.
        MediaParam param = new MediaParam(MediaType.CAMERA, "1");
        CameraCaptureAdapter adapter = new CameraCaptureAdapter(param);
        // With no CAMERA permission and no camera registered, startCapture throws
        // MediaCaptureException.
        assertThrows(MediaCaptureException.class, adapter::startCapture);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app.getSystemService(CameraManager.class))
            .addCamera("1", ShadowCameraCharacteristics.newCameraCharacteristics());
        CountDownLatch opened = new CountDownLatch(1);
        AtomicReference<MediaParam> source = new AtomicReference<>();
        adapter.addListener(new MediaAdapterListener() {
            @Override
            public void onOpened(MediaParam mediaParam) {
                source.set(mediaParam);
                opened.countDown();
            }

            @Override
            public void onError(MediaParam mediaParam, int errCode) {
            }
        });

        // The capture size 1280x720 at 30 is set before the second start, the one expected to open
        // the camera.
        adapter.setCaptureParam(new CaptureParam(1280, 720, 30));
        adapter.startCapture();

        // Waits up to two seconds for onOpened; onError is left empty, so an error shows only as a
        // latch that timed out.
        assertTrue(opened.await(2, TimeUnit.SECONDS));
        assertSame(param, source.get());
    }
}
