/*
 * Builds ZoomEngine's singleton on a new single-thread executor, then feeds it a two-finger pinch
 * from the test thread. It checks that the video matrix the engine reports has zoomed in past 1.5
 * times.
 */
package com.huawei.hiclass.classroom.wbds.zoom;

import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The zoom engine is first used where a call's command handlers are set up, which runs on a worker thread when the
 * dial waited for an RTC token: built there, it still zooms the video on a pinch.
 */
@RunWith(RobolectricTestRunner.class)
public class ZoomEngineTest {
    /**
     * Builds a finger event with one pointer per x value, ids numbered from 0, all at y 400. The
     * down time is shared across the gesture and the event time is now, so moves carry increasing
     * times.
     */
    private static MotionEvent fingers(long down, int action, float... xs) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] points = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            points[i] = new MotionEvent.PointerCoords();
            points[i].x = xs[i];
            points[i].y = 400;
        }
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, xs.length, ids, points, 0, 0, 1, 1, 0, 0,
            0, 0);
    }

    @Test
    public void engineFirstUsedOnAWorkerThreadZoomsOnAPinch() throws Exception {
        // getInstance runs on the worker thread. The five-second wait makes a hang there fail the
        // test instead of blocking it.
        ZoomEngine engine = Executors.newSingleThreadExecutor().submit(ZoomEngine::getInstance).get(5, TimeUnit.SECONDS);
        // Sets video-only zoom on an 800×800 view. The listener keeps the last matrix the engine
        // reports, and the assertion reads it, so the pinch must produce at least one report.
        engine.setVideoViewSize(800, 800);
        engine.setVideoZoomOnly(true);
        Matrix[] video = new Matrix[1];
        engine.setOnVideoMatrixChangeListener(matrix -> video[0] = matrix);

        long down = SystemClock.uptimeMillis();
        engine.processMotionEvent(fingers(down, MotionEvent.ACTION_DOWN, 300));
        // Pointer index 1 goes in the action's index bits (shifted by 8), which adds the second
        // finger at x 500.
        engine.processMotionEvent(fingers(down, MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 300, 500));
        // Each of the five moves, 20 ms apart, spreads the fingers 80 px further: from 200 px
        // apart to 600 px, three times the starting span. The assertion asks for a scale above
        // 1.5.
        for (int step = 1; step <= 5; step++) {
            SystemClock.sleep(20);
            engine.processMotionEvent(fingers(down, MotionEvent.ACTION_MOVE, 300 - step * 40, 500 + step * 40));
        }

        float[] values = new float[9];
        video[0].getValues(values);
        assertTrue(values[Matrix.MSCALE_X] > 1.5f);
    }
}
