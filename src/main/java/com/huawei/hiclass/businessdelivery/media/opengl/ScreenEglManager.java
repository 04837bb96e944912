/*
 * Feeds screen frames to the call API's capture input through the shared EGL context. init creates
 * a pbuffer surface to make the context current, then the pooled resources, an EglProgram, and a
 * frame buffer at the encode size in slot 1. start creates a texture, a SurfaceTexture on it, and
 * the Surface returned by getSurface for a producer to render into. Each frame arriving on that
 * SurfaceTexture is latched, rate-limited, drawn into the frame buffer at the encode size, and
 * handed over by texture id. Call setEncodeSize, init and start in that order; release undoes
 * them.
 */
package com.huawei.hiclass.businessdelivery.media.opengl;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.view.Surface;

import com.huawei.caas.calladapter.HwCallApi;
import com.huawei.hiclass.businessdelivery.capture.EglUtil;
import com.huawei.hiclass.businessdelivery.capture.FrameRateTimer;
import com.huawei.hiclass.businessdelivery.capture.ScreenShotController;
import com.huawei.hiclass.businessdelivery.media.common.MediaCaptureException;
import com.huawei.hiclass.common.call.media.processor.MediaType;
import com.huawei.hiclass.common.utils.Logger;

/**
 * 截屏投屏类
 *
 */
public class ScreenEglManager {
    private static final String TAG = "ScreenEglManager";

    /**
     * A separate static monitor from CameraEglManager's, so the two managers do not exclude each
     * other even though they share one EGL context.
     */
    private static final Object lock = new Object();

    // 投屏绘制使用的程序
    private EglProgram program;

    private EGLSurface eglSurface;

    private int textureId = 0;

    private SurfaceTexture surfaceTexture = null;

    private Surface previewSurface = null;

    private int encodeWidth = 0;

    private int encodeHeight = 0;

    /**
     * Passed with every frame; nothing in this class changes it from 0.
     */
    private int rotation = 0;

    private EglFrameBuffer frameBuffer;

    private FrameRateTimer frameLimiter;

    /**
     * No size attributes are given; drawing in this class targets the frame buffer, never this
     * pbuffer.
     */
    private void createPbufferSurface() {
        int[] surfaceAttribs = {EGL14.EGL_NONE};
        EGLSurface localSurface = EGL14.eglCreatePbufferSurface(
            MediaEglContext.getDisplay(), MediaEglContext.getConfig(), surfaceAttribs, 0);
        EglUtil.checkEglError("eglCreatePbufferSurface");
        if (localSurface == null) {
            Logger.error(TAG, "eglCreatePbufferSurface surface was null");
            return;
        }
        eglSurface = localSurface;
    }

    private void makeCurrent() {
        if (eglSurface == EGL14.EGL_NO_SURFACE) {
            Logger.error(TAG, "makeCurrent no surface");
        }
        if (!EGL14.eglMakeCurrent(MediaEglContext.getDisplay(), eglSurface, eglSurface,
                MediaEglContext.getContext())) {
            Logger.error(TAG, "makeCurrent: eglMakeCurrent failed");
        }
    }

    /**
     * 设置编码宽高
     *
     * @param width 编码宽
     * @param height 编码高
     */
    public void setEncodeSize(int width, int height) {
        synchronized (lock) {
            encodeWidth = width;
            encodeHeight = height;
        }
    }

    /**
     * 初始化方法
     */
    public void init() {
        synchronized (lock) {
            createPbufferSurface();
            makeCurrent();
        }
        EglFboResourceManager.getInstance().init();
        program = EglProgram.create(1);
        Logger.debug(TAG, "eglInit mFbo create: {0}, {1}", encodeWidth, encodeHeight);
        frameBuffer = new EglFrameBuffer(encodeWidth, encodeHeight, 1);
        EglUtil.checkEglError("offScreenEglInit");
    }

