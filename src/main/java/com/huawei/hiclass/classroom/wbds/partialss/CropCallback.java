package com.huawei.hiclass.classroom.wbds.partialss;

import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.annotation.NonNull;

/**
 * Crop监听回调
 *
 */

interface CropCallback {
    /**
     * onEnterWhiteBoard
     *
     * @param cropBoardContactScenes cropBoardContactScenes
     * @param rect crop region
     */
    void onEnterWhiteBoard(CropImageView.CropBoardContactScenes cropBoardContactScenes, Rect rect);

    /**
     *  Triggers when leaving the white board area
     */
    void onLeaveWhiteBoard();

    /**
     * onBitmapCaptured
     *
     * @param bitmap screenshot picture
     */
    void onBitmapCaptured(@NonNull Bitmap bitmap);

    /**
     * Crop the float menu visibility change
     *
     * @param i View display status
     */
    void onMenuVisibilityChanged(int i);
}
