/*
 * Offscreen EGL pipeline for projection capture. It turns frames drawn into a Surface into
 * textures that VideoEncoder encodes. Call setWidth, setHeight and setRotation first. Then call
 * eglInit, which creates a pbuffer surface on the shared EglManager display and makes it current,
 * and then eglCaptureInit, which builds the framebuffer, the external-texture program and the
 * SurfaceTexture. Each frame posted to getGlSurface triggers a listener that draws it into the
 * framebuffer and passes that framebuffer's texture to the encoder. eglProjectionUninit releases
 * these objects and the pbuffer.
 */
package com.huawei.mediacapture.opengl;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

import com.huawei.mediacapture.api.MediaCaptureException;
import com.huawei.mediacapture.encoder.VideoEncoder;

/**
 * Class for managing the offscreen EGL environment used for projection capture.
 */
public class EglProjectionManager {
    private static final String TAG = "Media_capture:" + EglProjectionManager.class.getSimpleName();

    /**
     * Divisor for the parity test that rounds odd frame sizes down to even ones.
     */
    private static final int ODD_EVEN_FLAG = 2;

    private static EglProjectionManager sInstance;

    /**
     * Shared EGL holder; its display, config and context are used for the pbuffer and for
     * eglMakeCurrent.
     */
    private EglManager eglManager = EglManager.getsInstance();

    private EglFrameBuffer mFbo;

    private EGLSurface mEGLSurface;

    /**
     * Texture name from EglProgram.createTextureObject; a negative value is treated as failure in
     * initTexture.
     */
    private int mTextureId = 0;

    private EglProgram mEglProgram;

    private SurfaceTexture mTexture = null;

    private Surface mGlSurface = null;

    private int mWidth = 0;

    private int mHeight = 0;

    /**
     * Read on every frame and passed to the encoder, so a new value takes effect on the next
     * frame.
     */
    private int mEncodeRotation;

    private void createOffscreenSurface() {
        // Only EGL_NONE is given, so the pbuffer keeps default attributes; frames are drawn into
        // the framebuffer object, and the pbuffer only gives the context something to be current
        // on.
        final int[] surfaceAttr = {
                EGL14.EGL_NONE
        };
        EGLSurface surface = EGL14.eglCreatePbufferSurface(eglManager.mEGLDisplay, eglManager.mEGLConfig, surfaceAttr, 0);
        EglUtil.checkEglError("eglCreatePbufferSurface");
        // On failure mEGLSurface keeps whatever it held before, and makeCurrent runs with that
        // value.
        if (surface == null) {
            Log.e(TAG, "eglCreatePbufferSurface surface was null");
            return;
        }
        mEGLSurface = surface;
    }

    /**
     * Get singleton instance
     *
     * @return EglProjectionManager instance
     */
    public synchronized static EglProjectionManager getInstance() {
        if (sInstance == null) {
            sInstance = new EglProjectionManager();
        }
        return sInstance;
    }

