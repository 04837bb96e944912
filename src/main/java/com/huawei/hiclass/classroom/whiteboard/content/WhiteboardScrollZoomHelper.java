/*
 * Turns two-finger touch input into a transformation Matrix for whiteboard content. A
 * ScaleGestureDetector drives zoom, the midpoint of the two fingers drives panning, and each
 * two-finger event ends by handing the matrix to the MatrixChangeListener. setTrueSize and
 * setViewSize must be called first, because the zoom pivot, the pan clamping and the initial
 * offsets all place the canvas centred in the view, shifted by half the size difference.
 * getInitMatrix and getCurrentMatrix replace the shared matrix with a fresh one, so later gestures
 * build on that result.
 */
package com.huawei.hiclass.classroom.whiteboard.content;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.huawei.android.app.HiView;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;

import java.util.Locale;

/**
 * Helper for scrolling and zooming whiteboard content.
 *
 */
public class WhiteboardScrollZoomHelper implements ScaleGestureDetector.OnScaleGestureListener {
    private static final String TAG = "WhiteboardScrollZoomHelper";

    private static final float MAX_SCALE = 2f;

    private static final float MIN_SCALE = 0.75f;

    private final ScaleGestureDetector scaleDetector;

    /**
     * Cumulative zoom since the last getInitMatrix, which resets it to 1. It is read by onScale's
     * limits, by getCurrentMatrix and by the scale report.
     */
    private float scale = 1.0f;

    private float viewWidth = 0f;

    private float viewHeight = 0f;

    private PointF lastPoint;

    private float trueWidth = 0f;

    private float trueHeight = 0f;

    private final Matrix inverseMatrix = new Matrix();

    private Matrix matrix;

    private float offsetX;

    private float offsetY;

    private float initScale = 1.0f;

    private int eventType = 0;

    /**
     * Create a new WhiteboardScrollZoomHelper.
     *
     * @param context context
     */
    public WhiteboardScrollZoomHelper(Context context) {
        scaleDetector = new ScaleGestureDetector(context, this);
        matrix = new Matrix();
    }

    private void recordTouchPoint(MotionEvent event) {
        lastPoint = getTouchCenter(event);
    }

    /**
     * Maps the visible view rectangle, placed on the canvas at half the size difference, back
     * through the inverse matrix to find which content it covers. It then shifts the content so
     * that an edge dragged past the content bounds returns to them. For example, with trueWidth
     * 1000 and viewWidth 800 the rectangle spans 100 to 900. If it maps to -50 to 750 at scale 1,
     * dx is min(50, 250) = 50, and the matrix moves 50 left.
     */
    private void clampToBounds() {
        float horizontalOffset = (trueWidth - viewWidth) / 2;
        float verticalOffset = (trueHeight - viewHeight) / 2;
        float[] points = new float[]{horizontalOffset, verticalOffset, horizontalOffset + viewWidth,
            verticalOffset + viewHeight};
        float[] newPoints = new float[]{0f, 0f, 0f, 0f};
        matrix.invert(inverseMatrix);
        inverseMatrix.mapPoints(newPoints, points);
        float dx = 0;
        // A shift is applied only when one edge is out of range and the other is not. If both
        // overhang, or both are inside, the axis is left alone.
        if (newPoints[0] < 0 && newPoints[2] < trueWidth) {
            dx = Math.min(0 - newPoints[0], trueWidth - newPoints[2]);
        } else if (newPoints[0] > 0 && newPoints[2] > trueWidth) {
            dx = -Math.min(newPoints[0], newPoints[2] - trueWidth);
        } else {
            onGestureIdle();
        }
        float dy = 0;
        if (newPoints[1] < 0 && newPoints[3] < trueHeight) {
            dy = Math.min(0 - newPoints[1], trueHeight - newPoints[3]);
        } else if (newPoints[1] > 0 && newPoints[3] > trueHeight) {
            dy = -Math.min(newPoints[1], newPoints[3] - trueHeight);
        } else {
            onGestureIdle();
        }
        if (dx != 0 || dy != 0) {
            matrix.postTranslate(-dx, -dy);
        }
    }

