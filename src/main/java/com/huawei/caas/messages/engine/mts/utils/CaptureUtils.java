package com.huawei.caas.messages.engine.mts.utils;

import android.graphics.Bitmap;

/**
 * Thumbnails of pictures to send: the RCS file transfer's scaling, shared.
 */
public class CaptureUtils {
    public static Bitmap getScaledBitmap(String filePath, int size) {
        return com.huawei.caas.messages.rcsmts.utils.CaptureUtils.getScaledBitmap(filePath, size);
    }
}
