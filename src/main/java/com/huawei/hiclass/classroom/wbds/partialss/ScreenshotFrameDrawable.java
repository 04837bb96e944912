package com.huawei.hiclass.classroom.wbds.partialss;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.huawei.hiclass.classroom.wbds.R;
import com.huawei.hiclass.common.utils.Logger;

/**
 * The {@code ScreenshotFrameDrawable} class is responsible for drawing a custom frame with optional guides
 * and shadow effects. It is used to create a visual frame around the screenshot area on the screen.
 */
public class ScreenshotFrameDrawable extends Drawable {
    private Paint borderPaint;
    private Paint cornerPaint;
    private Paint shadowPaint;
    private Context context;
    private FrameChangeListener frameChangeListener;
    /**
     * Pixels by which the drawn rectangle shrinks on every side; the corner marks and guides
     * ignore it and stay on the padded frame edges.
     */
    private int frameInset = 0;
    private boolean filled = false;
    private boolean showGuides = false;

    /**
     * Constructor to initialize the frame drawable.
     *
     * @param mContext the context used for resources and dimensions.
     */
    public ScreenshotFrameDrawable(Context mContext) {
        borderPaint = new Paint();
        cornerPaint = new Paint();
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Without a context the paints keep their default settings, and the drawing and padding
        // methods, which read context for density, have none to use.
        if (mContext == null) {
            Logger.error("FloatDrawable", "context is null error.");
            return;
        }
        context = mContext;
        initPaints();
    }

    private void initPaints() {
        // Initialize border paint
        borderPaint.setARGB(200, 50, 50, 50);
        borderPaint.setStrokeWidth(1.0F);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.WHITE);

        // Initialize shadow paint
        shadowPaint.setARGB(200, 50, 50, 50);
        // Width 0 draws a hairline, one pixel wide whatever the canvas scale.
        shadowPaint.setStrokeWidth(0.0F);
        shadowPaint.setStyle(Paint.Style.STROKE);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(context.getResources().getColor(R.color.wbdshare_shadow_rwb_anchor));
        // Blur radius 12 with zero offset spreads the shadow evenly around all four sides of the
        // stroke.
        shadowPaint.setShadowLayer(12f, 0f, 0f,
                context.getResources().getColor(R.color.wbdshare_shadow_rwb_background));

