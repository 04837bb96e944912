/*
 * Owns one process-wide EGL display, RGBA8888 ES2 context and config, and renders camera frames
 * with them either to a preview window surface or, when no window is ready, to a 1x1 pbuffer.
 * Callers first set the capture size, rotation, camera facing, render mode and surface, then call
 * eglInit, which makes the context current and builds the program and framebuffers that every draw
 * method uses. Each draw uploads a frame into offscreen framebuffers, optionally blurs and
 * composites it, then draws the resulting texture to the window through a projection built from
 * rotation, facing and render mode. Surfaces passed in are swapped in lazily by updateEglSurface
 * on the next draw, and the draw and surface methods synchronize on one static lock.
 */
package com.huawei.mediacapture.opengl;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;
import android.view.Surface;

import com.huawei.mediacapture.api.IEglCallBack;
import com.huawei.mediacapture.api.LocalVideoRenderMode;
import com.huawei.mediacapture.util.ArgbBuffer;
import com.huawei.mediacapture.util.CommonUtil;

/**
 * egl manager
 */
public class EglManager {
    private static final String TAG = "Media_capture:" + EglManager.class.getSimpleName();

    /**
     * The display, context and config are set once by the constructor and reset to their "no"
     * values by eglDestroy.
     */
    protected EGLDisplay mEGLDisplay = EGL14.EGL_NO_DISPLAY;
    protected EGLContext mEGLContext = EGL14.EGL_NO_CONTEXT;
    protected EGLSurface mEGLSurface;
    protected EGLConfig mEGLConfig = null;
    protected EglProgram mEglProgram;
    /**
     * Static lock around GL work and surface changes; the nested synchronized blocks in
     * swapBuffers and updateEglSurface re-enter it on the same thread.
     */
    private static final Object MWINLOCK = new Object();
    /**
     * Volatile so the double-checked locking in getsInstance never publishes a partly constructed
     * instance.
     */
    private static volatile EglManager sEglManager;
    // 本地视频显示模式
    private LocalVideoRenderMode previewAspectRation = LocalVideoRenderMode.MODE_CROP;
    // 本地摄像头方向，顺时针，0，90，180，270
    private int previewRoatation = 270;

    /**
     * 1x1 offscreen surface, made current whenever there is no usable window surface, so frames
     * can still be rendered into framebuffers.
     */
    private EGLSurface mEglPbSurface;
    /**
     * Set by setCaptureSize; eglInit sizes the framebuffers from these, and eglDrawNv21 rejects
     * frames of any other size.
     */
    private int captureWidth;
    private int captureHeight;

    /**
     * mFbo receives the uploaded NV21 frame and the final blur result, mFbo2 is the blur scratch
     * target, and mFbo3 holds the composited blur background and is created lazily.
     */
    private EglFrameBuffer mFbo;
    private EglFrameBuffer mFbo2;
    private EglFrameBuffer mFbo3;

    private static final int VERSION_SIZE = 2;
    /**
     * swapBuffers logs once every 300 successful swaps.
     */
    private static final int DRAW_FRAME_INTERVAL = 300;
    private static final int MATRIX_SIZE = 16;
    private static final int ROTATION_180 = 180;
    private static final int ROTATION_270 = 270;
    private static final int ROTATION_90 = 90;
    private static final int ROTATION_NAGTIVE_90 = -90;
    /**
     * Number of two-pass blurs that blurBySize runs at each resolution.
     */
    private static final int BLUR_SCALE_TIMES = 1;
    private static final int INVALID_TEXTURE_ID = -1;
    private static final int FRONT_CAMERA_ROTATION = 270;
    /**
     * Bits requested for each of the red, green, blue and alpha channels.
     */
    private static final int EGL_SIZE = 8;
    private IEglCallBack mCallback;
    /**
     * Reused output buffer for getMVP and getMVPForSceneReplace.
     */
    private float[] displayProjectionMatrix = new float[MATRIX_SIZE];
    private boolean isFrontCamera = true;
    /**
     * Set by setCaptureSize when the size changes, and cleared once mFbo has been resized.
     */
    private volatile boolean isSizeDirty = false;
    /**
     * True once the callback has fired for the current surface; eglInit and updateEglSurface reset
     * it so the next successful swap notifies again.
     */
    private volatile boolean isDrawStarted = false;
    /**
     * True after setSurface or updateSurface, false after onSurfaceDestroyed; it chooses between
     * the window and pbuffer paths and gates swapBuffers.
     */
    private volatile boolean isSurfaceReady;

    /**
     * previewSurface is the surface that mEGLSurface currently wraps, and newSurface is the
     * requested one; when they differ, updateEglSurface recreates the window surface.
     */
    private Surface previewSurface;
    private Surface newSurface;

