/*
 * Static helpers that turn files and views into bitmaps, scale bitmaps and write them as JPEG
 * files into the app cache directory. The methods share no state. Failures are logged and reported
 * by returning null or an empty Optional rather than by throwing checked exceptions.
 */
package com.huawei.hiclass.common.ui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.hiclass.common.utils.DataSafeUtils;
import com.huawei.hiclass.common.utils.FloatUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.StringUtils;
import com.huawei.hiclass.common.utils.file.FileSpaceChecker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Optional;

/**
 * bitmap工具类
 *
 */
public class BitmapUtils {
    private static final String TAG = "BitmapUtils";

    /**
     * 根据文件路径生成bitmap
     *
     * @param filePath 文件路径
     * @return bitmap
     */
    public static Bitmap loadBitmap(@NonNull String filePath) {
        FileInputStream inputStream = null;
        try {
            File file = new File(filePath);
            // A missing file yields null before any stream is opened; decodeStream also returns
            // null for data it cannot decode.
            if (!file.exists()) {
                return null;
            }
            inputStream = new FileInputStream(file);
            return BitmapFactory.decodeStream(inputStream);
        } catch (IOException exception) {
            Logger.error(TAG, "loadBitmap file not found");
            return null;
        } finally {
            // Closing in finally releases the stream on both the decode path and the exception
            // path.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException exception) {
                    Logger.error(TAG, "loadBitmap io exception");
                }
            }
        }
    }

    /**
     * 将view渲染成bitmap
     *
     * @param view view
     * @return optional bitmap
     */
    public static Optional<Bitmap> viewToBitmap(View view) {
        if (view == null) {
            Logger.error(TAG, "viewToBitmap: view is null");
            return Optional.empty();
        }
        // The view must already have a nonzero width and height, since createBitmap rejects a zero
        // dimension.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

        // 将view渲染到bitmap
        Canvas canvas = new Canvas(bitmap);

        // 防止view透明,白色底
        canvas.drawColor(Color.WHITE);
        // Re-applies the view's current bounds so that draw renders it at its existing size.
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        view.draw(canvas);
        return Optional.ofNullable(bitmap);
    }

    /**
     * 将view绘制到指定bitmap
     *
     * @param bitmap bitmap
     * @param view view
     */
    public static void drawViewToBitmap(Bitmap bitmap, View view) {
        if (bitmap == null || view == null) {
            Logger.error(TAG, "viewToBitmap: view is null");
            return;
        }
        // Unlike viewToBitmap, no background is filled, so the view is drawn over whatever the
        // given bitmap already holds. The bitmap must be mutable for the canvas to accept it.
        Canvas canvas = new Canvas(bitmap);
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        view.draw(canvas);
    }

    /**
     * 获取View的缓存视图
     *
     * @param srcView srcView
     * @return Bitmap
     */
    public static Bitmap captureDrawingCache(@NonNull View srcView) {
        // Destroying first forces the cache to be rebuilt from the current content. The returned
        // bitmap belongs to the view's cache, so the next call here destroys it; caching stays
        // enabled afterwards.
        srcView.destroyDrawingCache();
        srcView.setDrawingCacheEnabled(true);
        return srcView.getDrawingCache();
    }

    /**
     * 按比例缩放图片
     *
     * @param image 原图
     * @param scale 比例
     * @return 新的bitmap
     */
    public static Bitmap scaleBitmap(Bitmap image, float scale) {
        if (image == null || image.getWidth() == 0 || image.getHeight() == 0) {
            return null;
        }

        if (scale <= 0.0F) {
            return null;
        }

        // A scale close to 1 returns the same instance rather than a copy, so callers must not
        // recycle it as if it were new.
        if (FloatUtils.isNearlyEqual(1.0F, scale)) {
            return image;
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Builds a new bitmap with filtering on; for example, a 200x100 image at scale 0.5 gives
        // 100x50.
        return Bitmap.createBitmap(image, 0, 0, image.getWidth(),
                image.getHeight(), matrix, true);
    }

    /**
     * 保存当前图片到内部存储
     *
     * @param bitmap bitmap
     * @param context 上下文对象
     * @param name 图片名称
     * @return Optional
     */
    public static Optional<File> saveBitmap(Bitmap bitmap, Context context, String name) {
        if (bitmap == null || context == null || StringUtils.isBlankString(name)) {
            Logger.error(TAG, "saveBitmapToSpecificPath -> has null params");
            return Optional.empty();
        }
        File appDir = getAppCacheDir(context);
        if (!appDir.exists()) {
            // mkdir creates only this one directory, not any missing parents.
            if (!appDir.mkdir()) {
                Logger.debug(TAG, "mkdir fail");
                return Optional.empty();
            }
        }
        if (!FileSpaceChecker.hasEnoughSpace(appDir)) {
            Logger.error(TAG, "space is not available");
            return Optional.empty();
        } else {
            Logger.debug(TAG, "space is available");
        }

        // An existing file with the same name is truncated and overwritten.
        File file = new File(appDir, name);
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            // JPEG at quality 100, so any alpha channel in the bitmap is lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            // The security level is applied only after the bytes are flushed and only on success;
            // an exception skips it.
            DataSafeUtils.setSecurityLevel(file.getPath());
        } catch (FileNotFoundException exception) {
            Logger.error(TAG, "saveBitmapInApp read failed");
            return Optional.empty();
        } catch (IOException exception) {
            Logger.error(TAG, "saveBitmapInApp io exception");
            return Optional.empty();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException exception) {
                    Logger.error(TAG, "saveBitmapInApp io close exception");
                }
            }
        }

        return Optional.of(file);
    }

    private static File getAppCacheDir(Context context) {
        String cachePath = context.getCacheDir().getPath();
        return new File(cachePath);
    }
}
