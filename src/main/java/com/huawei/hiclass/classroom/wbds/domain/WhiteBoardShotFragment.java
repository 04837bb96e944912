/*
 * Keeps one screenshot fragment of a whiteboard page: its bitmap or path, order, translation, and
 * two rectangles, an original rect tied to a reference size and a display rect derived from it.
 * The scale methods convert between them by one ratio, target width over reference width, applied
 * to all four edges. rescaleOriginalRect and scaleToOriginalRect then adopt the target as the new
 * reference, while scaleToDisplayRect leaves it unchanged.
 */
package com.huawei.hiclass.classroom.wbds.domain;

import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.annotation.NonNull;

/**
 * White board shot fragment.
 *
 */
public class WhiteBoardShotFragment {
    private int recordId = 0;

    private int pageId = 0;

    private int id = 0;

    private Bitmap bitmap = null;

    private String path = null;

    private Rect displayRect = new Rect();

    private Rect originalRect = new Rect();

    /**
     * Starts at 2560 by 1600; setReferenceSize ignores non-positive values and the scale methods
     * only adopt positive targets, so both stay positive.
     */
    private int referenceWidth = 2560;

    private int referenceHeight = 1600;

    private float translationX = 0;

    private float translationY = 0;

    private int order = 0;

    /**
     * WhiteBoardShotFragment Constructor
     */
    public WhiteBoardShotFragment() {}

    public Bitmap getBitmap() { return bitmap; }

    public int getPageId() { return pageId; }

    /**
     * Get displayRect.
     *
     * @return displayRect
     */
    public Rect getDisplayRect() { return displayRect; }

    public int getRecordId() { return recordId; }

    public Rect getOriginalRect() { return originalRect; }

    /**
     * Get id.
     *
     * @return id
     */
    public int getId() { return id; }

    /**
     * Set id.
     *
     * @param id id
     */
    public void setId(int id) { this.id = id; }

    /**
     * Get translationX.
     *
     * @return translationX
     */
    public float getTranslationX() { return translationX; }

    /**
     * Get translationY.
     *
     * @return translationY
     */
    public float getTranslationY() { return translationY; }

    /**
     * Returns true, meaning no scaling is done, for a non-positive target or reference and for a
     * target equal to the reference; height matters only in this equality test, never in the
     * ratio.
     */
    private boolean isReferenceSize(int dstWidth, int dstHeight) {
        if (dstWidth <= 0 || dstHeight <= 0) {
            return true;
        }
        if (referenceWidth <= 0 || referenceHeight <= 0) {
            return true;
        }
        return referenceWidth == dstWidth && dstHeight == referenceHeight;
    }

    public void setBitmap(Bitmap bitmap) { this.bitmap = bitmap; }

    public String getPath() { return path; }

    public int getOrder() { return order; }

    /**
     * Set pageId.
     *
     * @param pageId pageId
     */
    public void setPageId(int pageId) { this.pageId = pageId; }

    public void setDisplayRect(Rect displayRect) { this.displayRect = displayRect; }

    public void setRecordId(int recordId) { this.recordId = recordId; }

    /**
     * Set translationY.
     *
     * @param translationY translationY
     */
    public void setTranslationY(float translationY) { this.translationY = translationY; }

    /**
     * setReferenceSize.
     *
     * @param width int width
     * @param height int height
     */
    public void setReferenceSize(int width, int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        referenceWidth = width;
        referenceHeight = height;
    }

    public Rect rescaleOriginalRect(int dstWidth, int dstHeight) {
        if (isReferenceSize(dstWidth, dstHeight)) {
            return originalRect;
        }
        // For reference 2560 and target 1280 the ratio is 0.5, so an edge at 101 becomes
        // Math.round(50.5) = 51; the rect is changed in place.
        float ratio = (float) dstWidth / referenceWidth;
        scaleRect(originalRect, originalRect, ratio);
        referenceWidth = dstWidth;
        referenceHeight = dstHeight;
        return originalRect;
    }

    public void setPath(@NonNull String path) { this.path = path; }

    public Rect scaleToOriginalRect(int dstWidth, int dstHeight) {
        if (isReferenceSize(dstWidth, dstHeight)) {
            return originalRect;
        }
        // The display rect is scaled into the original rect, overwriting its previous values, and
        // the target then becomes the reference.
        float ratio = (float) dstWidth / referenceWidth;
        scaleRect(displayRect, originalRect, ratio);
        referenceWidth = dstWidth;
        referenceHeight = dstHeight;
        return originalRect;
    }

    /**
     * Set translationX.
     *
     * @param translationX translationX
     */
    public void setTranslationX(float translationX) { this.translationX = translationX; }

    public void setOrder(int order) { this.order = order; }

    public Rect scaleToDisplayRect(int dstWidth, int dstHeight) {
        if (isReferenceSize(dstWidth, dstHeight)) {
            return displayRect;
        }
        float ratio = (float) dstWidth / referenceWidth;
        // The reference size is not updated here, so the original rect keeps its scale and calling
        // again with the same size recomputes the same display rect.
        scaleRect(originalRect, displayRect, ratio);
        return displayRect;
    }

    /**
     * Each edge is rounded on its own, so the width may not match a rounded scaled width: left 1
     * and right 4 at 0.5 give 1 and 2, a width of 1 rather than 1.5.
     */
    private void scaleRect(Rect srcRect, Rect dstRect, float scale) {
        dstRect.left = Math.round(srcRect.left * scale);
        dstRect.right = Math.round(srcRect.right * scale);
        dstRect.top = Math.round(srcRect.top * scale);
        dstRect.bottom = Math.round(srcRect.bottom * scale);
    }
}
