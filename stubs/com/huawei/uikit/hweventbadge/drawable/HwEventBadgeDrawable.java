// Stand-in for the UI kit's HwEventBadgeDrawable: a red dot drawn while the badge count is above zero.
package com.huawei.uikit.hweventbadge.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class HwEventBadgeDrawable extends Drawable {
    private static final int SIZE = 16;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int badgeCount;

    public HwEventBadgeDrawable() {
        paint.setColor(Color.RED);
    }

    public void setBadgeCount(int count) {
        badgeCount = count;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (badgeCount > 0) {
            canvas.drawCircle(getBounds().exactCenterX(), getBounds().exactCenterY(), SIZE / 2f, paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return SIZE;
    }

    @Override
    public int getIntrinsicHeight() {
        return SIZE;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
