/*
 * Draws an animated radar: four filled circles that grow outward and change opacity over a
 * 200-frame cycle, with a narrow gradient beam rotating about their common center on top.
 * startSweep or startSweepFrom fixes the radar size from a dp height and posts a runnable that
 * turns a rotation matrix by 2 degrees, invalidates the view and reposts itself every 20 ms. Each
 * onDraw then advances the ring frame and paints rings, then beam. The center sits at (radarSize,
 * radarSize), and radarSize is 0 until the first start. Ring opacities come from a light or a dark
 * table, chosen once from the system night mode at construction.
 */
package com.huawei.hiclass.extdevice.view;

import android.app.UiModeManager;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.extdevice.R;

/**
 * The radar image view
 *
 */
public class RadarImageView extends View {
    /**
     * Stop Listener
     */
    public interface StopListener {
        /**
         * On Stop
         */
        void onStop();
    }

    /**
     * Resolved once at class load from the application context, so these colors do not follow a
     * later theme change.
     */
    private static final int radarStartColor = ContextCompat.getColor(ApplicationUtil.getContext(),
            R.color.add_device_radar_start_color);

    private static final int radarEndColor = ContextCompat.getColor(ApplicationUtil.getContext(),
            R.color.add_device_radar_end_color);

    private static final float[] radiusFactors = new float[] {1f, 0.7f, 0.4f, 0.1f};

    /**
     * With color 0 (fully transparent) up to 0.96, the gradient is clear for most of the circle
     * and then jumps to the start color, fading to the end color over the last 4 percent, about
     * 14.4 degrees of beam.
     */
    private static final float[] sweepPositions = new float[] {0f, 0.96f, 0.96f, 1f};

    private static final int[] sweepColors = new int[] {0, 0, radarStartColor, radarEndColor};

    /**
     * One {start, end} alpha pair per ring, interpolated across the 200-frame cycle; for example,
     * ring 2 at frame 100 gives 10.2 + (5.1 - 10.2) / 200 * 100 = 7.65, cast to alpha 7.
     */
    private static final float[][] lightRingRanges = new float[][] {
            {5.1f, 5.1f},
            {5.1f, 0.5f},
            {10.2f, 5.1f},
            {2.55f, 10.2f}};

    private static final float[][] darkRingRanges = new float[][] {
            {15.2f, 15.2f},
            {10.2f, 1.5f},
            {20.4f, 10.2f},
            {5.2f, 10.2f}};

    private Paint backgroundPaint;
    private Paint sweepPaint;

    private Shader sweepShader;

    private int radarSize;

    /**
     * Starts as all zeros, so every ring stays fully transparent if updateRingRanges returns
     * before choosing a table.
     */
    private float[][] ringRanges = new float[radiusFactors.length][2];

    private boolean running;
    private int angle = 0;

    private StopListener stopListener = null;

    private Matrix rotationMatrix = new Matrix();

    private int frame = 0;

    private Runnable frameRunnable = new Runnable() {
        @Override
        public void run() {
            advanceRotation();
            invalidate();
            scheduleNextFrame();
        }
    };

    /**
     * Construct function
     *
     * @param context context
     */
    public RadarImageView(@NonNull Context context) {
        super(context);
        initRadar();
    }

    /**
     * Construct function
     *
     * @param context context
     * @param attrs attrs
     */
    public RadarImageView(@NonNull Context context, @NonNull AttributeSet attrs) {
        super(context, attrs);
        initRadar();
    }

    /**
     * Initialize radar graph
     */
    private void initRadar() {
        updateRingRanges();
        initSweepPaint();
        initBackgroundPaint();
    }

    private void initBackgroundPaint() {
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        backgroundPaint.setColor(ContextCompat.getColor(ApplicationUtil.getContext(),
                R.color.radar_view_background_black));
    }

    private void updateRingRanges() {
        Context context = getContext();
        // Night mode MODE_NIGHT_YES selects the dark table; any other mode selects the light one.
        if (context == null) {
            ringRanges = lightRingRanges;
            return;
        }
        Object object = context.getSystemService(Context.UI_MODE_SERVICE);
        if (!(object instanceof UiModeManager)) {
            Logger.debug("RadarImageView", "object is not UiModeManager");
            return;
        }
        int uiMode = ((UiModeManager) object).getNightMode();
        if (uiMode == UiModeManager.MODE_NIGHT_YES) {
            ringRanges = darkRingRanges;
        } else {
            ringRanges = lightRingRanges;
        }
    }

