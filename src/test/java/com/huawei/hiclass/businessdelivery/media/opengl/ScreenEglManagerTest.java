/*
 * Checks that one frame posted to ScreenEglManager's input surface is passed to the call engine,
 * counted as exactly one captured frame by UspHiRtx. The setup order matters: the application, app
 * id, InitManager and engine type are set before the manager is sized, initialised and started.
 */
package com.huawei.hiclass.businessdelivery.media.opengl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Surface;

import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.rtx.RtxEngineManager;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.videocallshare.common.InitManager;
import com.huawei.usp.UspHiRtx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Robolectric has no media projection to mirror the screen, so the test draws the frame into the
 * surface that ScreenRecordService hands to the virtual display.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreenEglManagerTest {
    @Test
    public void screenFrameIsDrawnAndHandedToTheCallEngine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationUtil.setApplication(app);
        SharedPreferencesUtils.saveAppId(app, "app-id");
        InitManager.getInstance().initialize(InitManager.parentEduAppType, "user");
        // The engine type is decided before any frame exists, so the frame below has an engine to
        // go to.
        RtxEngineManager.getInstance().handleRtxEngineDecision(RtxEngineManager.RTX_TYPE_AGORA);

        // Joined as ScreenRecordService.createVirtualDisplay joins it.
        ScreenEglManager screenEgl = new ScreenEglManager();
        // The encode size is set before init, here a portrait size of 720 by 1280.
        screenEgl.setEncodeSize(720, 1280);
        screenEgl.init();
        screenEgl.start();
        // The count is read after start, so only the frame posted below can raise it.
        long before = UspHiRtx.getCapturedFrames();
        Surface surface = screenEgl.getSurface();
        // Locking and posting a canvas, even an empty one, queues one frame on the surface.
        Canvas canvas = surface.lockCanvas(null);
        surface.unlockCanvasAndPost(canvas);
        // The frame is handled through the main looper, so idling it delivers the frame before the
        // count is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(before + 1, UspHiRtx.getCapturedFrames());
        screenEgl.release();
    }
}
