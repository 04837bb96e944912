/*
 * Wraps another Drawable and cuts a hole in it. draw paints the wrapped drawable into an offscreen
 * layer, then erases the area inside the clip path so that area shows what lies beneath. With no
 * path or an empty one, the wrapped drawable is drawn unchanged. Alpha and color filter go
 * straight to the wrapped drawable.
 */
package com.huawei.hiclass.classroom.wbds.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 路径裁剪{@link Drawable}
 */
public class PathClipDrawable extends Drawable {
    private int saveLayerId;
    private Drawable drawable;
    private Paint clipPaint;
    private Path clipPath = new Path();

    public PathClipDrawable(Drawable drawable) {
        this.drawable = drawable;
        clipPath.addRect(0, 0, 0, 0, Path.Direction.CW);
        clipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clipPaint.setColor(Color.WHITE);
    }

    /**
     * Stores the given path by reference, and null is allowed, in which case draw skips clipping.
     * The path is drawn directly on the canvas, so it is in canvas coordinates.
     */
    public void setClipPath(Path clipPath) {
        this.clipPath = clipPath;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The wrapped drawable is resized to this drawable's bounds on every draw, so bounds set
        // on it elsewhere are overwritten.
        drawable.setBounds(getBounds());
        if (clipPath == null || clipPath.isEmpty()) {
            drawable.draw(canvas);
        } else {
            // A separate layer is needed so that CLEAR erases only the wrapped drawable's pixels
            // and not what was drawn on the canvas before. restoreToCount then composites the
            // layer back.
            saveLayerId = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(),
                    clipPaint, Canvas.ALL_SAVE_FLAG);
            drawable.draw(canvas);
            clipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPath(clipPath, clipPaint);
            // The xfermode is reset so the white paint used for the layer is plain again on the
            // next draw.
            clipPaint.setXfermode(null);
            canvas.restoreToCount(saveLayerId);
        }
    }

    @Override
    public int getOpacity() {
        if (clipPath != null && !clipPath.isEmpty()) {
            // A hole makes part of the result transparent, so opacity is resolved against
            // TRANSLUCENT.
            return Drawable.resolveOpacity(drawable.getOpacity(), PixelFormat.TRANSLUCENT);
        }
        return drawable.getOpacity();
    }

    @Override
    public void setAlpha(int alpha) {
        drawable.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        drawable.setColorFilter(colorFilter);
    }
}
