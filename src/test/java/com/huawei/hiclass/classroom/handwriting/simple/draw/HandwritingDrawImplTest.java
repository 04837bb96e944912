/*
 * Takes HandwritingDrawImpl through one stroke's life on a 400 by 300 bitmap: a red line of ten
 * points is drawn, saved to a temporary file, loaded into a fresh instance, and then erased.
 * Between drawing and saving, the test idles every looper except the main one so that background
 * work finishes before save reads the lines. It also checks that save refuses a blank path.
 */
package com.huawei.hiclass.classroom.handwriting.simple.draw;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import com.huawei.hiclass.common.utils.ApplicationUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HandwritingDrawImplTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void strokeIsDrawnSavedLoadedAndErased() throws Exception {
        // The application is registered with ApplicationUtil before any HandwritingDrawImpl is
        // created.
        ApplicationUtil.setApplication(RuntimeEnvironment.getApplication());
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888));
        Paint paint = new Paint();
        HandwritingDrawImpl draw = new HandwritingDrawImpl();
        draw.init((short) 400, (short) 300);
        assertTrue(draw.isEmpty());

        draw.createLine(Color.RED, 4f, false);
        for (int i = 0; i < 10; i++) {
            // Ten points lie along y = 100 with x running from 50 to 140 in steps of 10, all
            // inside the 400-pixel width.
            draw.drawPoint(canvas, paint, 50 + i * 10, 100);
        }
        assertFalse(draw.isEmpty());
        // the points are joined to their line on the points worker, as a person's save comes after that
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) {
                shadowOf(looper).idle();
            }
        }
        File file = new File(folder.getRoot(), "handwriting.dat");
        assertTrue(draw.save(file.getPath()));

        // A new instance with the same size shows that the file alone carries the stroke.
        HandwritingDrawImpl loaded = new HandwritingDrawImpl();
        loaded.init((short) 400, (short) 300);
        loaded.load(canvas, paint, file.getPath());
        assertFalse(loaded.isEmpty());

        // Erasing the only line leaves the original instance empty again.
        draw.eraseLastLine(canvas);
        assertTrue(draw.isEmpty());
        // a blank path saves nothing
        assertFalse(draw.save(" "));
    }
}
