package com.huawei.mediacapture.api;

import com.huawei.mediacapture.opengl.EglManager;

/**
 * Outside drawing on the preview render's EGL thread.
 */
public interface IExternalEglCallBack {
    /**
     * Draws a frame with the render's EGL.
     *
     * @param eglManager egl of the preview render
     * @param data frame data handed to the render
     * @return texture id to encode, or -1 for none
     */
    int onEglDraw(EglManager eglManager, Object data);

    void onEglRelease();
}