    // 初始化egl配置
    private EglManager() {
        // A failure here throws, so getsInstance leaves sEglManager null and the next call tries
        // again.
        mEGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (mEGLDisplay == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("unable to get EGL14 display");
        }
        int[] version = new int[VERSION_SIZE];
        // The major version is written to index 0 and the minor version to index 1.
        boolean initSuccess = EGL14.eglInitialize(mEGLDisplay, version, 0, version, 1);
        if (!initSuccess) {
            mEGLDisplay = null;
            throw new RuntimeException("eglInitialize failed! " + EGL14.eglGetError());
        }

        // 配置设置
        final int[] attributeList = {
                EGL14.EGL_RED_SIZE, EGL_SIZE,
                EGL14.EGL_GREEN_SIZE, EGL_SIZE,
                EGL14.EGL_BLUE_SIZE, EGL_SIZE,
                EGL14.EGL_ALPHA_SIZE, EGL_SIZE,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_NONE, 0,
                EGL14.EGL_NONE
        };
        // 选择一个合适的配置
        EGLConfig[] configs = new EGLConfig[1];
        // At most one config is asked for; only configs[0] is used, whatever count numConfig
        // receives.
        int[] numConfig = new int[1];
        boolean chooseSuccess = EGL14.eglChooseConfig(mEGLDisplay, attributeList, 0, configs, 0,
                configs.length, numConfig, 0);
        if (!chooseSuccess) {
            throw new RuntimeException("eglChooseConfig failed! " + EGL14.eglGetError());
        }
        // Always true during construction, because the field starts as EGL_NO_CONTEXT.
        if (mEGLContext == EGL14.EGL_NO_CONTEXT) {
            // Client version 2 matches the EGL_OPENGL_ES2_BIT requested in the config.
            int[] contextAttribs = {
                    EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
                    EGL14.EGL_NONE
            };
            //创建上下文环境
            EGLContext context = EGL14.eglCreateContext(mEGLDisplay, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
            EglUtil.checkEglError("eglCreateContext");
            // The config is stored before createEglPbSurface, which needs it.
            mEGLConfig = configs[0];
            mEGLContext = context;
        }

        // The pbuffer exists from construction, so eglInit can make the context current even
        // without a preview surface.
        createEglPbSurface();
    }

    /**
     * 静态获取实例
     *
     * @return 单例
     */
    public static EglManager getsInstance() {
        // The first check skips the lock once the instance exists; the second stops two threads
        // that both saw null from each building one.
        if (sEglManager == null) {
            synchronized (EglManager.class) {
                if (sEglManager == null) {
                    sEglManager = new EglManager();
                }
            }
        }
        return sEglManager;
    }

    /**
     * ImageBuffer 转换为 Texture中
     */
    public int[] convertYuvAndAlphaToTexture(ArgbBuffer buffer) {
        synchronized (MWINLOCK) {
            // Runs under the lock, so it cannot interleave with a draw or a surface swap on
            // another thread.
            return mEglProgram.converYuvandAlphaToTexture(buffer);
        }
    }

    /**
     * egl资源释放函数
     */
    public void eglDestroy() {
        synchronized (MWINLOCK) {
            if (mEGLDisplay != EGL14.EGL_NO_DISPLAY) {
                // Unbinds the context from this thread before destroying it and terminating the
                // display.
                EGL14.eglMakeCurrent(mEGLDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
                EGL14.eglDestroyContext(mEGLDisplay, mEGLContext);
                EGL14.eglReleaseThread();
                EGL14.eglTerminate(mEGLDisplay);
            }
            // sEglManager is not cleared, so getsInstance keeps returning this instance, now
            // holding EGL_NO_DISPLAY and EGL_NO_CONTEXT.
            mEGLConfig = null;
            mEGLContext = EGL14.EGL_NO_CONTEXT;
            mEGLDisplay = EGL14.EGL_NO_DISPLAY;

            if (mEglProgram != null) {
                mEglProgram.release();
            }
        }
    }

    /**
     * 根据bitmap直接绘制
     *
     * @param nv21Bmp 要绘制的图像
     */
    public void eglDraw(Bitmap nv21Bmp) {

        synchronized (MWINLOCK) {
            // Draws the bitmap straight to the window; it neither swaps in a pending surface nor
            // makes the context current, so both must already be in place.
            if (null != mEGLSurface) {
                int width = querySurface(mEGLSurface, EGL14.EGL_WIDTH);
                int height = querySurface(mEGLSurface, EGL14.EGL_HEIGHT);

                // A failed query leaves the value at 0, so a 0 width or height means there is
                // nothing usable to draw to.
                if (width != 0 && height != 0) {
                    getMVP(displayProjectionMatrix, width, height);

                    GLES20.glViewport(0, 0, width, height);

                    mEglProgram.draw(displayProjectionMatrix, EglUtil.MATRIX_IDENTITY, nv21Bmp);

                    swapBuffers();

                    EglUtil.checkEglError("eglDraw done");
                }
            }
        }
    }

    /**
     * 模糊和渲染
     *
     * @param buffer yuv数据。
     * @return 模糊纹理ID。
     */
    public int eglDrawBackGroundBlur(ArgbBuffer buffer) {
        synchronized (MWINLOCK) {
            // A null buffer or an unusable window gives -1 instead of a texture id.
            if (buffer == null) {
                Log.e(TAG, "eglDrawBackGroundBlur buffer is null.");
                return INVALID_TEXTURE_ID;
            }
            // Any pending surface is swapped in first, so the size queries below read the current
            // window.
            updateEglSurface();

            if (null != mEGLSurface) {
                int width = querySurface(mEGLSurface, EGL14.EGL_WIDTH);
                int height = querySurface(mEGLSurface, EGL14.EGL_HEIGHT);

                if (width == 0 || height == 0) {
                    return INVALID_TEXTURE_ID;
                }

                makeCurrent();

                // 分辨率改变，重新设置mFbo。
                if (isSizeDirty) {
                    mFbo.resize(captureWidth, captureHeight);
                    isSizeDirty = false;
                    Log.w(TAG, "eglDrawBackGroundBlur isSizeDirty.");
                }

                // 丢超时帧，只保留当前时间前15ms的帧。
                if (System.currentTimeMillis() - buffer.getTimeStamp() > 15) {
                    buffer.recycle();
                    Log.i(TAG, "discard this frame.");
                    return INVALID_TEXTURE_ID;
                }

                // 模糊。
                int textureId = blurNv21(buffer.getData(), buffer.getmWidth(), buffer.getmHeight());

                // mFbo3 is created on the first call and resized to the capture size on later
                // calls.
                if (mFbo3 == null) {
                    mFbo3 = new EglFrameBuffer(captureWidth, captureHeight);
                } else {
                    mFbo3.resize(captureWidth, captureHeight);
                }

                // 绘制。
                mFbo3.bind();
                GLES20.glViewport(0, 0, captureWidth, captureHeight);
                // Composites the blurred texture with the buffer into mFbo3 at capture size.
                mEglProgram.drawBlurBackground(EglUtil.MATRIX_IDENTITY, EglUtil.MATRIX_IDENTITY, textureId, buffer);
                mFbo3.unbind();

                // Then presents mFbo3 on the window using the display projection.
                getMVP(displayProjectionMatrix, width, height);
                GLES20.glViewport(0, 0, width, height);
                mEglProgram.draw(displayProjectionMatrix, EglUtil.MATRIX_IDENTITY, mFbo3.getFrameBufferTextureId());

                swapBuffers();
                EglUtil.checkEglError("draw done");

                // The id of the composited texture is returned for the caller to reuse.
                return mFbo3.getFrameBufferTextureId();
            }
        }

        return INVALID_TEXTURE_ID;
    }

    /**
     * 合成渲染。
     *
     * @param textureId 合成后的纹理 Id。
     */
    public void eglDrawBlend(int textureId) {
        synchronized (MWINLOCK) {
            updateEglSurface();

            if (null != mEGLSurface) {
                int width = querySurface(mEGLSurface, EGL14.EGL_WIDTH);
                int height = querySurface(mEGLSurface, EGL14.EGL_HEIGHT);

                if (width == 0 || height == 0) {
                    return;
                }

                // Uses the scene-replace projection, not getMVP.
                getMVPForSceneReplace(displayProjectionMatrix, width, height);
                GLES20.glViewport(0, 0, width, height);

                // No swap happens here; the result is shown only when swapBuffers is called later.
                mEglProgram.drawBlend(displayProjectionMatrix, EglUtil.MATRIX_IDENTITY, textureId);
                EglUtil.checkEglError("eglDrawBlend done");
            }
        }
    }

    /**
     * 绘制nv21
     *
     * @param nv21Frame nv21数据
     * @param width 数据宽
     * @param height 数据高
     * @return 纹理ID，采集尺寸不一致时返回-1
     */
    public int eglDrawNv21(byte[] nv21Frame, int width, int height) {
        boolean isEqual;
        synchronized (MWINLOCK) {
            // mFbo is resized back to the capture size when the size is dirty or mFbo no longer
            // matches the frame, for example after blurNv21 has resized it to 1280x720.
            if (isSizeDirty || (mFbo.getWidth() != width || mFbo.getHeight() != height)) {
                mFbo.resize(captureWidth, captureHeight);
                isSizeDirty = false;
                Log.w(TAG, "eglDrawNv21 isSizeDirty.");
            }
            // isEqual is true when the frame size differs from the capture size; for example a
            // 640x480 frame with a 1280x720 capture size returns -1.
            isEqual = (captureWidth != width || captureHeight != height);
            if (isEqual) {
                Log.w(TAG, "captureSize conflict, ignore.");
                return INVALID_TEXTURE_ID;
            }

            // With a window ready, the frame is uploaded into mFbo and then drawn to the window.
            if (isSurfaceReady) {
                updateEglSurface();
                eglDrawNv21ToFb(nv21Frame, width, height);
                if (null != mEGLSurface) {
                    int windowWidth = querySurface(mEGLSurface, EGL14.EGL_WIDTH);
                    int windowHeight = querySurface(mEGLSurface, EGL14.EGL_HEIGHT);
                    // A zero-size window still gets the uploaded texture back, but nothing is
                    // presented.
                    if (windowWidth == 0 || windowHeight == 0) {
                        return mFbo.getFrameBufferTextureId();
                    }

                    getMVP(displayProjectionMatrix, windowWidth, windowHeight);

                    // The color buffer is cleared only when neither CommonUtil flag is set.
                    if (!CommonUtil.IS_HISI_PLATFORM && !CommonUtil.IS_MTK_PLATFORM) {
                        // 清除之前的画面
                        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    }
                    GLES20.glViewport(0, 0, windowWidth, windowHeight);
                    mEglProgram.draw(displayProjectionMatrix, EglUtil.MATRIX_IDENTITY,
                            mFbo.getFrameBufferTextureId());

                    swapBuffers();
                    EglUtil.checkEglError("eglDrawNv21 done");
                    return mFbo.getFrameBufferTextureId();
                } else {
                    // The log is followed by the texture id at the end of the method.
                    Log.e(TAG, "eglDrawNv21 mEGLSurface is null.");
                }
            } else {
                // Without a window, the pbuffer is made current so the upload into mFbo still
                // happens, and the texture is still returned.
                makeCurrentEglPbSurface();
                eglDrawNv21ToFb(nv21Frame, width, height);
                if (null != mEglPbSurface) {
                    if (!EGL14.eglSwapBuffers(mEGLDisplay, mEglPbSurface)) {
                        Log.w(TAG, "eglDrawNv21, eglSwapBuffers failed");
                    }
                }
            }

            return mFbo.getFrameBufferTextureId();
        }
    }

    /**
     * egl初始化
     */
    public void eglInit() {

        synchronized (MWINLOCK) {
            // surface & context & eglMakeCurrent
            createWindowSurface(previewSurface);
            if (mEGLSurface == null || mEGLSurface == EGL14.EGL_NO_SURFACE) {
                makeCurrentEglPbSurface();
            } else {
                makeCurrent();
            }
            // Cleared so the first successful swap after init notifies the callback.
            isDrawStarted = false;
        }
        // The program and framebuffers are built only after a context is current on this thread.
        mEglProgram = new EglProgram(EglProgram.ProgramType.TEXTURE_2D);

        Log.i(TAG, "mFbo create: " + captureWidth + captureHeight);
        // The framebuffers take the current capture size, so setCaptureSize must be called before
        // eglInit.
        mFbo = new EglFrameBuffer(captureWidth, captureHeight);
        mFbo2 = new EglFrameBuffer(captureWidth, captureHeight);
        EglUtil.checkEglError("eglInit");
    }

    /**
     * 释放顶点、片元着色器等EGL资源。
     */
    public void elgReleaseResource() {
        // Only mFbo3 is set back to null, so eglDrawBackGroundBlur recreates it; mFbo and mFbo2
        // stay referenced until eglInit replaces them.
        synchronized (MWINLOCK) {
            if (mEglProgram != null) {
                mEglProgram.release();
            }

            if (mFbo != null) {
                mFbo.destroy();
            }

            if (mFbo2 != null) {
                mFbo2.destroy();
            }

            if (mFbo3 != null) {
                mFbo3.destroy();
                mFbo3 = null;
            }
        }
    }

    /**
     * 返回当前的EGLContext
     *
     * @return EGLContext
     */
    public EGLContext getEGLContext() {
        // Returns EGL_NO_CONTEXT after eglDestroy.
        return mEGLContext;
    }

    /**
     * Sends later draws to the pbuffer path and makes swapBuffers return early; mEGLSurface itself
     * is destroyed only by surfaceRelease.
     */
    public void onSurfaceDestroyed() {
        synchronized (MWINLOCK) {
            Log.i(TAG, "preview surface Destroyed");

            isSurfaceReady = false;
            previewSurface = null;
        }
    }

    /**
     * 查询EGL的绘制属性，宽高
     *
     * @param mEGLSurface 要查询的surface
     * @param attribute 属性
     * @return 属性值
     */
    public int querySurface(EGLSurface mEGLSurface, int attribute) {
        // The parameter hides the field of the same name; if the query fails, the zero already in
        // the array is returned.
        int[] value = new int[1];
        EGL14.eglQuerySurface(mEGLDisplay, mEGLSurface, attribute, value, 0);
        return value[0];
    }

    public void setCallback(IEglCallBack callback) {
        mCallback = callback;
    }

    /**
     * Read by the projection builders, which pick the rotation direction and mirror sign from it.
     */
    public void setCameraFront(boolean cameraFront) {
        Log.i(TAG, "Front ? : " + cameraFront);
        isFrontCamera = cameraFront;
    }

    public void setCaptureSize(int width, int height) {
        synchronized (MWINLOCK) {
            // Marks the size dirty only on a real change, so mFbo is resized on the next draw.
            if (captureWidth != width || captureHeight != height) {
                isSizeDirty = true;
            }
            captureWidth = width;
            captureHeight = height;
        }
    }

    /**
     * 本地视频显示模式
     *
     * @param previewAspectRation 显示模式
     */
    public void setLocalVideoRenderMode(LocalVideoRenderMode previewAspectRation) {
        Log.i(TAG, "setLocalVideoRenderMode: " + previewAspectRation);
        // MODE_CROP scales the image to cover the surface and crops it; any other mode fits it
        // inside the surface (see calcWidthAndHeight).
        this.previewAspectRation = previewAspectRation;
    }

    public void setSurface(Surface surface) {
        synchronized (MWINLOCK) {
            // Setting both fields to the same surface means updateEglSurface does not recreate
            // anything; the window surface is created by eglInit.
            previewSurface = surface;
            newSurface = surface;
            isSurfaceReady = true;
        }
    }

    /**
     * 设置本地摄像头方向。
     *
     * @param rotation 摄像头方向。
     */
    public void setSurfaceRotation(int rotation) {
        Log.i(TAG, "setSurfaceRotation: " + rotation);
        // getMVP handles only 0, 90, 180 and 270; any other value is logged there and gets no
        // rotation or scale.
        previewRoatation = rotation;
    }

    /**
     * 释放surface
     */
    public void surfaceRelease() {
        Log.i(TAG, "surfaceRelease");

        synchronized (MWINLOCK) {
            EglUtil.checkEglError("surfaceRelease start.");

            // The surface is unbound before it is destroyed, leaving no context current until
            // something calls makeCurrent again.
            EGL14.eglMakeCurrent(mEGLDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);

            if (mEGLSurface != null && !EGL14.eglDestroySurface(mEGLDisplay, mEGLSurface)) {
                Log.e(TAG, "eglDestroySurface fail");
            }

            mEGLSurface = EGL14.EGL_NO_SURFACE;
            // With previewSurface null, any non-null pending newSurface differs from it, so the
            // next updateEglSurface creates a window surface again.
            previewSurface = null;
            EglUtil.checkEglError("surfaceRelease end.");
        }
    }

    /**
     * 刷新buffer数据
     */
    public void swapBuffers() {
        synchronized (MWINLOCK) {
            // Returns without swapping while no window is ready, so the offscreen path never
            // presents.
            if (!isSurfaceReady) {
                Log.w(TAG, "swapBuffers: surface is not ready.");
                return;
            }
            if (!EGL14.eglSwapBuffers(mEGLDisplay, mEGLSurface)) {
                Log.e(TAG, "swapBuffers fail");
                // EGL_BAD_SURFACE marks the window gone, so later draws go to the pbuffer until a
                // new surface is supplied.
                if (EglUtil.isEglBadSurfaceErr()) {
                    Log.e(TAG, "swapBuffers EGL_BAD_SURFACE.");
                    onSurfaceDestroyed();
                }
            } else {
                // Fires the draw-start callback once for each surface, on its first successful
                // swap.
                if (!isDrawStarted) {
                    isDrawStarted = true;
                    notifyLocalVideoDrawStart();
                }

                // drawNum is 0 on the first swap, so that swap is logged, and after that every
                // 300th: reset to 0, incremented to 1, then logged again when it reaches 300.
                if (drawNum % DRAW_FRAME_INTERVAL == 0) {
                    Log.i(TAG, "egl swapBuffers drawFrame success, frame interval: " + DRAW_FRAME_INTERVAL);
                    drawNum = 0;
                }
                drawNum++;
            }
        }
    }

    public void updateSurface(Surface surface) {
        synchronized (MWINLOCK) {
            Log.i(TAG, "updateSurface: surface = " + surface);
            newSurface = surface;
            isSurfaceReady = true;
            Log.i(TAG, "is equal ?" + (newSurface == previewSurface ? "true" : "false"));
        }
    }

    private void blurBySize(int width, int height) {
        // With BLUR_SCALE_TIMES at 1, each resolution gets one two-pass blur.
        for (int i = 0; i < BLUR_SCALE_TIMES; i++) {
            blurFbo(width, height);
        }
    }

    /**
     * Ping-pongs between mFbo and mFbo2, so the result ends up back in mFbo at width x height.
     */
    private void blurFbo(int width, int height) {
        // 第一遍：mFbo -> mFbo2
        {
            // Each target is resized only when its size differs from the requested one.
            if (mFbo2.getWidth() != width || mFbo2.getHeight() != height) {
                mFbo2.resize(width, height);
            }

            mFbo2.bind();
            GLES20.glViewport(0, 0, width, height);
            // Reads mFbo's texture, possibly at the previous smaller size, and draws it into
            // mFbo2; the last argument is 0 on this pass and 1 on the second.
            mEglProgram.drawBlur(EglUtil.MATRIX_IDENTITY, EglUtil.MATRIX_IDENTITY, mFbo.getFrameBufferTextureId(), 0);
            mFbo2.unbind();
        }

        // 第二遍：mFbo2 -> mFbo
        {
            if (mFbo.getWidth() != width || mFbo.getHeight() != height) {
                mFbo.resize(width, height);
            }

            mFbo.bind();
            GLES20.glViewport(0, 0, width, height);
            mEglProgram.drawBlur(EglUtil.MATRIX_IDENTITY, EglUtil.MATRIX_IDENTITY, mFbo2.getFrameBufferTextureId(), 1);
            mFbo.unbind();
        }
    }

    private int blurNv21(byte[] nv21Frame, int nv21Width, int nv21Height) {

        // The frame is uploaded at 320x180 and blurred there, then blurred again at 640x360 and
        // 1280x720, each stage reading the result of the one before.
        int width = 320;
        int height = 180;

        // This overrides mFbo's capture-size allocation; eglDrawNv21 resizes it back when the
        // sizes no longer match.
        mFbo.resize(width, height);
        mFbo2.resize(width, height);

        mFbo.bind();

        GLES20.glViewport(0, 0, width, height);
        mEglProgram.drawNv21(EglUtil.MATRIX_IDENTITY, EglUtil.MATRIX_IDENTITY, nv21Frame, nv21Width, nv21Height);

        mFbo.unbind();

        blurBySize(width, height);
        width = 640;
        height = 360;
        blurBySize(width, height);
        width = 1280;
        height = 720;
        blurBySize(width, height);

        // The returned texture is mFbo at 1280x720.
        return mFbo.getFrameBufferTextureId();
    }

    /**
     * Returns the drawn image size in surface pixels as {size along capture width, size along
     * capture height}; with a 90 or 270 rotation the capture axes lie across the surface axes, so
     * width is compared against height.
     */
    private float[] calcWidthAndHeight(int captureWidth, int captureHeight, int surfaceWidth, int surfaceHeight) {
        float[] matrixSize = new float[2];
        if (previewRoatation % ROTATION_180 != 0) {
            if (previewAspectRation == LocalVideoRenderMode.MODE_CROP) {
                // For a 1280x720 capture on a 720x1280 surface at rotation 270: 1280*720 is not
                // greater than 1280*720, so [0]=1280 and [1]=1280*720/1280=720, an exact fit.
                if (captureWidth * surfaceWidth > surfaceHeight * captureHeight) {
                    matrixSize[1] = surfaceWidth;
                    matrixSize[0] = (float) (surfaceWidth * captureWidth) / captureHeight;
                } else {
                    matrixSize[0] = surfaceHeight;
                    matrixSize[1] = (float) (surfaceHeight * captureHeight) / captureWidth;
                }
            } else {
                if (captureWidth * surfaceWidth <= surfaceHeight * captureHeight) {
                    matrixSize[1] = surfaceWidth;
                    matrixSize[0] = (float) (surfaceWidth * captureWidth) / captureHeight;
                } else {
                    matrixSize[0] = surfaceHeight;
                    matrixSize[1] = (float) (surfaceHeight * captureHeight) / captureWidth;
                }
            }
        } else {
            // For a 1280x720 capture on a 1000x1000 surface at rotation 0: 1280*1000 > 1000*720,
            // so h=1000 and w=1000*1280/720≈1777.8, which spills past the sides and is cropped.
            if (previewAspectRation == LocalVideoRenderMode.MODE_CROP) {
                if (captureWidth * surfaceHeight > surfaceWidth * captureHeight) {
                    matrixSize[1] = surfaceHeight;
                    matrixSize[0] = (float) (surfaceHeight * captureWidth) / captureHeight;
                } else {
                    matrixSize[0] = surfaceWidth;
                    matrixSize[1] = (float) (surfaceWidth * captureHeight) / captureWidth;
                }
            } else {
                // In fit mode the same 1280x720 on 1000x1000 takes the else branch: w=1000 and
                // h=1000*720/1280=562.5, letterboxed.
                if (captureWidth * surfaceHeight <= surfaceWidth * captureHeight) {
                    matrixSize[1] = surfaceHeight;
                    matrixSize[0] = (float) (surfaceHeight * captureWidth) / captureHeight;
                } else {
                    matrixSize[0] = surfaceWidth;
                    matrixSize[1] = (float) (surfaceWidth * captureHeight) / captureWidth;
                }
            }
        }
        return matrixSize;
    }

    private void createEglPbSurface() {
        // 使用 EGL14.eglCreatePbufferSurface 创建一个离屏渲染的缓冲区。
        final int pbAttribs[] = {
                // 宽
                EGL14.EGL_WIDTH, 1,
                // 高
                EGL14.EGL_HEIGHT, 1,
                EGL14.EGL_NONE
        };
        // 1x1 is enough because nothing drawn to it is displayed; mEGLConfig must already be set.
        mEglPbSurface = EGL14.eglCreatePbufferSurface(mEGLDisplay, mEGLConfig, pbAttribs, 0);
        EglUtil.checkEglError("createEglPbSurface error");
        if (mEglPbSurface == null) {
            Log.e(TAG, "createEglPbSurface was null");
        }
    }

    private void createWindowSurface(Surface surface) {
        // A null surface leaves mEGLSurface unchanged.
        if (surface == null) {
            Log.e(TAG, "createWindowSurface failed, surface is null.");
            return;
        }
        int[] surfaceAttribs = {
                EGL14.EGL_NONE
        };
        try {
            EGLSurface windowSurface = EGL14.eglCreateWindowSurface(mEGLDisplay, mEGLConfig, surface, surfaceAttribs, 0);
             // Any EGL error marks the surface not ready, but a non-null result is still stored
             // below.
             int error = EGL14.eglGetError();
             if (error != EGL14.EGL_SUCCESS) {
                 Log.e(TAG, "createWindowSurface: checkEglError error " + error);
                 onSurfaceDestroyed();
             }
            // On failure EGL returns EGL_NO_SURFACE, which is not null, so it is stored; callers
            // also compare against EGL_NO_SURFACE.
            if (windowSurface == null) {
                Log.e(TAG, "surface was null");
            } else {
                mEGLSurface = windowSurface;
            }
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "createWindowSurface failed " + e);
        } catch (UnsupportedOperationException e) {
            Log.e(TAG, "createWindowSurface failed UnsupportedOperationException");
        }
    }

    /**
     * Counts successful swaps since the last periodic log; only swapBuffers uses it.
     */
    private int drawNum = 0;

    /**
     * 使用封装好的 Frame buffer 绘制。
     */
    private void eglDrawNv21ToFb(byte[] nv21Frame, int nv21Width, int nv21Height) {
        // 需要绑定，绘制完后再解绑定。
        mFbo.bind();
        // The viewport is the frame size while mFbo has the capture size; eglDrawNv21 has already
        // rejected frames where these differ.
        GLES20.glViewport(0, 0, nv21Width, nv21Height);
        mEglProgram.drawNv21(EglUtil.MATRIX_IDENTITY, EglUtil.MATRIX_IDENTITY, nv21Frame, nv21Width, nv21Height);
        mFbo.unbind();
    }

    /**
     * 获取最终的显示矩阵
     *
     * @param matrix  最终显示矩阵。
     * @param width   显示图像宽。由于命名混乱，实际上 canvasWidth。
     * @param height  显示图像高。由于命名混乱，实际上 canvasHeight。
     */
    private void getMVP(float[] matrix, int width, int height) {
        // An orthographic projection in surface pixels (0..width, 0..height) is combined with a
        // model matrix that moves to the surface center, rotates or mirrors for the camera, and
        // scales by half of matrixSize.
        float[] projectMatrix = new float[MATRIX_SIZE];
        float[] modelMatrix = new float[MATRIX_SIZE];
        float[] matrixSize = calcWidthAndHeight(captureWidth, captureHeight, width, height);

        Matrix.orthoM(projectMatrix, 0, 0, width, 0, height, -1, 1);
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, width / 2.0f, height / 2.0f, 0);

        // At 270, the front camera rotates +90 degrees and the rear camera -90 degrees with x
        // mirrored.
        if (previewRoatation == ROTATION_270) {
            Matrix.rotateM(modelMatrix, 0, ROTATION_90 * (isFrontCamera ? 1 : -1), 0, 0, 1);
            Matrix.scaleM(modelMatrix, 0, (isFrontCamera ? 1 : -1) * matrixSize[0] / 2,
                    matrixSize[1] / 2, 1);
        } else if (previewRoatation == ROTATION_90) {
            // At 90, the front camera rotates +90 degrees with x mirrored, and both cameras flip
            // y.
            Matrix.rotateM(modelMatrix, 0, ROTATION_NAGTIVE_90 * (isFrontCamera ? -1 : 1), 0, 0, 1);
            Matrix.scaleM(modelMatrix, 0, (isFrontCamera ? -1 : 1) * matrixSize[0] / 2,
                    -matrixSize[1] / 2, 1);
        } else if (previewRoatation == ROTATION_180) {
            Matrix.rotateM(modelMatrix, 0, ROTATION_180, 0, 0, 1);
            Matrix.scaleM(modelMatrix, 0, (isFrontCamera ? -1 : 1) * matrixSize[0] / 2,
                    -matrixSize[1] / 2, 1);
        } else if (previewRoatation == 0) {
            // At 0 there is no rotation, only a y flip and, for the front camera, an x mirror.
            Matrix.scaleM(modelMatrix, 0, (isFrontCamera ? -1 : 1) * matrixSize[0] / 2,
                    -matrixSize[1] / 2, 1);
        } else {
            // An unknown rotation leaves the model matrix as a translation only.
            Log.e(TAG, "error rotation" + previewRoatation);
        }
        Matrix.multiplyMM(matrix, 0, projectMatrix, 0, modelMatrix, 0);
    }

