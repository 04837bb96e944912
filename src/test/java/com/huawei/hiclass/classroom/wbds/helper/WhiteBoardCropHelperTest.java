/*
 * Starts the partial screenshot screen with a WhiteBoardCropHelper as its menu helper, then clicks
 * quit. It checks that quit reports result code 1 through the ResultReceiver exactly once and
 * finishes the activity. The bitmap and the helper travel in the intent extras as ObjectRegistry
 * registration results; the receiver travels as a Parcelable.
 */
package com.huawei.hiclass.classroom.wbds.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.huawei.hiclass.classroom.wbds.R;
import com.huawei.hiclass.classroom.wbds.partialss.PartialScreenshotActivity;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.ObjectRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WhiteBoardCropHelperTest {
    @Test
    public void quitCancelsTheCropAsBackDoes() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationUtil.setApplication(app);
        List<Integer> codes = new ArrayList<>();
        // Every result code is added to the list on the main looper, so the assertion checks both
        // which code was sent and how many times.
        ResultReceiver receiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                codes.add(resultCode);
            }
        };
        // the extras the whiteboard's screenshot helper starts the crop screen with
        Intent intent = new Intent(app, PartialScreenshotActivity.class)
                .putExtra("bitmap", ObjectRegistry.register(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)))
                .putExtra("cropMenuHelper", ObjectRegistry.register(new WhiteBoardCropHelper()))
                .putExtra("result_receiver", receiver);
        PartialScreenshotActivity activity =
                Robolectric.buildActivity(PartialScreenshotActivity.class, intent).setup().get();
        // Advances the main looper by one second, so work the screen posts at start, with a delay
        // up to that long, has run before the buttons are looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View quit = null;
        // The quit button may sit in a window other than the activity's own, so the test searches
        // every window root and keeps the first match.
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            quit = quit != null ? quit : root.findViewById(R.id.quit_screen_shot);
        }
        assertNotNull(quit);

        // The looper is idled after the click so the receiver's handler delivers the code before
        // the assertion runs.
        quit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the cancel (1) that ends the screenshot helper's capture, as Back sends it
        assertEquals(Collections.singletonList(1), codes);
        assertTrue(activity.isFinishing());
    }
}
