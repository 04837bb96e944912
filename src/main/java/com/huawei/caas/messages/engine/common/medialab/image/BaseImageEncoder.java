/*
 * Holds the settings for one image encode job and supplies a fallback that copies the source file
 * byte for byte. Callers configure it through chained setters, each returning the encoder, then
 * call encode. setOutputFile deletes any existing file at the target path at once. checkBitmap
 * decodes the source into mBitmap only when needed, preferring the file path over the URI.
 * getOriginBitmap adds a default output size from the image type's restriction when none was set.
 * CommonEncoder overrides encode and getDefaultQuality to do real compression.
 */
package com.huawei.caas.messages.engine.common.medialab.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.messages.engine.common.medialab.FileUtils;
import com.huawei.caas.messages.engine.common.medialab.MediaUtils;

public class BaseImageEncoder implements ImageEncoder {
    /**
     * Decoded or caller-supplied source image; checkBitmap reuses it until it is recycled.
     */
    protected Bitmap mBitmap;

    protected int mImageType = 0;

    /**
     * Zero or negative means unset, in which case getOriginBitmap fills in a size from the bitmap.
     */
    protected int mOutHeight = 0;

    protected int mOutWidth = 0;

    /**
     * Zero means unset; setImageType fills in a default only while this is still zero, so a
     * quality set earlier with setQuality wins.
     */
    protected int mQuality = 0;

    protected int mRotation;

    protected String mSourceFile;

    protected Uri mSourceUri;

    protected String mTargetFilePath;

    private String mSuffix = ".jpg";

    @Override
    public Bitmap checkBitmap(Context context) {
        // A recycled bitmap cannot be drawn, so it is decoded again just as if none had been
        // given.
        if (mBitmap == null || mBitmap.isRecycled()) {
            if (!TextUtils.isEmpty(mSourceFile)) {
                mBitmap = MediaUtils.decodeFile(context, mSourceFile, mImageType);
            } else if (mSourceUri != null) {
                mBitmap = MediaUtils.decodeFile(context, mSourceUri, mImageType);
            } else {
                // mBitmap stays null here, so callers must handle a null result.
                Log.e("BaseImageEncoder", "can not get bit map");
            }
        }
        return mBitmap;
    }

    @Override
    public int encode(Context context) {
        // Returns -2 when the target already exists, -1 when a source path is set but missing or
        // no copy succeeds, and 0 after the first successful copy.
        if (FileUtils.isFileExists(mTargetFilePath)) {
            return -2;
        }
        if (mSourceFile != null && !FileUtils.isFileExists(mSourceFile)) {
            return -1;
        }
        if (mSourceFile != null && FileUtils.copyFile(mSourceFile, mTargetFilePath)) {
            return 0;
        }
        // Reached when no path is set or the path copy failed; the URI is tried next if one is
        // set.
        if (mSourceUri != null && FileUtils.copyFile(context, mSourceUri, mTargetFilePath)) {
            return 0;
        }
        return -1;
    }

    @Override
    public String getFileSuffix() {
        return mSuffix;
    }

    protected Bitmap getOriginBitmap(Context context) {
        Bitmap bitmap = checkBitmap(context);
        // The size is filled only when either dimension is unset, so an explicit setOutputSize is
        // kept.
        if (bitmap != null && (mOutWidth <= 0 || mOutHeight <= 0)) {
            Point point = MediaUtils.getRestrict(mImageType).calculateScaleRect(bitmap.getWidth(), bitmap.getHeight());
            setOutputSize(point.x, point.y);
        }
        return bitmap;
    }

    @Override
    public String getOutputFile() {
        return mTargetFilePath;
    }

    BaseImageEncoder setFileSuffix(String suffix) {
        mSuffix = suffix;
        return this;
    }

    @Override
    public ImageEncoder setImageType(int imageType) {
        mImageType = imageType;
        // With this class's getDefaultQuality, setImageType(1) on a fresh encoder gives quality
        // 90; subclasses may return other values.
        if (mQuality == 0) {
            mQuality = getDefaultQuality(imageType);
        }
        return this;
    }

    @Override
    public final ImageEncoder setOutputFile(String targetFilePath) {
        mTargetFilePath = targetFilePath;
        // Clearing the old file here matters because encode returns -2 while the target still
        // exists.
        if (FileUtils.isFileExists(mTargetFilePath)) {
            FileUtils.delete(mTargetFilePath);
        }
        return this;
    }

    @Override
    public final ImageEncoder setOutputSize(int width, int height) {
        mOutWidth = width;
        mOutHeight = height;
        return this;
    }

    @Override
    public ImageEncoder setQuality(int quality) {
        mQuality = quality;
        return this;
    }

    @Override
    public final ImageEncoder setRotation(int rotation) {
        mRotation = rotation;
        return this;
    }

    @Override
    public final ImageEncoder setSourceBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        return this;
    }

    @Override
    public final ImageEncoder setSourceFile(Uri uri) {
        mSourceUri = uri;
        return this;
    }

    @Override
    public final ImageEncoder setSourceFile(String sourceFile) {
        mSourceFile = sourceFile;
        return this;
    }

    @Override
    public int getDefaultQuality(int imageType) {
        if (imageType != 0) {
            // Type 0 gives 100, type 1 gives 90, and any other type gives 70.
            return imageType != 1 ? 70 : 90;
        }
        return 100;
    }
}