    /**
     * 设置最终的矩阵。
     * @param matrix 系数。
     */
    private void getMVPForSceneReplace(float[] matrix, int width, int height) {
        float[] projectMatrix = new float[MATRIX_SIZE];
        float[] modelMatrix = new float[MATRIX_SIZE];

        // The capture and surface dimensions are passed transposed, so matrixSize is worked out as
        // if the canvas were turned 90 degrees.
        float[] matrixSize = calcWidthAndHeight(captureHeight, captureWidth, height, width);

        Matrix.orthoM(projectMatrix, 0, 0, width, 0, height, -1, 1);
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, width / 2.0f, height / 2.0f, 0);
        if (previewRoatation == ROTATION_270) {
            Matrix.scaleM(modelMatrix, 0, matrixSize[0] / 2, -matrixSize[1] / 2, 1);
            // Rotating 180 degrees about the y axis mirrors the image horizontally.
            Matrix.rotateM(modelMatrix, 0, ROTATION_180, 0, 1, 0);
        } else if (previewRoatation == ROTATION_90) {
            // Rotating 180 degrees about the x axis flips the image vertically; +180 and -180 give
            // the same result.
            Matrix.rotateM(modelMatrix, 0, ROTATION_180 * (isFrontCamera ? -1 : 1), 1, 0, 0);
            Matrix.scaleM(modelMatrix, 0, matrixSize[0] / 2, -matrixSize[1] / 2, 1);
        } else if (previewRoatation == ROTATION_180) {
            Matrix.rotateM(modelMatrix, 0, ROTATION_90, 0, 0, 1);
            Matrix.scaleM(modelMatrix, 0, (isFrontCamera ? 1 : -1) * matrixSize[0] / 2,
                    matrixSize[1] / 2, 1);
        } else if (previewRoatation == 0) {
            Matrix.rotateM(modelMatrix, 0, ROTATION_90, 0, 0, 1);
            Matrix.scaleM(modelMatrix, 0, (isFrontCamera ? -1 : 1) * matrixSize[0] / 2,
                    -matrixSize[1] / 2, 1);
        } else {
            Log.e(TAG, "error rotation" + previewRoatation);
        }
        Matrix.multiplyMM(matrix, 0, projectMatrix, 0, modelMatrix, 0);
    }

    /**
     * 设置当前去处所在的线程，设置当前的edl环境
     */
    private void makeCurrent() {
        // These checks only log; eglMakeCurrent is attempted either way.
        if (mEGLDisplay == EGL14.EGL_NO_DISPLAY) {
            Log.e(TAG, "makeCurrent no display");
        }
        if (mEGLSurface == EGL14.EGL_NO_SURFACE) {
            Log.e(TAG, "makeCurrent no surface");
        }
        if (!EGL14.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext)) {
            Log.e(TAG, "eglMakeCurrent failed");
        }
    }

    private void makeCurrentEglPbSurface() {

        // Rebinding is skipped when the pbuffer is already both the read and the draw surface.
        EGLSurface eglReadSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
        EGLSurface eglDrawSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        if (!eglDrawSurface.equals(mEglPbSurface) || !eglReadSurface.equals(mEglPbSurface)) {
            Log.i(TAG, "makeCurrentEglPbSurface, read=" + eglReadSurface + " draw=" + eglDrawSurface + " pb=" + mEglPbSurface);
            if (mEGLDisplay == EGL14.EGL_NO_DISPLAY) {
                Log.e(TAG, "makeCurrentEglPbSurface no display");
            }
            if (mEglPbSurface == EGL14.EGL_NO_SURFACE) {
                Log.e(TAG, "makeCurrentEglPbSurface no EglPbSurface");
            }
            if (!EGL14.eglMakeCurrent(mEGLDisplay, mEglPbSurface, mEglPbSurface, mEGLContext)) {
                Log.e(TAG, "makeCurrentEglPbSurface failed:" + EGL14.eglGetError());
            }
        }
    }

    /**
     * notify java, local video draw success
     */
    private void notifyLocalVideoDrawStart() {
        // Called from swapBuffers, so the callback runs on the drawing thread while MWINLOCK is
        // held.
        if (mCallback != null) {
            Log.i(TAG, "onLocalVideoDrawStart");
            mCallback.onLocalVideoDrawStart();
        }
    }

    private void updateEglSurface() {
        synchronized (MWINLOCK) {
            // Acts only when the requested surface differs from the current one and the surface is
            // marked ready.
            if (newSurface != previewSurface && isSurfaceReady) {
                isDrawStarted = false;
                // surfaceRelease sets previewSurface to null, so if creation below fails, the next
                // call sees a difference and tries again.
                surfaceRelease();

                createWindowSurface(newSurface);
                // The new surface is recorded as current only after a window surface has been
                // created and made current.
                if (mEGLSurface != null && mEGLSurface != EGL14.EGL_NO_SURFACE) {
                    makeCurrent();
                    previewSurface = newSurface;
                }
            }
        }
    }
}
