/*
 * Turns raw touch events into pinch-zoom and pan changes on one shared ViewChangeDetail and
 * reports them to a ViewChangeListener. onTouchEvent routes events with two or more pointers to
 * the scale detector and all others to the gesture detector, so each event reaches only one inner
 * listener. The scale listener multiplies the scale, clamps it to 0.5–2.4 and shifts translation
 * by the drift of the pinch focus. The scroll listener pans only while the scale is away from 1
 * and pan is enabled. Both listeners change the same detail instance, which is passed to every
 * callback, and reset returns it to the identity view.
 */
package com.huawei.hiclass.classroom.wbds.zoom;

import android.content.Context;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;

/**
 * Class for gesture handling
 *
 */
public class GestureRecognizer {
    private static final String TAG = "GestureRecognizer";

    private final GestureDetector gestureDetector;

    private final ScaleGestureDetector scaleDetector;

    /**
     * Set when a pinch ends so that the first scroll after it is ignored; each new down event
     * clears it.
     */
    private boolean dropNextScroll = false;

    /**
     * Starts at scale 1 with zero translation; it is the single mutable state shared by both inner
     * listeners and handed to every listener callback.
     */
    private final ViewChangeDetail viewDetail = new ViewChangeDetail(1, 0, 0);

    private final ViewChangeListener listener;

    /**
     * Focus of the previous scale step; each onScale translates by the difference between the
     * current focus and this value, then stores the current focus.
     */
    private float lastFocusX = 0;

    private float lastFocusY = 0;

    /**
     * Constructor
     *
     * @param context  Application context
     * @param listener Listener used to report changes
     */
    public GestureRecognizer(Context context, ViewChangeListener listener) {
        // A null listener is replaced by a no-op one, so later callbacks can call it without null
        // checks.
        if (listener != null) {
            this.listener = listener;
        } else {
            Logger.warn(TAG, "Null view change listener.");
            this.listener = new NoOpViewChangeListener();
        }

        // Without a context, the detectors are built from the application's base context.
        if (context != null) {
            gestureDetector = new GestureDetector(context, new ScrollListener(), null, true);
            scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        } else {
            Logger.warn(TAG, "Null view change context.");
            gestureDetector = new GestureDetector(ApplicationUtil.getApplication().getBaseContext(), new ScrollListener(), null, true);
            scaleDetector = new ScaleGestureDetector(ApplicationUtil.getApplication().getBaseContext(), new ScaleListener());
        }
    }

    /**
     * Handle touch events
     *
     * @param event Event for recognition
     */
    public void onTouchEvent(MotionEvent event) {
        if (event == null) {
            Logger.error(TAG, "Null touch event.");
            return;
        }
        // Multi-touch events go only to the scale detector and single-pointer events only to the
        // gesture detector, so a pinch does not also produce scrolls through this path.
        if (event.getPointerCount() >= 2) {
            scaleDetector.onTouchEvent(event);
        } else {
            gestureDetector.onTouchEvent(event);
        }
    }

    /**
     * Apply scale event
     *
     * @param viewDetail   The view change detail
     * @param scaleFactor  The scale factor
     */
    private void applyScale(ViewChangeDetail viewDetail, float scaleFactor) {
        // Scale is multiplicative and then clamped. For example, scale 2.0 with factor 1.5 gives
        // 3.0, which is clamped to 2.4, and 0.6 with factor 0.5 gives 0.3, which is raised to 0.5.
        // Only an unclamped result is logged.
        viewDetail.zoomBy(scaleFactor);
        if (viewDetail.getScale() < 0.5F) {
            viewDetail.setScale(0.5F);
        } else if (viewDetail.getScale() > 2.4F) {
            viewDetail.setScale(2.4F);
        } else {
            Logger.debug(TAG, "Scale factor:{0}", scaleFactor);
        }
    }

    /**
     * Reset the gesture.
     */
    public void reset() {
        // Restores the identity view and clears page distance, then notifies the listener with
        // fromTouch set to true.
        viewDetail.setScale(1);
        viewDetail.setPanEnabled(false);
        viewDetail.resetTranslation();
        viewDetail.resetPivot();
        viewDetail.setPageDistance(0);
        if (listener != null) {
            listener.onViewChanged(viewDetail, true);
        }
    }

    /**
     * Absolute difference below 0.001, used to treat a scale built from repeated float products as
     * exactly 1. For example, 1.0004 counts as equal to 1, but 1.002 does not.
     */
    private static boolean isNearlyEqual(float v1, float v2) {
        float diff = v1 - v2;
        if (diff < 0) {
            diff = -diff;
        }
        return diff < 0.001F;
    }

