package com.huawei.agconnect.appmessaging.display.layout;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.huawei.agconnect.appmessaging.internal.util.DeviceUtil;
import com.squareup.picasso.Transformation;

/**
 * Image layout transformer. Transform image to round corner and resize image layout
 */
public class ImageViewLayoutTransform implements Transformation {
    private ImageView imageView;

    /**
     * Constructor
     *
     * @param imageView {@link ImageView}
     */
    public ImageViewLayoutTransform(final ImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * The key changes every millisecond, so two requests with this transform never share a cache
     * entry by key.
     */
    @Override
    public String key() {
        return "key=" + System.currentTimeMillis();
    }

    @Override
    public Bitmap transform(final Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();

        Bitmap output = Bitmap.createBitmap(width, height, source.getConfig());
        final Paint paint = new Paint();

        Canvas canvas = new Canvas(output);

        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

        final RectF rectF = new RectF(new Rect(0, 0, width, height));
        canvas.drawRoundRect(rectF, 8, 8, paint);
        // A new bitmap is returned, so the source is recycled as the Picasso transformation
        // contract asks. It must not be used after this line.
        source.recycle();

        // resize image layout
        if (width != height && imageView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            // Non-square images get a 3:2 box sized from screen width. Example: a 1080 px wide
            // phone gives 1080 * 0.17 = 183 px high and 274 px wide. The view's context must be an
            // Activity for this cast.
            DisplayMetrics displayMetrics = DeviceUtil.getDisplayMetrics((Activity) imageView.getContext());
            float sizeRatio = DeviceUtil.isTablet() ? 0.13f : 0.17f;
            int displaySize = (int) (displayMetrics.widthPixels * sizeRatio);
            // Fresh params replace the old ones, so rules set on the previous params are not
            // carried over.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (displaySize * 1.5f), displaySize);
            // transform runs on the loader's worker thread, so the params are set on the view's own
            // thread.
            imageView.post(() -> imageView.setLayoutParams(layoutParams));
        }
        return output;
    }
}
