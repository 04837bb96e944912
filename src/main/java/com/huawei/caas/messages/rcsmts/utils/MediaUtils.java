/*
 * Stores a bitmap as a thumbnail file beside the app's sent files. saveBitmap requires the source
 * file to exist and takes its target path from FileUtils.makeThumbFilePath, adding "_video_frame"
 * for video frames. It writes at quality 100: sources whose name contains "PNG" or "png" are first
 * drawn over a white background by drawBg4Bitmap and saved as PNG, and all others are saved as
 * JPEG.
 */
package com.huawei.caas.messages.rcsmts.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.huawei.usp.UspLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MediaUtils {
    private static final String TAG = MediaUtils.class.getSimpleName();

    /**
     * 给位图加背景色
     *
     * @param color bg color
     * @param bitmap bitmap
     * @return bitmap
     */
    public static Bitmap drawBg4Bitmap(int color, Bitmap bitmap) {
        // A null bitmap is returned unchanged.
        if (bitmap == null) {
            UspLog.e(TAG, "drawBg4Bitmap param is null");
            return bitmap;
        }
        // One paint serves both the fill and the bitmap draw, so transparent source pixels show
        // the fill colour.
        Paint paint = new Paint();
        paint.setColor(color);
        // 根据原位图图片创建一个新的空位图
        Bitmap backGroundBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                bitmap.getConfig());
        // 将该空位图作为画布
        Canvas canvas = new Canvas(backGroundBitmap);
        // 在画布上填充颜色
        canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
        // 在 0，0坐标开始画入原位图
        canvas.drawBitmap(bitmap, 0, 0, paint);
        // A new bitmap is returned and the source is left untouched.
        return backGroundBitmap;
    }

    /**
     * 保存缩略位图到指定文件夹
     *
     * @param context context
     * @param bitmap bitmap
     * @param filePath file path
     * @param isVideoFrame is video frame
     * @return path
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String filePath,
                                    boolean isVideoFrame) {
        if (context == null || bitmap == null || TextUtils.isEmpty(filePath)) {
            UspLog.e(TAG, "saveBitmap param is null");
            return null;
        }
        FileOutputStream out = null;
        // get the file object
        File picFile = new File(filePath);
        // The source file supplies only its name and must exist; the pixels come from the bitmap
        // argument.
        if (!picFile.exists()) {
            return null;
        }
        // Null when there is no external storage or the SentFiles folder cannot be prepared.
        String path = FileUtils.makeThumbFilePath(context, picFile.getName(), filePath);
        if (path == null) {
            return null;
        }
        if (isVideoFrame) {
            // The marker goes after the ".jpg" ending, e.g. "a_thumb.jpg_video_frame".
            path = new StringBuilder(path).append("_video_frame").toString();
        }
        try {
            out = new FileOutputStream(path);
            // Only the part after the last "/" is checked, and "PNG" or "png" may appear anywhere
            // in it, e.g. "png_shot.jpg" takes the PNG branch.
            String lit = filePath.substring(filePath.lastIndexOf("/") + 1);
            boolean flag = lit.contains("PNG") || lit.contains("png");
            if (flag) {
                // Transparency is flattened onto white before the PNG is written.
                drawBg4Bitmap(Color.WHITE, bitmap).compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            out.flush();
            UspLog.d(TAG, "save finish.");
        } catch (IOException e) {
            UspLog.e(TAG, "saveBitmap method IOException.");
            return null;
        } finally {
            // The stream is closed in every case, including after a write failure that returns
            // null.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    UspLog.e(TAG, "saveBitmap method IOException when close");
                }
            }
        }
        return path;
    }
}