    /**
     * Listener of pinch zoom action
     *
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector scaleDetector) {
            if (scaleDetector == null) {
                Logger.error(TAG, "Scale begin, scaleDetector is null error");
                return false;
            }
            // The starting focus becomes both the pivot and the baseline for the translation
            // deltas computed in onScale.
            lastFocusX = scaleDetector.getFocusX();
            lastFocusY = scaleDetector.getFocusY();
            viewDetail.setPivot(new PointF(lastFocusX, lastFocusY));
            Logger.info(TAG, "Scale begin, pivot is ({0}, {1})", lastFocusX, lastFocusY);
            // Page distance is zeroed at the start of each gesture, so it only accumulates within
            // one gesture.
            viewDetail.setPageDistance(0);
            listener.onGestureBegin(viewDetail, true);
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector scaleDetector) {
            if (scaleDetector == null) {
                Logger.error(TAG, "Scaling scaleDetector is null error");
                return false;
            }

            applyScale(viewDetail, scaleDetector.getScaleFactor());

            float currentX = scaleDetector.getFocusX();
            float currentY = scaleDetector.getFocusY();
            // Near scale 1, translation and pivot are cleared and pan is disabled, snapping the
            // view back to identity. Otherwise the focus drift is added. For example, a focus
            // moving from (100,200) to (110,190) shifts translation by (10,-10) and sets the pivot
            // to (110,190).
            if (GestureRecognizer.isNearlyEqual(viewDetail.getScale(), 1)) {
                viewDetail.resetTranslation();
                viewDetail.resetPivot();
                viewDetail.setPanEnabled(false);
            } else {
                viewDetail.translateBy(currentX - lastFocusX, currentY - lastFocusY);
                viewDetail.setPivot(new PointF(currentX, currentY));
                viewDetail.setPanEnabled(true);
            }

            listener.onViewChanged(viewDetail, true);
            Logger.debug(TAG, "Scaling, screen pivot is ({0}, {1})", currentX, currentY);
            Logger.debug(TAG, "Scaling, TranD is ({0}, {1})", viewDetail.getTranslationX(), viewDetail.getTranslationY());
            // This must run after translateBy so that the next step measures drift from this
            // step's focus.
            lastFocusX = currentX;
            lastFocusY = currentY;
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector scaleDetector) {
            Logger.debug(TAG, "Scale end.");
            // The order is final pivot, then onGestureEnd, then a page-distance reset, then the
            // next scroll is marked to be dropped.
            viewDetail.setPivot(new PointF(scaleDetector.getFocusX(), scaleDetector.getFocusY()));
            listener.onGestureEnd(viewDetail, true);
            viewDetail.setPageDistance(0);
            dropNextScroll = true;
        }
    }

    /**
     * Listener of scroll actions
     *
     */
    private class ScrollListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent event) {
            Logger.debug(TAG, "on down of Scroll.");
            // Each single-finger down starts a non-touch-scale gesture with fresh page distance
            // and cancels any pending scroll drop.
            viewDetail.setPageDistance(0);
            listener.onGestureBegin(viewDetail, false);
            dropNextScroll = false;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
            Logger.debug(TAG, "on Scroll.");
            if (event2 == null) {
                return false;
            }
            // Without the starting event, the scroll is consumed and logged but not applied.
            if (event1 == null) {
                Logger.warn(TAG, "onScroll MotionEvent e2 X={0}, Y={1}, dx={2}, dy={3}.", event2.getX(), event2.getY(), distanceX, distanceY);
                return true;
            }

            if (dropNextScroll) {
                dropNextScroll = false;
                Logger.info(TAG, "Drop first scroll after scale.");
                return true;
            }

            // GestureDetector reports distanceX as the previous position minus the current one.
            // Translation therefore moves by its negative to follow the finger, while pageDistance
            // accumulates distanceX itself: dragging left by 30 pixels adds 30.
            if (!GestureRecognizer.isNearlyEqual(viewDetail.getScale(), 1) && viewDetail.isPanEnabled()) {
                float preViewChangeDistance = viewDetail.getPageDistance() + distanceX;
                viewDetail.setPageDistance(preViewChangeDistance);
                viewDetail.translateBy(-distanceX, -distanceY);
                listener.onViewChanged(viewDetail, false);
            }
            Logger.info(TAG, "On scroll, current is ({0}, {1})", viewDetail.getTranslationX(), viewDetail.getTranslationY());
            return true;
        }
    }

    /**
     * Listener for view change gesture
     *
     */
    public static interface ViewChangeListener {
        /**
         * Fired when a gesture begins.
         *
         * @param detail    View change detail
         * @param fromTouch True if it is caused by touch event
         */
        public void onGestureBegin(ViewChangeDetail detail, boolean fromTouch);

        /**
         * Fired when view params change.
         *
         * @param detail    View change detail
         * @param fromTouch True if it is caused by touch event
         */
        public void onViewChanged(ViewChangeDetail detail, boolean fromTouch);

        /**
         * Fired when a gesture ends.
         *
         * @param detail    View change detail
         * @param fromTouch True if it is caused by touch event
         */
        void onGestureEnd(ViewChangeDetail detail, boolean fromTouch);
    }

    /**
     * Callback class for no view change action
     *
     */
    public static class NoOpViewChangeListener implements ViewChangeListener {
        @Override
        public void onGestureBegin(ViewChangeDetail detail, boolean fromTouch) {
        }

        @Override
        public void onViewChanged(ViewChangeDetail detail, boolean fromTouch) {
        }

        @Override
        public void onGestureEnd(ViewChangeDetail detail, boolean fromTouch) {
        }
    }
}