    private void initTexture() throws MediaCaptureException {
        mTextureId = mEglProgram.createTextureObject();
        if (mTextureId < 0) {
            Log.e(TAG, "mTextureId is invalid.");
            throw new MediaCaptureException("mTextureId is invalid.");
        }
        mTexture = new SurfaceTexture(mTextureId);
        // Uses the current mWidth and mHeight, so the setters must run before eglCaptureInit.
        mTexture.setDefaultBufferSize(mWidth, mHeight);
        mTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                try {
                    // Latches the newest frame into the external texture; this must come before
                    // the draw or the previous frame would be encoded.
                    surfaceTexture.updateTexImage();

                    // round odd dimensions down to even values
                    int width = mWidth;
                    int height = mHeight;
                    // Example: 1081x721 becomes 1080x720, while 1080 stays 1080; the framebuffer
                    // is resized to this even size on every frame.
                    width = width % ODD_EVEN_FLAG != 0 ? width - 1 : width;
                    height = height % ODD_EVEN_FLAG != 0 ? height - 1 : height;
                    mFbo.resize(width, height);

                    mFbo.bind();

                    GLES20.glViewport(0, 0, width, height);

                    // Identity matrices draw the frame with no transform; rotation is left to the
                    // encoder through mEncodeRotation.
                    mEglProgram.draw(EglUtil.MATRIX_IDENTITY, EglUtil.MATRIX_IDENTITY, mTextureId);

                    mFbo.unbind();

                    // encode texture
                    VideoEncoder.getInstance().encodeTexture(mFbo.getFrameBufferTextureId(), width, height,
                            mEncodeRotation);
                } catch (Exception e) {
                    // Any failure is logged and only that frame is dropped; the listener stays
                    // registered for later frames.
                    Log.e(TAG, "onFrameAvailable : failed message =" + e.getMessage());
                }
            }
        });
        // Frames written to this Surface reach mTexture and trigger the listener above.
        mGlSurface = new Surface(mTexture);
    }

    /**
     * Binds the pbuffer for both draw and read with the shared context; a missing display or
     * surface is only logged, and only a failed eglMakeCurrent throws.
     */
    private void makeCurrent() {
        if (eglManager.mEGLDisplay == EGL14.EGL_NO_DISPLAY) {
            Log.e(TAG, "makeCurrent no display");
        }
        if (mEGLSurface == EGL14.EGL_NO_SURFACE) {
            Log.e(TAG, "makeCurrent no surface");
        }
        if (!EGL14.eglMakeCurrent(eglManager.mEGLDisplay, mEGLSurface, mEGLSurface, eglManager.mEGLContext)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    /**
     * The framebuffer and program need a current GL context, so eglInit must run first on this
     * thread.
     */
    public void eglCaptureInit() throws MediaCaptureException {
        Log.i(TAG, "eglCaptureInit mFbo create: " + mWidth + "," + mHeight);
        mFbo = new EglFrameBuffer(mWidth, mHeight);

        mEglProgram = new EglProgram(EglProgram.ProgramType.TEXTURE_EXT);
        EglUtil.checkEglError("offScreenEglInit");
        initTexture();
    }

    /**
     * Must run before eglCaptureInit, because it sets up the context that the GL objects created
     * there depend on.
     */
    public void eglInit() {
        createOffscreenSurface();
        makeCurrent();
        EglUtil.checkEglError("offScreenEglInit");
    }

    /**
     * Used to release resources in surface destroy.
     */
    public void eglProjectionUninit() {
        // Each resource is released only if present and then set to null, so calling this twice is
        // harmless; the pbuffer is destroyed last and reset to EGL_NO_SURFACE.
        Log.i(TAG, "eglProjectionUninit");
        if (mGlSurface != null) {
            mGlSurface.release();
            mGlSurface = null;
        }

        if (mTexture != null) {
            mTexture.release();
            mTexture = null;
        }

        if (mFbo != null) {
            mFbo.destroy();
            mFbo = null;
        }

        if (mEglProgram != null) {
            mEglProgram.release();
            mEglProgram = null;
        }

        if (mEGLSurface != null && mEGLSurface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(eglManager.mEGLDisplay, mEGLSurface);
            mEGLSurface = EGL14.EGL_NO_SURFACE;
        }
    }

    /**
     * Update height of the capture resolution.
     *
     * @param height height of resolution
     */
    public void setHeight(int height) {
        mHeight = height;
    }

    public void setRotation(int encodeRotation) {
        this.mEncodeRotation = encodeRotation;
    }

    /**
     * Update width of the capture resolution.
     *
     * @param width width of resolution
     */
    public void setWidth(int width) {
        mWidth = width;
    }

    /**
     * Get surface rendering video stream.
     *
     * @return surface for rendering
     */
    public Surface getGlSurface() {
        return mGlSurface;
    }
}
