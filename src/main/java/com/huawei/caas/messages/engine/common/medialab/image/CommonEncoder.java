/*
 * Compresses the source image to WEBP or JPEG, chosen once in the constructor, and writes it to
 * the target file. encode gets the bitmap through getOriginBitmap and scales it when the output
 * size differs. For WEBP it rotates the pixels; for JPEG it records any rotation in the file's
 * EXIF data instead. It then compresses with mQuality. When no bitmap can be had it falls back to
 * the inherited plain copy.
 */
package com.huawei.caas.messages.engine.common.medialab.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;

import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.common.medialab.MediaUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CommonEncoder extends BaseImageEncoder {
    private static final String TAG = "Compress-CommonEncoder";

    private Bitmap.CompressFormat mFormat;

    private boolean mIsWebp;

    public CommonEncoder() {
        this(true);
    }

    @Override
    public int encode(Context context) {
        long uptimeMillis = SystemClock.uptimeMillis();
        int result = 0;
        Bitmap bitmap = null;
        try {
            OutputStream outputStream = new FileOutputStream(new File(mTargetFilePath));
            try {
                bitmap = getOriginBitmap(context);
                if (bitmap == null) {
                    // Nothing could be decoded, fall back to a plain copy of the source
                    Log.e(TAG, "Get originBitmap is null, we do copy");
                    // The target path is replaced by one from getUnduplicateFile, using the source
                    // file's suffix, before the inherited copy runs; that copy's result code is
                    // returned as is.
                    mTargetFilePath = FileUtils.getUnduplicateFile(mTargetFilePath, FileUtils.getFileSuffix(mSourceFile));
                    result = super.encode(context);
                    outputStream.close();
                    return result;
                }
                // Scales only when both sizes are positive and differ from the bitmap's. For
                // example, a 4000x3000 bitmap with output 1600x1200 is scaled, while an output of
                // 4000x3000 leaves it unchanged.
                if (!(mOutWidth <= 0 || mOutHeight <= 0 || (mOutWidth == bitmap.getWidth() && mOutHeight == bitmap.getHeight()))) {
                    Bitmap createScaledBitmap = Bitmap.createScaledBitmap(bitmap, mOutWidth, mOutHeight, true);
                    // The intermediate is recycled only if this method created it; mBitmap belongs
                    // to the encoder and may be reused by a later encode.
                    if (bitmap != mBitmap) {
                        bitmap.recycle();
                    }
                    bitmap = createScaledBitmap;
                }
                if (mIsWebp && mRotation != 0) {
                    // The last argument lets the rotation free the input only when it is not
                    // mBitmap. Clearing mRotation afterward skips the EXIF step below for WEBP.
                    bitmap = MediaUtils.rotateBitmap(bitmap, mRotation, bitmap != mBitmap);
                    mRotation = 0;
                }
                if (!bitmap.compress(mFormat, mQuality, outputStream)) {
                    Log.e(TAG, "encode fail");
                    result = -1;
                }
            } catch (Throwable th) {
                // A close error is attached to the original throwable so that throwable is not
                // lost.
                try {
                    outputStream.close();
                } catch (Throwable closeError) {
                    th.addSuppressed(closeError);
                }
                throw th;
            }
            outputStream.close();
        } catch (IOException e) {
            Log.e(TAG, "encode fail");
            result = -1;
        }
        // Any bitmap made during this call is recycled, but mBitmap itself is left alive.
        if (!(bitmap == null || bitmap == mBitmap)) {
            bitmap.recycle();
        }
        // Only JPEG output, or a copy fallback, still has a rotation here; it is written into the
        // file's EXIF data through ExifInfo.
        if (mRotation != 0) {
            ExifInfo exifInfo = new ExifInfo(mTargetFilePath);
            exifInfo.setDegree(mRotation);
            exifInfo.close();
        }
        Log.i(TAG, "encode " + mFormat + " Q:" + mQuality + " Size<" + mOutWidth + " x " + mOutHeight + "> use : " + (SystemClock.uptimeMillis() - uptimeMillis));
        return result;
    }

    @Override
    public int getDefaultQuality(int imageType) {
        if (imageType != 0) {
            // Type 0 gives 90 for WEBP and 100 for JPEG, type 1 gives 80, and any other type gives
            // 70.
            return imageType != 1 ? 70 : 80;
        }
        return this.mIsWebp ? 90 : 100;
    }

    public CommonEncoder(boolean isWebp) {
        this.mIsWebp = isWebp;
        this.mFormat = this.mIsWebp ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG;
        // The suffix is kept in step with the format, so getFileSuffix reports .webp or .jpg.
        setFileSuffix(this.mIsWebp ? ".webp" : ".jpg");
    }
}
