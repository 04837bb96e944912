/*
 * Checks WhiteboardScrollZoomHelper's initial placement of the board and the bounds it puts on
 * pinch zoom. The test calls onScale directly with detectors that report a fixed factor.
 */
package com.huawei.hiclass.classroom.whiteboard.content;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Matrix;
import android.view.ScaleGestureDetector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WhiteboardScrollZoomHelperTest {
    private static float[] values(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    /**
     * Only getScaleFactor is overridden, so each call hands the helper one fixed factor without
     * any touch events.
     */
    private static ScaleGestureDetector pinch(WhiteboardScrollZoomHelper helper, float factor) {
        return new ScaleGestureDetector(RuntimeEnvironment.getApplication(), helper) {
            @Override
            public float getScaleFactor() {
                return factor;
            }
        };
    }

    @Test
    public void zoomStaysWithinLimitsAroundTheCentredBoard() {
        WhiteboardScrollZoomHelper helper = new WhiteboardScrollZoomHelper(RuntimeEnvironment.getApplication());
        // For a 1000×800 board in an 800×600 view at scale 1, the assertions expect a translation
        // of 100 on both axes.
        helper.setTrueSize(1000, 800);
        helper.setViewSize(800, 600);
        helper.setInitScale(1f);
        float[] init = values(helper.getInitMatrix());
        assertEquals(100f, init[Matrix.MTRANS_X], 0.01f);
        assertEquals(100f, init[Matrix.MTRANS_Y], 0.01f);

        // The factors are expected to apply to the current scale. 1.5 gives 1.5. Then 3 would give
        // 4.5 and is held at the upper bound of 2. Then 0.1 would give 0.2 and is held at the
        // lower bound of 0.75.
        helper.onScale(pinch(helper, 1.5f));
        assertEquals(1.5f, values(helper.getCurrentMatrix())[Matrix.MSCALE_X], 0.01f);
        helper.onScale(pinch(helper, 3f));
        assertEquals(2f, values(helper.getCurrentMatrix())[Matrix.MSCALE_X], 0.01f);
        helper.onScale(pinch(helper, 0.1f));
        assertEquals(0.75f, values(helper.getCurrentMatrix())[Matrix.MSCALE_X], 0.01f);
    }
}
