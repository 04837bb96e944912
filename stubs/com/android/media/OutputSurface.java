// Stand-in for com.android.media.OutputSurface (the decoder's output surface drawn into the encoder): a SurfaceTexture surface; no EGL drawing here.
package com.android.media;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public class OutputSurface {
    private SurfaceTexture mSurfaceTexture = new SurfaceTexture(0);
    private Surface mSurface = new Surface(mSurfaceTexture);

    public Surface getSurface() {
        return mSurface;
    }

    public void checkForNewImage(long timeoutMs) {
    }

    public void drawImage() {
    }

    public void release() {
        mSurface.release();
        mSurfaceTexture.release();
    }
}
