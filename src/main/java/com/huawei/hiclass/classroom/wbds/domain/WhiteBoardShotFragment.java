package com.huawei.hiclass.classroom.wbds.domain;

import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.annotation.NonNull;

/**
 * White board shot fragment.
 *
 */
public class WhiteBoardShotFragment {
    private int bitmap = 0;

    private int offsetX = 0;

    private int pageId = 0;

    private Bitmap bitmap2 = null;

    private String text = null;

    private Rect displayRect = new Rect();

    private Rect originalRect = new Rect();

    /**
     * The default reference size is 2560x1600 until setReferenceSize or a rescale changes it.
     */
    private int referenceWidth = 2560;

    private int referenceHeight = 1600;

    private float scaleX = 0;

    private float scaleY = 0;

    private int strokeColor = 0;

    /**
     * WhiteBoardShotFragment Constructor
     */
    public WhiteBoardShotFragment() {}

    public Bitmap getBitmap() { return bitmap2; }

    public int getOffsetX() { return offsetX; }

    /**
     * Get displayRect.
     *
     * @return displayRect
     */
    public Rect getDisplayRect() { return displayRect; }

    public int getRotation() { return bitmap; }

    public Rect getOriginalRect() { return originalRect; }

    /**
     * Get pageId.
     *
     * @return pageId
     */
    public int getPageId() { return pageId; }

    /**
     * Set pageId.
     *
     * @param pageId pageId
     */
    public void setPageId(int pageId) { this.pageId = pageId; }

    /**
     * Get scaleX.
     *
     * @return scaleX
     */
    public float getScaleX() { return scaleX; }

    /**
     * Get scaleY.
     *
     * @return scaleY
     */
    public float getScaleY() { return scaleY; }

    /**
     * A non-positive target or reference size counts as a match, so callers get the rect back
     * unscaled instead of dividing by zero.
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

    public void setBitmap(Bitmap bitmap) { bitmap2 = bitmap; }

    public String getText() { return text; }

    public int getStrokeColor() { return strokeColor; }

    /**
     * Set offsetX.
     *
     * @param offsetX offsetX
     */
    public void setOffsetX(int offsetX) { this.offsetX = offsetX; }

    public void setDisplayRect(Rect displayRect) { this.displayRect = displayRect; }

    public void setRotation(int rotation) { bitmap = rotation; }

    /**
     * Set scaleY.
     *
     * @param scaleY scaleY
     */
    public void setScaleY(float scaleY) { this.scaleY = scaleY; }

    /**
     * setReferenceSize.
     *
     * @param width int width
     * @param height int height
     */
    public void setReferenceSize(int width, int height) {
        // Ignores non-positive sizes and keeps the previous reference.
        if (width <= 0 || height <= 0) {
            return;
        }
        referenceWidth = width;
        referenceHeight = height;
    }

    /**
     * Scales originalRect in place and makes the target the new reference, so a second call with
     * the same size does nothing.
     */
    public Rect rescaleOriginalRect(int dstWidth, int dstHeight) {
        if (isReferenceSize(dstWidth, dstHeight)) {
            return originalRect;
        }
        // The ratio comes from width only and is applied to both axes. Reference 2560 to 1280
        // gives 0.5, and left 101 becomes round(50.5) = 51.
        float ratio = (float) dstWidth / referenceWidth;
        scaleRect(originalRect, originalRect, ratio);
        referenceWidth = dstWidth;
        referenceHeight = dstHeight;
        return originalRect;
    }

    public void setText(@NonNull String text) { this.text = text; }

    /**
     * Writes displayRect, scaled, into originalRect and adopts the target size as the reference.
     * Returns the internal Rect, not a copy.
     */
    public Rect scaleToOriginalRect(int dstWidth, int dstHeight) {
        if (isReferenceSize(dstWidth, dstHeight)) {
            return originalRect;
        }
        float ratio = (float) dstWidth / referenceWidth;
        scaleRect(displayRect, originalRect, ratio);
        referenceWidth = dstWidth;
        referenceHeight = dstHeight;
        return originalRect;
    }

    /**
     * Set scaleX.
     *
     * @param scaleX scaleX
     */
    public void setScaleX(float scaleX) { this.scaleX = scaleX; }

    public void setStrokeColor(int strokeColor) { this.strokeColor = strokeColor; }

    /**
     * Writes the scaled originalRect into displayRect but keeps the reference size, so repeated
     * calls always scale from the same original.
     */
    public Rect scaleToDisplayRect(int dstWidth, int dstHeight) {
        if (isReferenceSize(dstWidth, dstHeight)) {
            return displayRect;
        }
        float ratio = (float) dstWidth / referenceWidth;
        scaleRect(originalRect, displayRect, ratio);
        return displayRect;
    }

    /**
     * Each edge is rounded on its own, so width and height can differ by one pixel from a rounded
     * scaled size.
     */
    private void scaleRect(Rect srcRect, Rect dstRect, float scale) {
        dstRect.left = Math.round(srcRect.left * scale);
        dstRect.right = Math.round(srcRect.right * scale);
        dstRect.top = Math.round(srcRect.top * scale);
        dstRect.bottom = Math.round(srcRect.bottom * scale);
    }
}
