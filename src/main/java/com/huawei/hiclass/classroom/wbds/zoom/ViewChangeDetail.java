package com.huawei.hiclass.classroom.wbds.zoom;

import android.graphics.PointF;
import android.util.Size;

import com.huawei.hiclass.common.utils.Logger;

/**
 * Information of view changes.
 *
 */
public class ViewChangeDetail {
    private static final String TAG = "ViewChangeDetail";
    private float scale = 1.0F;

    private PointF translation = new PointF(0, 0);

    private PointF pivot = new PointF(0, 0);

    private float pageDistance = 0;

    private boolean panEnabled = false;

    private boolean boundTouched = false;

    ViewChangeDetail(float scale, float x, float y) {
        this.scale = scale;
        translation.x = x;
        translation.y = y;
    }

    void zoomBy(float factor) {
        // Multiplies with no limits; GestureRecognizer clamps the result.
        this.scale = this.scale * factor;
    }

    void setPageDistance(float distance) {
        this.pageDistance = distance;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getScale() {
        return scale;
    }

    public float getTranslationX() {
        return translation.x;
    }

    public float getTranslationY() {
        return translation.y;
    }

    public boolean isPanEnabled() {
        return panEnabled;
    }

    void resetPivot() {
        pivot.set(0, 0);
    }

    void resetTranslation() {
        translation.set(0, 0);
    }

    void setPanEnabled(boolean enable) {
        panEnabled = enable;
    }

    /**
     * Limit Y axis translation value
     *
     * @param yMin Min value
     * @param yMax Max value
     */
    public void clampTranslationY(float yMin, float yMax) {
        translation.y = clampValue(translation.y, yMin, yMax);
    }

    void translateBy(float x, float y) {
        translation.offset(x, y);
    }

    public float getPageDistance() {
        return pageDistance;
    }

    public float getPivotX() {
        return pivot.x;
    }

    public float getPivotY() {
        return pivot.y;
    }

    /**
     * Set pivot
     *
     * @param pivot New pivot
     */
    public void setPivot(PointF pivot) {
        if (pivot == null) {
            return;
        }
        // Coordinates are copied, so the caller's PointF is not kept. A null pivot is ignored.
        this.pivot.set(pivot);
    }

    /**
     * Limit X axis translation value
     *
     * @param xMin Min value
     * @param xMax Max value
     */
    public void clampTranslationX(float xMin, float xMax) {
        translation.x = clampValue(translation.x, xMin, xMax);
    }

    private float clampValue(float value, float min, float max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    /**
     * Fit the translation to the new pivot based on the last pivot.
     * The last pivot is updated to the new pivot.
     *
     * @param leftTop   leftTop Point of the drawing pixel.
     * @param lastPivot last pivot.
     * @param size      viewport size
     */
    public void fitToPivot(int[] leftTop, PointF lastPivot, Size size) {
        if ((leftTop == null) || (leftTop.length < 2)) {
            Logger.warn(TAG, "invalid leftTop arg in fit pivot.");
            return;
        }
        if ((lastPivot == null) || (size == null)) {
            Logger.warn(TAG, "null in fit pivot.");
            return;
        }
        // A NaN last pivot skips the whole fit, including mapping the pivot.
        if (Float.isNaN(lastPivot.x) || Float.isNaN(lastPivot.y)) {
            return;
        }

        // Map the screen pivot into content coordinates
        mapPivotToContent(leftTop, size);
        Logger.debug(TAG, "last pivot:{0}.", lastPivot);
        Logger.debug(TAG, "fit to new pivot:{0}.", pivot);
        // newPivot is the pivot field itself. The caller's lastPivot is overwritten with it after
        // the translation is computed.
        PointF newPivot = pivot;
        // The content point under the pivot stays fixed when the pivot moves. With scale 2, last x
        // 100 and new x 150, translation x grows by (1-2)*(100-150) = 50.
        float newTranslationX = translation.x + (1 - scale) * (lastPivot.x - newPivot.x);
        float newTranslationY = translation.y + (1 - scale) * (lastPivot.y - newPivot.y);

        lastPivot.set(newPivot);
        translation.set(newTranslationX, newTranslationY);
        Logger.debug(TAG, "new translation:{0}.", translation);
    }

    /**
     * Transform the screen pivot point into content coordinates, clamped to the viewport.
     *
     * @param leftTop leftTop Point of the drawing pixel.
     * @param size    Viewport size
     */
    public void mapPivotToContent(int[] leftTop, Size size) {
        if ((leftTop == null) || (leftTop.length < 2)) {
            Logger.warn(TAG, "invalid leftTop arg in transform.");
            return;
        }
        if (size == null) {
            Logger.warn(TAG, "null in transform.");
            return;
        }

        Logger.debug(TAG, "Left top:{0}, {1}.", leftTop[0], leftTop[1]);
        Logger.debug(TAG, "Screen Input Pivot:{0}.", pivot);
        // Screen to content: pivot x 300, left 100, scale 2 gives 100, then clamped to [0, width].
        float x0 = (pivot.x - leftTop[0]) / scale;
        float y0 = (pivot.y - leftTop[1]) / scale;
        // This overwrites the pivot, so mapping it a second time would map an already mapped
        // value.
        this.pivot.set(clampValue(x0, 0f, size.getWidth()), clampValue(y0, 0f, size.getHeight()));
    }

    /**
     * Fit view changes to bounds
     *
     * @param leftTop         leftTop Point of the drawing bitmap.
     * @param size            viewport size
     * @param screenTrans     the fixed translation pivot on the screen after this transform.
     * @param pageTurnListener the page turn listener
     */
    public void fitToBounds(int[] leftTop, Size size, PointF screenTrans, PageTurnListener pageTurnListener) {
        if ((leftTop == null) || (leftTop.length < 2)) {
            Logger.warn(TAG, "invalid leftTop arg in fit.");
            return;
        }
        if ((size == null) || (pageTurnListener == null) || (screenTrans == null)) {
            Logger.warn(TAG, "null in fit bounds.");
            return;
        }
        Logger.debug(TAG, "fit to bounds.");
        // At scale 1 or below, gap is 0 and both clamps pin translation to 0. Otherwise the limits
        // scale with the pivot's distance to each edge. For scale 1.5, width 1000 and pivot x 400,
        // x lies in [-300, 200].
        float gap = Math.max(scale - 1, 0);
        float xGap = size.getWidth() * (scale - 1);
        final float entHalf = 2.0F;
        PointF viewCenter = new PointF(leftTop[0] + size.getWidth() * scale / entHalf,
                leftTop[1] + size.getHeight() * scale / entHalf);
        PointF screenCenter = new PointF(screenTrans.x + size.getWidth() / entHalf, screenTrans.y + size.getHeight() / entHalf);

        clampTranslationX(-gap * (size.getWidth() - pivot.x), gap * (pivot.x));
        clampTranslationY(-gap * (size.getHeight() - pivot.y), gap * (pivot.y));

        if (scale > 1) {
            final float limitRate = 2f;
            // The view is not at an edge while its center is within xGap/2 - 5 of the screen
            // center. For width 1000 at scale 2 that threshold is 495.
            if (Math.abs(viewCenter.x - screenCenter.x) < xGap / limitRate - (limitRate * limitRate + 1)) {
                boundTouched = false;
                Logger.debug(TAG, "No page turn, center dis:{0}.", viewCenter.x - screenCenter.x);
                return;
            }

            // The first call at an edge only arms the check and zeroes pageDistance. A turn needs
            // more than 200 px of further horizontal scroll, and a positive distance means the
            // next page.
            if (!boundTouched) {
                boundTouched = true;
                pageDistance = 0f;
                Logger.info(TAG, "Touch bound, reset dis.");
                return;
            }
            if (pageDistance > 200.0F) {
                Logger.info(TAG, "Touch bound to next page.");
                pageTurnListener.onNextPage();
                boundTouched = false;
            } else if (pageDistance < -200.0F) {
                Logger.info(TAG, "Touch bound to pre page.");
                pageTurnListener.onPreviousPage();
                boundTouched = false;
            } else {
                Logger.debug(TAG, "No page turn, dis:{0}.", pageDistance);
            }
        } else {
            // When not zoomed in, the pivot goes back to the viewport center.
            this.pivot.set(size.getWidth() / entHalf, size.getHeight() / entHalf);
        }
    }
}