    private void initSweepPaint() {
        sweepPaint = new Paint();
        sweepPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        sweepPaint.setAntiAlias(true);
    }

    private void scheduleNextFrame() {
        // While running, the loop reposts itself. Otherwise it keeps turning until the angle lands
        // on 270, which the 2-degree steps from 0 do reach, and then notifies the stop listener if
        // one is set.
        if (running) {
            postDelayed(frameRunnable, 20);
        } else if (angle != 270) {
            postDelayed(frameRunnable, 20);
        } else {
            if (stopListener != null) {
                stopListener.onStop();
            }
        }
    }

    private void advanceRotation() {
        // The angle wraps, so 358 becomes 0, while the matrix keeps adding 2 degrees about the
        // center. A full turn takes 180 frames, about 3.6 s at 20 ms per frame.
        this.angle = (angle + 2) % 360;
        rotationMatrix.postRotate(2f, radarSize, radarSize);
    }

    private void advanceFrame() {
        frame += 1;
        // The ring frame cycles over 0 to 199 and advances once per draw, so ring speed follows
        // how often the view is redrawn.
        frame = frame % 200;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas == null) {
            return;
        }
        super.onDraw(canvas);
        advanceFrame();
        drawRings(canvas, frame);

        // save and restore limit the rotation that drawSweep concatenates to the beam, so the next
        // frame's rings are drawn unrotated.
        canvas.save();
        drawSweep(canvas);
        canvas.restore();
    }

    /**
     * startSweep
     */
    public void startSweep() {
        startSweepFrom(135);
    }

    /**
     * stopSweep
     */
    public void stopSweep() {
        // Clears running and removes the pending frame, so the beam halts at its current angle
        // without reaching the 270 stop path.
        running = false;
        stopListener = null;
        removeCallbacks(frameRunnable);
    }

    /**
     * startSweepFrom
     *
     * @param heightDp height
     */
    public void startSweepFrom(int heightDp) {
        running = true;
        stopListener = null;
        // Resetting the frame restarts the rings from their smallest radii. Removing callbacks
        // before posting keeps a repeated start from running two frame loops at double speed.
        frame = 0;
        if (heightDp > 0) {
            initSweepShader(heightDp);
        } else {
            initSweepShader(135);
        }
        removeCallbacks(frameRunnable);
        post(frameRunnable);
    }

    private void initSweepShader(int heightDp) {
        // Once a shader exists, later calls keep the first size: neither radarSize nor the
        // gradient changes for a new heightDp.
        if (sweepShader != null) {
            return;
        }
        this.radarSize = dpToPx(getContext(), heightDp);
        sweepShader = new SweepGradient(radarSize, radarSize, sweepColors, sweepPositions);
    }

    private int dpToPx(@NonNull Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 to round to the nearest pixel; 135 dp at density 3.0 gives 405.5, truncated to
        // 405.
        return (int) ((dp * scale) + 0.5f);
    }

    private float ringRadius(int ringIndex, int frame) {
        float start = radarSize * radiusFactors[ringIndex];

        float end;
        // Ring i grows from its own factor to the next larger one over the cycle, while ring 0
        // stays at full size. With radarSize 300 and ring 1 at frame 100, this gives 210 + (300 -
        // 210) / 200 * 100 = 255.
        if (ringIndex >= 1) {
            end = radarSize * radiusFactors[ringIndex - 1];
        } else {
            end = start;
        }
        return start + (end - start) / 200 * frame;
    }

    private void drawSweep(Canvas canvas) {
        float radius = radarSize * radiusFactors[0];

        sweepPaint.setShader(sweepShader);

        canvas.concat(rotationMatrix);
        canvas.drawCircle(radarSize, radarSize, radius, sweepPaint);
    }

    private void drawRings(Canvas canvas, int frame) {
        for (int i = 0; i < radiusFactors.length; i++) {
            float alpha = ringAlpha(i, frame);
            backgroundPaint.setAlpha((int) alpha);
            float radius = ringRadius(i, frame);
            canvas.drawCircle(radarSize, radarSize, radius, backgroundPaint);
        }
    }

    private float ringAlpha(int ringIndex, int frame) {
        // Guards the index against ringRanges, which has one row per radius factor.
        if (ringIndex < 0 || ringIndex >= ringRanges.length) {
            return 0f;
        }
        float start = ringRanges[ringIndex][0];
        float end = ringRanges[ringIndex][1];
        return start + (end - start) / 200 * frame;
    }
}