        // Initialize corner paint
        cornerPaint.setARGB(200, 50, 50, 50);
        cornerPaint.setStrokeWidth(7.0F);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setColor(Color.WHITE);
    }

    /**
     * Sets the color of the frame borders and corners.
     *
     * @param color the color to set for the borders and corners.
     */
    public void setFrameColor(int color) {
        borderPaint.setColor(color);
        cornerPaint.setColor(color);
    }

    /**
     * Sets the inset for the frame.
     *
     * @param inset the inset value to apply.
     */
    public void setFrameInset(int inset) {
        // Takes effect on the next draw; nothing here calls invalidateSelf.
        frameInset = inset;
    }

    /**
     * Returns the shadow paint used for drawing shadows.
     *
     * @return the shadow paint.
     */
    public Paint getShadowPaint() {
        return shadowPaint;
    }

    /**
     * Sets the border and corner stroke widths from the dimension resources.
     */
    public void applyStrokeDimensions() {
        // Replaces the fixed 1px and 7px widths from initPaints with density-scaled ones; the
        // 3.5px corner overhangs in draw stay fixed.
        borderPaint.setStrokeWidth(context.getResources().getDimension(R.dimen.wbdshare_dimen_1dp));
        cornerPaint.setStrokeWidth(context.getResources().getDimension(R.dimen.wbdshare_dimen_3dp));
    }

    /**
     * UNKNOWN is not among the values lint expects from getOpacity, hence the suppression.
     */
    @Override
    @SuppressLint("WrongConstant")
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    /**
     * Alpha and color filters are ignored; the look comes only from the paints.
     */
    @Override
    public void setAlpha(int alpha) {}

    @Override
    public void setColorFilter(ColorFilter cf) {}

    /**
     * Draws the frame on the canvas.
     *
     * @param canvas the canvas to draw the frame on.
     */
    @Override
    public void draw(Canvas canvas) {
        if (canvas == null) {
            Logger.warn("FloatDrawable", "draw --> canvas is null");
            return;
        }

        int left = getBounds().left;
        int top = getBounds().top;
        int right = getBounds().right;
        int bottom = getBounds().bottom;
        // Half the padding setBounds added on each side; at density 3.0 that is 90 / 2 = 45px, so
        // the frame edges land back on the rectangle the caller passed in.
        int offset = dpToPx(context, 30.0F) / 2;
        // Corner lines follow the padded bounds; only the rectangle itself is moved by the inset
        int frameLeft = left + offset;
        int frameTop = top + offset;
        int frameRight = right - offset;
        int frameBottom = bottom - offset;
        Rect rect = new Rect(frameLeft + frameInset, frameTop + frameInset, frameRight - frameInset,
                frameBottom - frameInset);
        // Bounds are padded equally on opposite sides, so their center is also the frame's center.
        float centerY = getBounds().centerY();
        float centerX = getBounds().centerX();
        float guideHalfLength = 15.0F;
        float centerXStart = centerX - guideHalfLength;
        float centerXEnd = centerX + guideHalfLength;
        float centerYStart = centerY - guideHalfLength;
        float centerYEnd = centerY + guideHalfLength;

        // Filled mode draws only the glowing hairline rectangle, with no corner marks or guides.
        if (filled) {
            canvas.drawRect(rect, shadowPaint);
        } else {
            canvas.drawRect(rect, borderPaint);
            // Each corner gets a horizontal arm ending 30dp minus 8px in from the outer bound and
            // a vertical arm 30 raw pixels long. The 3.5px overhang, half the initial 7px corner
            // stroke, makes the two arms overlap at the corner. At density 3.0 the top-left
            // horizontal arm runs from left + 41.5 to left + 82.
            canvas.drawLine(frameLeft - 3.5F, frameTop, left + dpToPx(context, 30.0F) - 8, frameTop, cornerPaint);
            canvas.drawLine(frameLeft, frameTop - 3.5F, frameLeft, frameTop + 30, cornerPaint);
            canvas.drawLine(right - dpToPx(context, 30.0F) + 8, frameTop, frameRight, frameTop, cornerPaint);
            canvas.drawLine(frameRight, frameTop - 3.5F, frameRight, frameTop + 30, cornerPaint);
            canvas.drawLine(frameLeft - 3.5F, frameBottom, left + dpToPx(context, 30.0F) - 8, frameBottom,
                    cornerPaint);
            canvas.drawLine(frameLeft, frameBottom, frameLeft, frameBottom - 30, cornerPaint);
            canvas.drawLine(right - dpToPx(context, 30.0F) + 8, frameBottom, frameRight, frameBottom, cornerPaint);
            canvas.drawLine(frameRight, frameBottom - 30, frameRight, frameBottom + 3.5F, cornerPaint);

            // Each guide is a 30px tick centered on the midpoint of an edge.
            if (showGuides) {
                canvas.drawLine(frameLeft, centerYStart, frameLeft, centerYEnd, cornerPaint);
                canvas.drawLine(centerXStart, frameTop, centerXEnd, frameTop, cornerPaint);
                canvas.drawLine(frameRight, centerYStart, frameRight, centerYEnd, cornerPaint);
                canvas.drawLine(centerXStart, frameBottom, centerXEnd, frameBottom, cornerPaint);
            }
        }

        // Runs on every draw; bottom is the padded bound, half the padding below the frame edge.
        notifyFrameChanged(bottom, centerX);
    }

    /**
     * Sets the bounds for the frame, expanding them by half of the 30dp padding on each side.
     *
     * @param bounds the rectangle defining the bounds.
     */
    @Override
    public void setBounds(Rect bounds) {
        // Grows the caller's rectangle by dpToPx(30) / 2 per side, which draw subtracts again.
        // Integer halving drops an odd pixel: at density 2.75, 30dp rounds to 83px and each side
        // grows by 41.
        super.setBounds(new Rect(bounds.left - dpToPx(context, 30.0F) / 2, bounds.top - dpToPx(context, 30.0F) / 2,
                bounds.right + dpToPx(context, 30.0F) / 2, bounds.bottom + dpToPx(context, 30.0F) / 2));
    }

    /**
     * Returns the total horizontal padding around the frame, in pixels.
     *
     * @return the padding in pixels.
     */
    public int getHorizontalPadding() {
        // The full 30dp for both sides together; with an odd pixel count this is one more than
        // twice the per-side growth from setBounds.
        return dpToPx(context, 30.0F);
    }

    /**
     * Returns the total vertical padding around the frame, in pixels.
     *
     * @return the padding in pixels.
     */
    public int getVerticalPadding() {
        return dpToPx(context, 30.0F);
    }

    /**
     * Sets whether the middle guides should be displayed.
     *
     * @param showGuides {@code true} to show guides, {@code false} to hide them.
     */
    public void setShowGuides(boolean showGuides) {
        this.showGuides = showGuides;
    }

    private void notifyFrameChanged(int bottom, float centerX) {
        if (frameChangeListener != null) {
            frameChangeListener.onFrameChanged(centerX, bottom);
        }
    }

    /**
     * Converts a value from dp to px for screen adaptation.
     *
     * @param context context
     * @param dp dp
     * @return px value
     */
    public int dpToPx(@NonNull Context context, float dp) {
        // Adding 0.5 before truncating rounds positive values to nearest: 30dp at density 2.625 is
        // 78.75, giving 79px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Sets whether the frame should be filled.
     *
     * @param filled {@code true} to fill the frame, {@code false} to use a border.
     */
    public void setFilled(boolean filled) {
        this.filled = filled;
    }

    /**
     * Sets the listener for frame changes.
     *
     * @param listener the listener to notify on frame changes.
     */
    public void setFrameChangeListener(FrameChangeListener listener) {
        // Null is ignored, so once set the listener cannot be cleared through this method.
        if (listener != null) {
            this.frameChangeListener = listener;
        }
    }
}
