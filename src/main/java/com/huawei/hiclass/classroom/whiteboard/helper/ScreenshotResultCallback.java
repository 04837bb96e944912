package com.huawei.hiclass.classroom.whiteboard.helper;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

/**
 * 白板截屏结果
 *
 */
public interface ScreenshotResultCallback {
    /**
     * 截屏结果处理
     *
     * @param bitmap 位图, 操作失败时为null
     */
    void onScreenshotResult(@Nullable Bitmap bitmap);
}
