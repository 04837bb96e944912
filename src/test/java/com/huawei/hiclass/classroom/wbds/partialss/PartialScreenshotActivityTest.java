/*
 * Drives the partial screenshot activity from start to finish with native graphics. It hands in a
 * screen-sized bitmap in which every pixel encodes its own coordinates, drags the crop frame 20 px
 * right and 30 px down, and clicks Save. The ResultReceiver then gets code 0 with the cropped
 * bitmap. That bitmap's size and corner pixels must match the moved frame, so any offset or
 * scaling in the crop shows up.
 */
package com.huawei.hiclass.classroom.wbds.partialss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.huawei.hiclass.classroom.wbds.R;
import com.huawei.hiclass.classroom.wbds.helper.WhiteBoardCropHelper;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.ObjectRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PartialScreenshotActivityTest {
    /**
     * Gives each position a colour from which the position can be read back: red is x mod 256,
     * green is y mod 256, and blue is 16*(x/256) + y/256. For example, (300, 40) gives rgb(44, 40,
     * 16). The colours stay distinct while both coordinates are below 4096.
     */
    private static int pixel(int x, int y) {
        return Color.rgb(x % 256, y % 256, (x / 256) * 16 + y / 256);
    }

    /**
     * Sends one single-pointer event, with its down time and event time both set to now. Dispatch
     * runs synchronously, so the event can be recycled straight after.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void savedCropHoldsTheChosenRectangleOfTheScreen() {
        Application app = RuntimeEnvironment.getApplication();
        ApplicationUtil.setApplication(app);
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        // The bitmap matches the display size and is filled with pixel(x, y) at every point, so
        // any crop can be checked against its source coordinates.
        Bitmap screen = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < screen.getWidth(); x++) {
            for (int y = 0; y < screen.getHeight(); y++) {
                screen.setPixel(x, y, pixel(x, y));
            }
        }
        List<Bundle> crops = new ArrayList<>();
        // Only result code 0 carries a crop, so only those Bundles are kept; the bitmap is read
        // from them after the save.
        ResultReceiver receiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (resultCode == 0) {
                    crops.add(resultData);
                }
            }
        };
        // the extras the whiteboard's screenshot helper starts it with
        Intent intent = new Intent(app, PartialScreenshotActivity.class)
                .putExtra("bitmap", ObjectRegistry.register(screen))
                .putExtra("cropMenuHelper", ObjectRegistry.register(new WhiteBoardCropHelper()))
                .putExtra("result_receiver", receiver);
        PartialScreenshotActivity activity =
                Robolectric.buildActivity(PartialScreenshotActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The crop view is taken as child 1 of the ScreenShotView found by R.id.main_cp, so the
        // test depends on that child order.
        CropImageView crop = (CropImageView) ((ScreenShotView) activity.findViewById(R.id.main_cp)).getChildAt(1);
        // the frame is placed when the crop view is first drawn
        crop.draw(new Canvas(Bitmap.createBitmap(crop.getWidth(), crop.getHeight(), Bitmap.Config.ARGB_8888)));

        // drag the frame by its inside 20 px right and 30 px down
        Rect placed = new Rect(crop.cropRect);
        float x = crop.cropRect.exactCenterX();
        float y = crop.cropRect.exactCenterY();
        touch(crop, MotionEvent.ACTION_DOWN, x, y);
        touch(crop, MotionEvent.ACTION_MOVE, x + 20, y + 30);
        touch(crop, MotionEvent.ACTION_UP, x + 20, y + 30);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(placed.left + 20, crop.cropRect.left);
        assertEquals(placed.top + 30, crop.cropRect.top);
        // The dragged rectangle is recorded. The saved bitmap must be exactly this size, and its
        // corners must match the screen pixels at the frame's corners.
        int left = crop.cropRect.left;
        int top = crop.cropRect.top;
        int width = crop.cropRect.width();
        int height = crop.cropRect.height();

        // The save button is searched for in every window root, because it may not be in the
        // activity's own view tree.
        View save = null;
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            save = save != null ? save : root.findViewById(R.id.save_screen_shot);
        }
        assertNotNull(save);
        // a moment after the drag: clicks closer together count as repeats
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        save.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, crops.size());
        // The crop is read from the key cropBmp. Its first pixel should equal pixel(left, top) and
        // its last should equal pixel(left + width - 1, top + height - 1), so a one-pixel shift or
        // any resizing would fail.
        Bitmap cropped = crops.get(0).getParcelable("cropBmp");
        assertEquals(width, cropped.getWidth());
        assertEquals(height, cropped.getHeight());
        assertEquals(pixel(left, top), cropped.getPixel(0, 0));
        assertEquals(pixel(left + width - 1, top + height - 1), cropped.getPixel(width - 1, height - 1));
    }
}
