/*
 * Draws a base drawable and, over it, a crossfade of two layers taken from the current params: the
 * layer under the title fades in as progress rises, and the layer under the subtitle fades out.
 * setParams swaps the params and asks for a redraw. Each draw clamps progress, runs it through the
 * params' interpolator if there is one, and sets each layer's bounds and alpha just before drawing
 * it. Size, alpha and color filter come from or go to the base drawable alone.
 */
package com.huawei.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A drawable that shows a base image with an animated layer over it: the drawables named by the params' title and
 * subtitle are blended by the params' progress (title at full progress, subtitle at none).
 */
public class AnimatedDrawable extends Drawable {
    private static final int MAX_ALPHA = 255;

    private final Drawable baseDrawable;

    private AnimationParams params;

    public AnimatedDrawable(Context context, Drawable baseDrawable) {
        this.baseDrawable = baseDrawable;
    }

    public void setParams(AnimationParams params) {
        this.params = params;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (baseDrawable != null) {
            baseDrawable.draw(canvas);
        }
        if (params == null || params.getDrawables() == null) {
            return;
        }
        // Clamping runs before the interpolator, so a progress of 1.4 counts as 1 and a progress
        // of -0.2 counts as 0.
        float progress = Math.max(0f, Math.min(1f, params.getProgress()));
        if (params.getInterpolator() != null) {
            progress = params.getInterpolator().getInterpolation(progress);
        }
        // With progress 0.3 after interpolation, the title layer gets alpha (int)(255 * 0.3) = 76
        // and the subtitle layer gets (int)(255 * 0.7) = 178; the subtitle layer is drawn second,
        // so it lies on top.
        drawLayer(canvas, params.getDrawables().get(params.getTitle()), progress);
        drawLayer(canvas, params.getDrawables().get(params.getSubtitle()), 1f - progress);
    }

    private void drawLayer(Canvas canvas, Drawable layer, float weight) {
        // A missing layer or a zero weight draws nothing, so at progress 1 only the title layer
        // shows and at 0 only the subtitle layer does.
        if (layer == null || weight <= 0f) {
            return;
        }
        // Layers get their bounds here on every draw because onBoundsChange passes new bounds to
        // the base drawable only.
        layer.setBounds(getBounds());
        layer.setAlpha((int) (MAX_ALPHA * weight));
        layer.draw(canvas);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (baseDrawable != null) {
            baseDrawable.setBounds(bounds);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 reports no intrinsic size when there is no base.
        return baseDrawable == null ? -1 : baseDrawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return baseDrawable == null ? -1 : baseDrawable.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        if (baseDrawable != null) {
            baseDrawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (baseDrawable != null) {
            baseDrawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        // Translucent because the layers are blended over the base with partial alpha.
        return PixelFormat.TRANSLUCENT;
    }
}
