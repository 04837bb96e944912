/*
 * Glide transformation that first center-crops the image to the requested size and then redraws it
 * with rounded corners, optionally with a border. transform feeds CenterCrop's result into
 * createRoundedBitmap, which paints the cropped bitmap through a BitmapShader onto a pooled or new
 * ARGB_8888 bitmap. A non-zero stroke color routes drawing through drawRoundedBorder; zero draws a
 * plain rounded rectangle.
 */
package com.huawei.hiclass.classroom.wbds;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.huawei.hiclass.common.utils.Logger;

/**
 * glide圆角转换
 */
public class RoundedCornerTransform extends CenterCrop {
    private static final String TAG = "b";

    /**
     * 圆角的角度
     */
    private float radius;

    /**
     * 描边颜色
     */
    private int strokeColor;

    /**
     * 描边宽度
     */
    private float strokeWidth;

    /**
     * 构造函数
     *
     * @param radius      半径
     * @param strokeColor 描边颜色
     * @param strokeWidth 描边宽度
     */
    public RoundedCornerTransform(int radius, int strokeColor, float strokeWidth) {
        this.radius = radius;
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
    }

    /**
     * 设置圆角
     *
     * @param pool   位图池
     * @param source 源位图
     * @return 返回圆角位图
     */
    private Bitmap createRoundedBitmap(BitmapPool pool, Bitmap source) {
        if (source == null) {
            Logger.warn(TAG, "source is null.");
            return source;
        }
        // 定义一个新的画布
        Bitmap bitmap = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(source.getWidth(),
                source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // The shader fills whatever shape is drawn with the source pixels. CLAMP repeats edge
        // pixels, which only matters outside the source bounds.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // Color 0 is fully transparent, so it is treated as no border.
        if (strokeColor != 0) {
            // 描边设置
            Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            borderPaint.setColor(strokeColor);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(strokeWidth);
            // 绘制圆角描边
            drawRoundedBorder(canvas, paint, source.getWidth(), source.getHeight(), borderPaint);
        } else {
            // 在画布上绘制圆角矩形作为背景
            RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
            // Without a border, the full source rectangle is rounded with no inset.
            canvas.drawRoundRect(rectF, radius, radius, paint);
        }
        return bitmap;
    }

    /**
     * 转换
     *
     * @param pool   位图池
     * @param toTransform 需要转换的位图
     * @param outWidth 输出的位图宽度
     * @param outHeight 输出的位图高度
     * @return 返回转换后的位图
     */
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // CenterCrop runs first, so the corners are cut from the already cropped and scaled bitmap
        // rather than from the input.
        return createRoundedBitmap(pool, super.transform(pool, toTransform, outWidth, outHeight));
    }

    private void drawRoundedBorder(Canvas canvas, Paint paint, float width, float height, Paint borderPaint) {
        // Insetting by half the stroke keeps the whole border inside the bitmap. With strokeWidth
        // 4 on a 100x100 bitmap, the path runs from 2 to 98, so the stroke covers 0 to 4 at each
        // edge.
        float halfStrokeWidth = strokeWidth / 2;

        Path path = new Path();
        float[] corners = new float[8];

        // 每一位对应一个角，四个角都为圆角
        int cornerFlags = 0b1111;
        // Walks the flag bits from the low end, giving corner i both its x and its y radius. Path
        // reads the pairs as top-left, top-right, bottom-right, bottom-left. With all four bits
        // set, every entry is radius.
        for (int i = 3; i >= 0; i--) {
            corners[2 * i + 1] = ((cornerFlags & 0x1) > 0) ? radius : 0;
            corners[2 * i] = ((cornerFlags & 0x1) > 0) ? radius : 0;
            cornerFlags >>= 1;
        }

        RectF rectF = new RectF(
            halfStrokeWidth, halfStrokeWidth, width - halfStrokeWidth, height - halfStrokeWidth);
        path.addRoundRect(rectF, corners, Path.Direction.CW);

        canvas.drawPath(path, paint);
        // The border is drawn after the image, so it sits on top of the image edge.
        canvas.drawPath(path, borderPaint);
    }
}
