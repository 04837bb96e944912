/*
 * Gives SurfaceTextureListener subclasses shared defaults: size changes are only logged at debug
 * level and frame updates are ignored, so subclasses supply just the availability and destruction
 * callbacks.
 */
package com.huawei.hiclass.classroom.handwriting;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.huawei.hiclass.common.utils.Logger;

/**
 * 公共textureListener 实现类，用于实现部分重复方法
 *
 */
public abstract class CommonTextureListener implements TextureView.SurfaceTextureListener {
    private static final String TAG = "CommonTextureListener";

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Logger.debug(TAG, "the surface width is {0} ,height is {1}", width, height);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
