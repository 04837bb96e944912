/*
 * Checks that a ScreenshotCustLayout switches itself to a hardware layer once an activity makes it
 * its content view.
 */
package com.huawei.hiclass.classroom.wbds.partialss;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.huawei.hiclass.common.utils.ApplicationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScreenshotCustLayoutTest {
    @Test
    public void layoutTakesAHardwareLayerWhenAttached() {
        // The application is registered with ApplicationUtil before the layout is built with its
        // no-argument constructor.
        ApplicationUtil.setApplication(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScreenshotCustLayout layout = new ScreenshotCustLayout();
        activity.setContentView(layout);
        // The main looper is idled after attaching, so a layer change the layout posts, rather
        // than makes at once, has run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.LAYER_TYPE_HARDWARE, layout.getLayerType());
    }
}
