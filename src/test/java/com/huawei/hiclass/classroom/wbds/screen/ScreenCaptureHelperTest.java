package com.huawei.hiclass.classroom.wbds.screen;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.view.Display;

import com.huawei.hiclass.businessdelivery.media.common.MediaParam;
import com.huawei.hiclass.businessdelivery.mediaprocess.api.PhotoCaptureCallback;
import com.huawei.hiclass.businessdelivery.screen.capture.ScreenRecordServiceTest;
import com.huawei.hiclass.businessdelivery.session.CaasEnvManager;
import com.huawei.hiclass.common.call.media.processor.MediaType;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.videocallshare.processing.factory.MediaProcessorFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreenCaptureHelperTest {
    @Test
    public void screenshotOutsideAShareMirrorsTheScreenOnItsOwnVirtualDisplay() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationUtil.setApplication(app);
        CaasEnvManager.getInstance().getCurrentSession().setIntent(ScreenRecordServiceTest.grantedProjection());
        // the screen processor exists but does not capture: the screenshot takes a projection of its own
        MediaProcessorFactory.createProcessor(app, new MediaParam(MediaType.SCREEN));

        ScreenCaptureHelper.requestScreenShot(new PhotoCaptureCallback() {
            @Override
            public void onPhotoCaptured(Bitmap bitmap) {
            }

            @Override
            public void onCaptureFinished() {
            }
        });

        Display[] displays = app.getSystemService(DisplayManager.class).getDisplays();
        assertEquals("ScreenPermissionQueryUtil", displays[displays.length - 1].getName());
    }
}
