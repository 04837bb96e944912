/*
 * Reads an image's EXIF orientation into a degree value of 0, 90, 180 or 270. After setDegree,
 * close writes the chosen rotation back to the file as an orientation tag.
 */
package com.huawei.caas.messages.engine.common.medialab.image;

import android.media.ExifInterface;
import android.util.Log;

import java.io.IOException;

/**
 * The rotation of an image file as its EXIF orientation tells it, in degrees. A rotation that is
 * set is written to the file on close.
 */
public class ExifInfo {
    private static final String TAG = "ExifInfo";

    protected int degree;

    private ExifInterface mExif;

    private boolean mIsChanged;

    /**
     * If the file can't be read, mExif stays null and degree stays 0, so close writes nothing.
     */
    public ExifInfo(String path) {
        try {
            mExif = new ExifInterface(path);
            int orientation = mExif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            degree = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "no exif");
        }
    }

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
        mIsChanged = true;
    }

    public void close() {
        if (mExif == null || !mIsChanged) {
            return;
        }
        int orientation;
        // Normalizes the value to 0 through 359 first, so -90 becomes 270 and 450 becomes 90; any
        // value that is not a multiple of 90 is written as normal orientation.
        switch ((degree % 360 + 360) % 360) {
            case 90:
                orientation = ExifInterface.ORIENTATION_ROTATE_90;
                break;
            case 180:
                orientation = ExifInterface.ORIENTATION_ROTATE_180;
                break;
            case 270:
                orientation = ExifInterface.ORIENTATION_ROTATE_270;
                break;
            default:
                orientation = ExifInterface.ORIENTATION_NORMAL;
                break;
        }
        mExif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        try {
            mExif.saveAttributes();
        } catch (IOException e) {
            Log.w(TAG, "rotation not saved");
        }
        // The flag is cleared even when saving failed, so a repeated close writes again only after
        // another setDegree.
        mIsChanged = false;
    }
}