    /**
     * Set original size of drawing board.
     *
     * @param trueWidth original width
     * @param trueHeight original height
     */
    public void setTrueSize(int trueWidth, int trueHeight) {
        Logger.info(TAG, "setTrueSize::trueWidth:{0},trueHeight:{1}", trueWidth, trueHeight);
        this.trueWidth = trueWidth;
        this.trueHeight = trueHeight;
    }

    /**
     * Set size of the view used to display
     *
     * @param viewWidth view width
     * @param viewHeight view height
     */
    public void setViewSize(int viewWidth, int viewHeight) {
        Logger.info(TAG, "setViewSize::viewWidth:{0},viewHeight:{1}", viewWidth, viewHeight);
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    public void notifyMatrixChanged() {
        if (matrixListener != null) {
            matrixListener.onMatrixChanged(matrix);
        }
    }

    private MatrixChangeListener matrixListener;

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    /**
     * Multiplies the running scale by this step's factor. When the product crosses a bound, the
     * factor is recomputed so the result lands exactly on the bound. For example, at scale 1.8 a
     * factor of 1.5 gives 2.7; this is capped to 2, and the applied factor becomes 2 / 1.8 ≈ 1.11.
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float factor = detector.getScaleFactor();
        float previousScale = scale;
        scale *= factor;
        if (scale > MAX_SCALE) {
            scale = MAX_SCALE;
            factor = MAX_SCALE / previousScale;
        } else if (scale < MIN_SCALE) {
            scale = MIN_SCALE;
            factor = MIN_SCALE / previousScale;
        } else {
            onGestureIdle();
        }
        // The focus point is in view coordinates, so it is shifted by half the size difference to
        // become a point on the centred canvas before scaling around it.
        float pivotX = (trueWidth - viewWidth) / 2 + detector.getFocusX();
        float pivotY = (trueHeight - viewHeight) / 2 + detector.getFocusY();
        matrix.postScale(factor, factor, pivotX, pivotY);
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // scale ended
    }

    public void setMatrixChangeListener(MatrixChangeListener matrixListener) {
        this.matrixListener = matrixListener;
    }

    /**
     * Relies on lastPoint having been set by an earlier ACTION_POINTER_DOWN. It moves the content
     * by how far the finger midpoint travelled, clamps the result, and then keeps the new midpoint
     * as the base for the next move.
     */
    private void handlePan(MotionEvent event) {
        offsetX = (scale * trueWidth - viewWidth) / 2;
        offsetY = (scale * trueHeight - viewHeight) / 2;
        PointF newPoint = getTouchCenter(event);
        float dx = newPoint.x - lastPoint.x;
        float dy = newPoint.y - lastPoint.y;
        matrix.postTranslate(dx, dy);
        clampToBounds();
        lastPoint = getTouchCenter(event);
    }

    /**
     * Set the scale of init matrix
     *
     * @param initScale scale of init matrix
     */
    public void setInitScale(float initScale) {
        Logger.info(TAG, "setInitScale::initScale:{0}", initScale);
        this.initScale = initScale;
    }

    /**
     * Get init matrix.
     *
     * @return init matrix
     */
    public Matrix getInitMatrix() {
        // Each offset is half the amount by which the canvas exceeds the view, floored at 0. For
        // example, a 1200x900 canvas in a 1000x800 view gives offsets of 100 and 50.
        offsetX = Math.max((trueWidth - viewWidth) * 0.5f, 0);
        offsetY = Math.max((trueHeight - viewHeight) * 0.5f, 0);
        matrix = new Matrix();
        // scale restarts at 1 while the matrix uses initScale, so later zoom limits are measured
        // relative to this initial view.
        scale = 1;
        matrix.postScale(initScale, initScale, 0, 0);
        matrix.postTranslate(offsetX, offsetY);
        Logger.info(TAG, "getInitMatrix::mMatrix:{0}", matrix);
        return matrix;
    }

    /**
     * Get current matrix.
     *
     * @return current matrix
     */
    public Matrix getCurrentMatrix() {
        offsetX = Math.max((trueWidth - viewWidth) * 0.5f, 0);
        offsetY = Math.max((trueHeight - viewHeight) * 0.5f, 0);
        // The matrix is rebuilt from scale alone, so any pan translation held by the old matrix is
        // discarded.
        matrix = new Matrix();
        matrix.postScale(scale, scale, 0, 0);
        matrix.postTranslate(offsetX, offsetY);
        Logger.info(TAG, "getCurrentMatrix::mMatrix:{0}", matrix);
        return matrix;
    }

    /**
     * Reports only when one of two fingers lifts, which gives one report per gesture. The flag
     * chooses between the scale report, which carries the current scale, and the scroll report,
     * which carries eventType.
     */
    private void reportGesture(MotionEvent event, boolean isReportScaleDetector) {
        if (event.getPointerCount() != 2) {
            return;
        }
        if (event.getActionMasked() != MotionEvent.ACTION_POINTER_UP) {
            onGestureIdle();
            return;
        }
        if (isReportScaleDetector) {
            String data = String.format(Locale.ROOT, "{\"STYPE\":scale_%s}", String.valueOf(scale));
            HiView.report(HiView.byContent(992205009, ApplicationUtil.getApplication()
                .getApplicationContext(), data));
        } else {
            String data = String.format(Locale.ROOT, "{\"DTYPE\":%d}", eventType);
            HiView.report(HiView.byContent(992205007, ApplicationUtil.getApplication()
                .getApplicationContext(), data));
        }
    }

    private void onGestureIdle() {
    }

    /**
     * Process touch event.
     *
     * @param event touch event
     * @param isReportScaleDetector when true, report scale gesture; otherwise, report scroll gesture
     */
    public void processTouchEvent(MotionEvent event, boolean isReportScaleDetector) {
        if (event == null) {
            Logger.error(TAG, "processTouchEvent::event is null.");
            return;
        }
        // The scale detector sees events only when scale reporting is requested, so zoom happens
        // only in that mode. Two-finger panning runs in either mode.
        if (isReportScaleDetector) {
            scaleDetector.onTouchEvent(event);
        }
        handleTouchAction(event);
        reportGesture(event, isReportScaleDetector);
    }

    /**
     * Uses raw screen coordinates, which are independent of the view's own transformation. With
     * more than two pointers, only the first two are averaged.
     */
    private PointF getTouchCenter(MotionEvent event) {
        float touchRawX;
        float touchRawY;
        if (event.getPointerCount() > 1) {
            touchRawX = (event.getRawX(0) + event.getRawX(1)) / 2;
            touchRawY = (event.getRawY(0) + event.getRawY(1)) / 2;
        } else {
            touchRawX = event.getRawX();
            touchRawY = event.getRawY();
        }
        return new PointF(touchRawX, touchRawY);
    }

    /**
     * Events without exactly two pointers are ignored entirely, including the listener
     * notification. Every two-pointer event notifies the listener, even when the matrix did not
     * change.
     */
    private void handleTouchAction(MotionEvent event) {
        if (event.getPointerCount() != 2) {
            return;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                handlePan(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                recordTouchPoint(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            default:
                onGestureIdle();
                break;
        }
        notifyMatrixChanged();
    }

    /**
     * Listener for matrix changes
     *
     */
    public interface MatrixChangeListener {
        /**
         * Called when the matrix changes
         *
         * @param matrix matrix
         */
        void onMatrixChanged(Matrix matrix);
    }
}
