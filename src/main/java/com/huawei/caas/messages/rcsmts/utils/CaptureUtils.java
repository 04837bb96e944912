/*
 * Loads an image file as a downsampled bitmap and turns it upright according to its EXIF
 * orientation tag. getScaledBitmap first decodes only the image bounds, then passes the larger
 * side to getSampleSize to pick a subsampling factor, and then decodes the pixels. Last, it reads
 * the orientation with getImageOrientation and hands 90, 180 or 270 degree cases to rotateBitmap.
 * The methods share no state beyond constants.
 */
package com.huawei.caas.messages.rcsmts.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.huawei.usp.UspLog;

import java.io.IOException;

public class CaptureUtils {
    private static final String LOG_TAG = CaptureUtils.class.getSimpleName();
    private static final int ZERO = 0;
    private static final int DEFAULT_SAMPLE_SIZE = 1;
    private static final int THUMB_ROTATE_90 = 90;
    private static final int THUMB_ROTATE_180 = 180;
    private static final int THUMB_ROTATE_270 = 270;

    private CaptureUtils() {
    }

    /**
     * Reads the EXIF orientation tag, falling back to 1 (the EXIF "normal" value) when the tag is
     * absent or the file cannot be read, so callers then skip rotation.
     */
    private static int getImageOrientation(String filePath) {
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            return exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
        } catch (IOException e) {
            UspLog.e(LOG_TAG, "getImageOrientation IOException error");
            return 1;
        }
    }

    /**
     * Divides the longer side by the requested size and rounds it, e.g. 4000x3000 with size 1000
     * gives round(4.0) = 4. A size of 0 returns 1 instead of dividing by zero.
     */
    private static int getSampleSize(int sourceHeight, int sourceWidth, int size) {
        if (size == ZERO) {
            return DEFAULT_SAMPLE_SIZE;
        }
        try {
            return (sourceHeight >= sourceWidth ? Math.round((float) sourceHeight / size)
                    : Math.round((float) sourceWidth / size));
        } catch (ClassCastException e) {
            UspLog.e(LOG_TAG, "getSampleSize wrong type");
            return DEFAULT_SAMPLE_SIZE;
        }
    }

    /**
     * getScaledBitmap
     *
     * @param filePath file path
     * @param size image size
     * @return image bitmap
     */
    public static Bitmap getScaledBitmap(String filePath, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels, which the
        // sample size calculation needs first.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = getSampleSize(options.outHeight, options.outWidth, size);
        // Must be reset before the second decode, or it would again return no pixels.
        options.inJustDecodeBounds = false;
        // Null when the file cannot be decoded; rotateBitmap passes null through unchanged.
        Bitmap thumbBitmap = BitmapFactory.decodeFile(filePath, options);
        int orientation = getImageOrientation(filePath);
        // The 90, 180 and 270 degree EXIF rotations are corrected; every other orientation value
        // is returned as decoded.
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            thumbBitmap = rotateBitmap(thumbBitmap, THUMB_ROTATE_90);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            thumbBitmap = rotateBitmap(thumbBitmap, THUMB_ROTATE_180);
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            thumbBitmap = rotateBitmap(thumbBitmap, THUMB_ROTATE_270);
        }
        return thumbBitmap;
    }

    /**
     * Copies the whole source through a rotation matrix with filtering; for 90 and 270 degrees the
     * result's width and height are swapped.
     */
    private static Bitmap rotateBitmap(Bitmap bitmap, int rotate) {
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.setRotate(rotate);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                    true);
        }
        return bitmap;
    }
}
