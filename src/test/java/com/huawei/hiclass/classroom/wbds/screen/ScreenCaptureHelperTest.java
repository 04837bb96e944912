/*
 * Checks how ScreenCaptureHelper.requestScreenShot gets the screen while the screen processor
 * exists but is not capturing. When the current session already holds a granted projection, a new
 * virtual display named ScreenPermissionQueryUtil appears. When it holds none, during a call,
 * ScreenPermissionActivity is started and the display appears only after consent comes back. Both
 * tests read the newest display from DisplayManager, so they expect the helper's display to be
 * listed last.
 */
package com.huawei.hiclass.classroom.wbds.screen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.view.Display;

import com.huawei.hiclass.businessdelivery.media.common.MediaParam;
import com.huawei.hiclass.businessdelivery.mediaprocess.api.PhotoCaptureCallback;
import com.huawei.hiclass.businessdelivery.screen.capture.ScreenRecordServiceTest;
import com.huawei.hiclass.businessdelivery.session.CaasEnvManager;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.common.call.media.processor.MediaType;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.videocallshare.processing.factory.MediaProcessorFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreenCaptureHelperTest {
    @Test
    public void screenshotOutsideAShareMirrorsTheScreenOnItsOwnVirtualDisplay() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationUtil.setApplication(app);
        // Puts the granted projection intent from ScreenRecordServiceTest.grantedProjection() on
        // the current session, so the capture has a projection without asking the user.
        CaasEnvManager.getInstance().getCurrentSession().setIntent(ScreenRecordServiceTest.grantedProjection());
        // the screen processor exists but does not capture: the screenshot takes a projection of its own
        MediaProcessorFactory.createProcessor(app, new MediaParam(MediaType.SCREEN));

        // Both callbacks are empty. The result is checked through the display list, not through a
        // captured bitmap.
        ScreenCaptureHelper.requestScreenShot(new PhotoCaptureCallback() {
            @Override
            public void onPhotoCaptured(Bitmap bitmap) {
            }

            @Override
            public void onCaptureFinished() {
            }
        });

        // The last display listed is taken as the one the capture created.
        Display[] displays = app.getSystemService(DisplayManager.class).getDisplays();
        assertEquals("ScreenPermissionQueryUtil", displays[displays.length - 1].getName());
    }

    @Test
    public void firstScreenshotInACallIsTakenOnceTheUserConsents() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationUtil.setApplication(app);
        // Clearing the session intent leaves no projection, which sends the request down the
        // consent path.
        CaasEnvManager.getInstance().getCurrentSession().setIntent(null);
        MediaProcessorFactory.createProcessor(app, new MediaParam(MediaType.SCREEN));
        // the application the code captures with (the first one given to ApplicationUtil)
        DisplayManager displayManager = ApplicationUtil.getApplication().getSystemService(DisplayManager.class);
        int shown = displayManager.getDisplays().length;
        // The calling flag is set only around the request and is cleared in finally, so a failing
        // assertion cannot leave later tests in a call.
        UserRoleManager.getInstance().setCalling(true);
        try {
            ScreenCaptureHelper.requestScreenShot(new PhotoCaptureCallback() {
                @Override
                public void onPhotoCaptured(Bitmap bitmap) {
                }

                @Override
                public void onCaptureFinished() {
                }
            });
            // no projection yet: the consent screen comes up and the user grants it
            ScreenPermissionActivity activity = Robolectric.buildActivity(ScreenPermissionActivity.class,
                shadowOf(app).getNextStartedActivity()).create().get();
            ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, ScreenRecordServiceTest.grantedProjection());
        } finally {
            UserRoleManager.getInstance().setCalling(false);
        }

        // Exactly one display must have been added, counted against the total taken before the
        // request.
        Display[] displays = displayManager.getDisplays();
        assertEquals(shown + 1, displays.length);
        assertEquals("ScreenPermissionQueryUtil", displays[displays.length - 1].getName());
    }
}
