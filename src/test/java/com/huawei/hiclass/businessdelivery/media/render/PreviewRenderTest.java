/*
 * Checks that one NV21 camera frame handed to PreviewRender is drawn through the camera EGL
 * manager and reaches the call engine as exactly one captured frame. The same engine setup as the
 * screen test comes first. GL work is queued on the shared EGL handler thread, so its looper is
 * idled after each step that posts work.
 */
package com.huawei.hiclass.businessdelivery.media.render;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;

import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.rtx.RtxEngineManager;
import com.huawei.hiclass.businessdelivery.media.common.MediaParam;
import com.huawei.hiclass.businessdelivery.media.opengl.CameraEglManager;
import com.huawei.hiclass.businessdelivery.media.opengl.EglHandlerThreadHolder;
import com.huawei.hiclass.common.call.media.processor.MediaType;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.videocallshare.common.InitManager;
import com.huawei.usp.UspHiRtx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Robolectric's camera queues no image into the ImageReader (and its images have no planes), so the
 * frame starts where CaptureImageListener hands the NV21 bytes to PreviewRender.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PreviewRenderTest {
    @Test
    public void cameraFrameIsDrawnAndHandedToTheCallEngine() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationUtil.setApplication(app);
        SharedPreferencesUtils.saveAppId(app, "app-id");
        InitManager.getInstance().initialize(InitManager.parentEduAppType, "user");
        RtxEngineManager.getInstance().handleRtxEngineDecision(RtxEngineManager.RTX_TYPE_AGORA);
        // EGL tasks run on this shared handler thread's looper, not on the main looper, so this is
        // the looper the test idles.
        Looper eglLooper = EglHandlerThreadHolder.getHandlerThread().getLooper();

        // Joined as BasicCameraSource and BaseMediaProcessor join them.
        PreviewRender render = new PreviewRender(app, new CameraEglManager());
        // Giving the media render an output surface queues its EGL setup. The idle that follows
        // finishes that setup before the frame count is read.
        new PreviewMediaRender(render, new MediaParam(MediaType.CAMERA, "1"), true, 270)
            .setSurface(new Surface(new SurfaceTexture(1)));
        shadowOf(eglLooper).idle();
        long before = UspHiRtx.getCapturedFrames();
        // An NV21 buffer holds a full-size Y plane plus interleaved V and U at a quarter size
        // each: 640 × 480 × 3 / 2 = 460800 bytes.
        render.processFrame(new byte[640 * 480 * 3 / 2], 640, 480);
        // processFrame posts the draw to the EGL thread; idling runs it, so the count can rise by
        // one.
        shadowOf(eglLooper).idle();

        assertEquals(before + 1, UspHiRtx.getCapturedFrames());
    }
}
