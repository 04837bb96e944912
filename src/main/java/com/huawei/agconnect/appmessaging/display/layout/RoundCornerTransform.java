package com.huawei.agconnect.appmessaging.display.layout;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Round corner transformer to transform image to round corner
 */
public class RoundCornerTransform implements Transformation {
    private int cornerRadius = 8;
    private boolean scaleToSize;

    /**
     * Constructor
     *
     * @param scaleToSize scale to size param
     */
    public RoundCornerTransform(boolean scaleToSize) {
        this.scaleToSize = scaleToSize;
    }

    @Override
    public String key() {
        return "round : radius = " + cornerRadius;
    }

    /**
     * Draws the source into a same-sized bitmap with rounded corners and recycles the source.
     */
    @Override
    public Bitmap transform(final Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap output = Bitmap.createBitmap(width, height, source.getConfig());
        final Paint paint = new Paint();
        Canvas canvas = new Canvas(output);
        paint.setAntiAlias(true);
        // resize corner radius
        int radius = cornerRadius;
        if (size > 100 && scaleToSize) {
            // The radius grows with the shorter side once it exceeds 100 px, using integer math.
            // For example, 240 px gives 8 * 240 / 120 = 16, while 110 px gives 880 / 120 = 7.
            radius = (cornerRadius * size / 120);
        }
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        final RectF rectF = new RectF(new Rect(0, 0, width, height));
        canvas.drawRoundRect(rectF, radius, radius, paint);
        source.recycle();
        return output;
    }
}
