/*
 * Keeps an EGL pbuffer of the given size so the shared EglCore context can be made current without
 * a window.
 */
package com.huawei.videoengine;

import android.opengl.EGLSurface;

/**
 * Pbuffer surface that keeps the context current when no window exists.
 */
public class OffscreenSurface {
    private final EglCore mEglCore;
    private EGLSurface mEglSurface;

    public OffscreenSurface(EglCore eglCore, int width, int height) {
        mEglCore = eglCore;
        mEglSurface = eglCore.createOffscreenSurface(width, height);
    }

    public void makeCurrent() {
        mEglCore.makeCurrent(mEglSurface);
    }

    public void release() {
        // The null check makes a second release a no-op.
        if (mEglSurface != null) {
            mEglCore.releaseSurface(mEglSurface);
            mEglSurface = null;
        }
    }
}
