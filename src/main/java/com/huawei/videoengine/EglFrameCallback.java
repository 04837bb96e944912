package com.huawei.videoengine;

import android.opengl.EGLContext;

/**
 * A client of a capture's EGL thread: gets each frame's texture and draws it in processFrame.
 */
public abstract class EglFrameCallback {
    protected int mTextureId;
    protected int mTextureWidth;
    protected int mTextureHeight;
    protected int mOrientation;
    protected long mTimeStamp;

    /**
     * Takes a frame and draws it, on the capture's EGL thread.
     *
     * @param textureId frame texture
     * @param width frame width
     * @param height frame height
     * @param orientation frame rotation in degrees
     * @param timeStamp frame time
     */
    public void onFrameAvailable(int textureId, int width, int height, int orientation, long timeStamp) {
        mTextureId = textureId;
        mTextureWidth = width;
        mTextureHeight = height;
        mOrientation = orientation;
        mTimeStamp = timeStamp;
        processFrame();
    }

    /**
     * Called when the client is registered with the capture's context.
     *
     * @param eglContext the capture's EGL context, to share textures with
     * @param enableMipmap whether the frame textures carry mipmaps
     * @return 0 on success
     */
    public abstract int onEglContextChanged(EGLContext eglContext, boolean enableMipmap);

    /**
     * Draws the frame held in the fields.
     */
    protected abstract void processFrame();
}