    public void release() {
        Logger.info(TAG, "eglProjectionUninit add mEglProjectionDisplay+mEglSurface");
        // The context is made current first because releasing GL objects needs it. The Surface and
        // SurfaceTexture are released last, after the EGL surface is gone, and set to null so late
        // frame callbacks return early.
        makeCurrent();
        if (frameBuffer != null) {
            frameBuffer.resize(0, 0);
        }
        if (program != null) {
            program.release();
        }
        destroySurface();
        if (previewSurface != null) {
            previewSurface.release();
            previewSurface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.setDefaultBufferSize(0, 0);
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    /**
     * 获取previewSurface
     *
     * @return previewSurface
     */
    public Surface getSurface() {
        return previewSurface;
    }

    public void destroySurface() {
        // 释放离屏surface
        Logger.info(TAG, "surfaceRelease");
        synchronized (lock) {
            try {
                if (frameLimiter != null) {
                    frameLimiter.stop();
                }
                // Unlike CameraEglManager, this unbinds the context as well as the surface from
                // the calling thread; the next makeCurrent rebinds both.
                EGL14.eglMakeCurrent(
                    MediaEglContext.getDisplay(), EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
                    EGL14.EGL_NO_CONTEXT);
                if (!EGL14.eglDestroySurface(MediaEglContext.getDisplay(), eglSurface)) {
                    Logger.error(TAG, "eglDestroySurface fail");
                    EglUtil.checkEglError("surfaceRelease");
                }
            } catch (IllegalArgumentException exception) {
                Logger.error(TAG, "surfaceRelease : failed");
            }
            eglSurface = EGL14.EGL_NO_SURFACE;
        }
    }

    /**
     * 开始编码
     *
     * @throws MediaCaptureException 媒体捕获异常
     */
    public void start() throws MediaCaptureException {
        // The new texture backs the SurfaceTexture; a negative id aborts start with
        // MediaCaptureException before any other object is created.
        textureId = program.createTexture();
        if (textureId < 0) {
            Logger.error(TAG, "mTextureId is invalid.");
            throw new MediaCaptureException("mTextureId is invalid.");
        }
        frameLimiter = new FrameRateTimer(MediaType.SCREEN);
        // 通过textureId创建surfaceTexture
        surfaceTexture = new SurfaceTexture(textureId);
        // 设置缓冲大小，再通过surfaceTexture创建surface
        surfaceTexture.setDefaultBufferSize(encodeWidth, encodeHeight);
        surfaceTexture.setOnFrameAvailableListener(
            this::onFrameAvailable);
        previewSurface = new Surface(surfaceTexture);
    }

    /**
     * 新帧到达时绘制到fbo并送入编码
     *
     * @param surfaceTexture 有新帧的surfaceTexture
     */
    private void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Both the stored and the passed SurfaceTexture are checked, so callbacks arriving after
        // release, which sets the field to null, are ignored.
        if (this.surfaceTexture == null || this.surfaceTexture.isReleased() || surfaceTexture == null
            || surfaceTexture.isReleased()) {
            Logger.warn(TAG, "onFrameAvailable mTexture has been release.");
            return;
        }
        ScreenShotController.getInstance().countDownReverseRwbScreenShotLatch();
        makeCurrent();
        // Every new frame is latched before the rate check, so frames the limiter drops are still
        // consumed from the SurfaceTexture.
        surfaceTexture.updateTexImage();
        // 帧率控制
        if (!frameLimiter.tryConsumeFrame()) {
            Logger.info(TAG, "the one cycle not pass, abandon the image");
            return;
        }
        // Reapplied on each frame, so a setEncodeSize after init takes effect on the next frame;
        // it does nothing when the size is unchanged.
        frameBuffer.resize(encodeWidth, encodeHeight);

        frameBuffer.bind();
        GLES20.glViewport(0, 0, encodeWidth, encodeHeight);
        // 将屏幕纹理绘制到fbo
        program.drawTexture(
            EglUtil.identityMatrix, EglUtil.identityMatrix, textureId);
        frameBuffer.unbind();
        int frameTextureId = frameBuffer.getTextureId();
        if (frameTextureId < 0) {
            Logger.error(TAG, "PreviewRender textureId < 0");
            return;
        }
        Logger.info(TAG,
            "captureInputData: {0}, textureId:{1}, encodeWidth: {2}, encodeHeight: {3}, rotation: {4}",
            1, frameTextureId, encodeWidth, encodeHeight, rotation);
        // The frame goes out as the frame buffer's texture id together with the encode size and
        // rotation, not as pixel data.
        HwCallApi.captureInputData(1, (short) 301,
            frameTextureId, encodeWidth, encodeHeight, rotation);
        ScreenShotController.getInstance().countDownTakeScreenShotLatch();
    }
}
