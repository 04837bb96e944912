/*
 * Wraps one EGL window surface created from an Android Surface, and routes making current, size
 * queries, buffer swaps and release through the shared EglCore.
 */
package com.huawei.videoengine;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * EGL window surface drawing into an Android Surface.
 */
public class WindowSurface {
    private final EglCore mEglCore;
    private EGLSurface mEglSurface;

    public WindowSurface(EglCore eglCore, Surface surface) {
        mEglCore = eglCore;
        mEglSurface = eglCore.createWindowSurface(surface);
    }

    public void makeCurrent() {
        mEglCore.makeCurrent(mEglSurface);
    }

    /**
     * Asked from EGL on each call rather than stored, so it follows the surface's current size.
     */
    public int getWidth() {
        return mEglCore.querySurface(mEglSurface, EGL14.EGL_WIDTH);
    }

    public int getHeight() {
        return mEglCore.querySurface(mEglSurface, EGL14.EGL_HEIGHT);
    }

    /**
     * Shows what was drawn.
     *
     * @return false when EGL failed
     */
    public boolean swapBuffers() {
        return mEglCore.swapBuffers(mEglSurface);
    }

    public void release() {
        // Release is a no-op after the first call.
        if (mEglSurface != null) {
            mEglCore.releaseSurface(mEglSurface);
            mEglSurface = null;
        }
    }
}
