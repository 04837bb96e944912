/*
 * Renders NV21 camera frames through the shared EGL context. Each drawNv21 call rebuilds the
 * window surface if a new Surface was requested, resizes the offscreen frame buffer if the capture
 * size changed, and draws the frame into that buffer, or lets a FrameListener draw it. It then
 * draws the buffer's texture onto the window with a rotation, mirror and crop-or-fit transform,
 * and swaps. eglInit reads the surface and capture size and creates the program and frame buffer
 * that drawNv21 uses, so setSurface and setCaptureSize come first, then eglInit, then drawNv21 for
 * each frame.
 */
package com.huawei.hiclass.businessdelivery.media.opengl;

import android.opengl.EGL14;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.Surface;

import com.huawei.hiclass.businessdelivery.capture.EglUtil;
import com.huawei.hiclass.businessdelivery.mediaeffect.FrameListener;
import com.huawei.hiclass.businessdelivery.media.common.LocalVideoRenderMode;
import com.huawei.hiclass.common.utils.Logger;

/**
 * 摄像头EGL管理类
 *
 */
public class CameraEglManager {
    private static final String TAG = "CameraEglManager";

    /**
     * Static, so all instances share one monitor; Java monitors are reentrant, so drawNv21 can
     * call the other locked methods while holding it.
     */
    private static final Object lock = new Object();

    /**
     * Degrees; computeTransform handles 0, 90, 180 and 270 and logs any other value.
     */
    private int surfaceRotation = 270;

    private float[] transformMatrix = new float[16];

    private Surface currentSurface;

    private Surface pendingSurface;

    private boolean frontCamera = true;

    // 是否已完成过一次交换缓冲，重建窗口surface时重置为false
    private volatile boolean swapped = false;

    // 窗口surface是否已设置
    private volatile boolean surfaceReady;

    // 记录采集宽
    private int captureWidth;

    // 记录采集高
    private int captureHeight;

    // 绘制使用的程序
    private EglProgram program;

    private EGLSurface eglSurface;

    private EglFrameBuffer frameBuffer;

    // 设置后由其处理nv21帧数据
    private FrameListener frameListener;

    // 采集宽高是否发生变化
    private volatile boolean sizeDirty = false;

    private LocalVideoRenderMode renderMode = LocalVideoRenderMode.MODE_CROP;

    /**
     * On a null or invalid surface, or a failed creation, eglSurface is left unchanged, which
     * after surfaceRelease means EGL_NO_SURFACE.
     */
    private void createWindowSurface(Surface surface) {
        Logger.debug(TAG, "createWindowSurface");
        if (surface == null || !surface.isValid()) {
            Logger.warn(TAG, "surface is null or is invalid");
            return;
        }
        int[] surfaceAttribs = {EGL14.EGL_NONE};
        EGLSurface winSurface = EGL14.eglCreateWindowSurface(MediaEglContext.getDisplay(),
            MediaEglContext.getConfig(), surface, surfaceAttribs, 0);
        EglUtil.checkEglError("createWindowSurface");
        if (winSurface == null) {
            Logger.error(TAG, "surface was null");
            return;
        }
        eglSurface = winSurface;
    }

    /**
     * Binds the shared context to eglSurface for both draw and read; a missing surface or a failed
     * bind is only logged, and callers carry on.
     */
    private void makeCurrent() {
        Logger.debug(TAG, "makeCurrent");
        if (eglSurface == EGL14.EGL_NO_SURFACE) {
            Logger.error(TAG, "makeCurrent no surface");
            EglUtil.checkEglError("makeCurrent");
        }
        if (!EGL14.eglMakeCurrent(
            MediaEglContext.getDisplay(), eglSurface, eglSurface, MediaEglContext.getContext())) {
            Logger.error(TAG, "eglMakeCurrent failed");
        }
    }

    /**
     * Applies a surface change requested through updateSurface by destroying the old window
     * surface and building one from pendingSurface. The check below works because surfaceRelease
     * sets EGL_NO_SURFACE and a failed creation keeps it. currentSurface therefore advances only
     * on success, so a failed attempt is retried on the next drawNv21.
     */
    private void updateEglSurface() {
        Logger.debug(TAG, "updateEglSurface");
        synchronized (lock) {
            if (pendingSurface != currentSurface && surfaceReady) {
                swapped = false;
                surfaceRelease();
                createWindowSurface(pendingSurface);
                if (eglSurface != null && eglSurface != EGL14.EGL_NO_SURFACE) {
                    makeCurrent();
                    currentSurface = pendingSurface;
                }
            }
        }
    }

    public void setSurfaceRotation(int screenRotate) {
        Logger.info(TAG, "setSurfaceRotation: {0}", screenRotate);
        this.surfaceRotation = screenRotate;
    }

    /**
     * Only records the request; the window surface is rebuilt inside the next drawNv21.
     */
    public void updateSurface(Surface localSurface) {
        synchronized (lock) {
            Logger.info(TAG, "updateSurface: surface = {0}", localSurface);
            pendingSurface = localSurface;
            surfaceReady = true;
            Logger.info(TAG, "is equal ? {0}", pendingSurface == currentSurface ? "true" : "false");
        }
    }

    public void swapBuffers() {
        synchronized (lock) {
            if (!surfaceReady) {
                Logger.warn(TAG, "swapBuffers: surface is not ready.");
                return;
            }
            if (!EGL14.eglSwapBuffers(MediaEglContext.getDisplay(), eglSurface)) {
                Logger.error(TAG, "swapBuffers fail");
                return;
            }
            if (!swapped) {
                swapped = true;
                return;
            }
            Logger.info(TAG, "swapBuffers: else.");
        }
    }

    public void setRenderMode(LocalVideoRenderMode mode) {
        Logger.debug(TAG, "setLocalVideoRenderMode: {0}", mode);
        this.renderMode = mode;
    }

    // 设置是否是前置摄像头
    public void setFrontCamera(boolean isFront) {
        Logger.info(TAG, "Front ? : {0}", isFront);
        this.frontCamera = isFront;
    }

    /**
     * The context is made current on the new window surface before the pooled textures and
     * framebuffers are generated, because those GL calls need a current context. The frame buffer
     * takes slot index 0 for the front camera and 2 otherwise, sized to the capture size recorded
     * so far.
     */
    public void eglInit() {
        Logger.debug(TAG, "eglInit");
        synchronized (lock) {
            // 创建egl窗口surface
            createWindowSurface(currentSurface);
            makeCurrent();
            swapped = false;
            // 初始化fbo列表资源
            EglFboResourceManager.getInstance().init();
            program = EglProgram.create(0);
            Logger.info(TAG, "mFbo create: {0} {1}", captureWidth, captureHeight);
            frameBuffer = new EglFrameBuffer(captureWidth, captureHeight, frontCamera ? 0 : 2);
            EglUtil.checkEglError("eglInit");
        }
    }

    /**
     * 释放fbo等资源
     */
    public void release() {
        // Shrinking the frame buffer to 0 x 0 drops its texture storage but keeps the pooled
        // names; the window surface is left to surfaceRelease.
        Logger.warn(TAG, "egl release resource");
        synchronized (lock) {
            makeCurrent();
            if (frameBuffer != null) {
                frameBuffer.resize(0, 0);
            }
            if (program != null) {
                program.release();
            }
        }
    }

    /**
     * The surface is unbound first while the context is kept, since EGL defers destroying a
     * surface that is still current.
     */
    public void surfaceRelease() {
        // 释放窗口surface
        Logger.info(TAG, "surfaceRelease");
        synchronized (lock) {
            EGL14.eglMakeCurrent(
                MediaEglContext.getDisplay(), EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
                MediaEglContext.getContext());
            if (!EGL14.eglDestroySurface(MediaEglContext.getDisplay(), eglSurface)) {
                Logger.error(TAG, "eglDestroySurface fail");
                EglUtil.checkEglError("surfaceRelease");
            }
            eglSurface = EGL14.EGL_NO_SURFACE;
        }
    }

    /**
     * Returns the frame buffer's texture id, or -1 when the frame size differs from the recorded
     * capture size: a 1280 x 720 capture with a 720 x 1280 frame returns -1 after the window has
     * already been cleared. With no ready surface or a zero window size, only the offscreen draw
     * happens and the id is still returned.
     */
    public int drawNv21(byte[] nv21Data, int imageWidth, int imageHeight) {
        synchronized (lock) {
            updateEglSurface();

            if (sizeDirty) {
                frameBuffer.resize(captureWidth, captureHeight);
                sizeDirty = false;
                Logger.warn(TAG, "eglDrawNv21 isSizeDirty.");
            }
            makeCurrent();
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

            // 采集宽高与画面宽高不一致时不绘制
            if (captureWidth != imageWidth || captureHeight != imageHeight) {
                Logger.warn(TAG,
                    "captureSize conflict, isFrontCamera: {0}, captureSize: {1} * {2}, imageSize: {3} * {4}",
                    frontCamera, captureWidth, captureHeight, imageWidth, imageHeight);
                return -1;
            }

            // 绑定与采集宽高一致的fbo，离屏绘制
            frameBuffer.bind();
            GLES20.glViewport(0, 0, imageWidth, imageHeight);
            if (frameListener != null) {
                frameListener.onFrame(nv21Data, imageWidth, imageHeight);
            } else {
                renderNv21(nv21Data, imageWidth, imageHeight);
            }
            frameBuffer.unbind();
            if (eglSurface == null || !surfaceReady) {
                Logger.info(TAG, "surface is null or surface not ready");
                return frameBuffer.getTextureId();
            }
            // 将fbo纹理绘制到窗口
            int width = querySurfaceInt(eglSurface, EGL14.EGL_WIDTH);
            int height = querySurfaceInt(eglSurface, EGL14.EGL_HEIGHT);
            if (width == 0 || height == 0) {
                return frameBuffer.getTextureId();
            }
            computeTransform(transformMatrix, width, height);
            GLES20.glViewport(0, 0, width, height);
            program.drawTexture(transformMatrix, EglUtil.identityMatrix, frameBuffer.getTextureId());

            swapBuffers();
            EglUtil.checkEglError("onEglDraw done");
            return frameBuffer.getTextureId();
        }
    }

    /**
     * Sets current and pending together, so updateEglSurface sees no change and nothing is
     * rebuilt; eglInit builds the window surface from this value.
     */
    public void setSurface(Surface surface) {
        synchronized (lock) {
            if (currentSurface != surface) {
                currentSurface = surface;
                pendingSurface = surface;
                surfaceReady = true;
            }
        }
    }

    // 记录采集分辨率，分辨率变化时标记需要调整fbo大小
    public void setCaptureSize(int width, int height) {
        synchronized (lock) {
            // Only a real change sets sizeDirty: 1280 x 720 to 1920 x 1080 does, repeating 1280 x
            // 720 does not; drawNv21 clears it after resizing.
            if (captureWidth != width || captureHeight != height) {
                sizeDirty = true;
            }
            captureWidth = width;
            captureHeight = height;
        }
    }

    public void renderNv21(byte[] nv21Data, int imageWidth, int imageHeight) {
        synchronized (lock) {
            program.drawNv21(
                EglUtil.identityMatrix, EglUtil.identityMatrix, nv21Data, imageWidth, imageHeight);
        }
    }

    /**
     * res starts at 0, so if EGL writes nothing the result is 0, which drawNv21 treats as no
     * window to draw to.
     */
    public int querySurfaceInt(EGLSurface surface, int query) {
        int[] res = new int[1];
        EGL14.eglQuerySurface(MediaEglContext.getDisplay(), surface, query, res, 0);
        return res[0];
    }

    /**
     * Builds projection times model. The ortho projection maps window pixels to clip space, and
     * the model matrix, applied first, scales a vertex by half the scaled size, rotates it, then
     * moves it to the window centre. Example: a 1080 x 1920 window at rotation 0 with a scaled
     * size of 3413.33 x 1920 spans x from -1166.67 to 2246.67, cropping equally on both sides.
     */
    private void computeTransform(float[] matrix, int rasterWidth, int rasterHeight) {
        float[] projection = new float[16];
        float[] modelMatrix = new float[16];
        float[] projectionRect =
            computeScaledSize(captureWidth, captureHeight, rasterWidth, rasterHeight);
        if (projectionRect == null || projectionRect.length < 2) {
            Logger.error(TAG, "scaledWhs is invalid.");
            return;
        }
        // projectionRect[0]是区域宽，projectionRect[1]是区域高
        // 正交投影
        Matrix.orthoM(
            projection,
            0,
            0.0f,
            rasterWidth,
            0.0f,
            rasterHeight,
            -1.0f,
            1.0f);

        Matrix.setIdentityM(modelMatrix, 0);
        // 平移到窗口中心
        Matrix.translateM(modelMatrix, 0, rasterWidth / 2.0f, rasterHeight / 2.0f, 0.0f);
        // 按窗口旋转角度旋转，前置摄像头做镜像
        if (surfaceRotation == 0) {
            Matrix.scaleM(
                modelMatrix, 0,
                (frontCamera ? -1 : 1) * projectionRect[0] / 2.0f, -projectionRect[1] / 2.0f, 1.0f);
        } else if (surfaceRotation == 90) {
            // The angle here is +90 for the front camera and -90 for the rear one; the 270 branch
            // gives the same angles with both scale signs flipped, which amounts to an extra half
            // turn.
            Matrix.rotateM(modelMatrix, 0, (frontCamera ? -1 : 1) * -90.0f, 0f, 0f, 1.0f);
            Matrix.scaleM(
                modelMatrix, 0,
                (frontCamera ? -1 : 1) * projectionRect[0] / 2.0f, -projectionRect[1] / 2.0f, 1.0f);
        } else if (surfaceRotation == 180) {
            Matrix.rotateM(modelMatrix, 0, 180.0f, 0f, 0f, 1.0f);
            Matrix.scaleM(
                modelMatrix, 0,
                (frontCamera ? -1 : 1) * projectionRect[0] / 2.0f, -projectionRect[1] / 2.0f, 1.0f);
        } else if (surfaceRotation == 270) {
            Matrix.rotateM(modelMatrix, 0, (frontCamera ? 1 : -1) * 90.0f, 0f, 0f, 1.0f);
            Matrix.scaleM(
                modelMatrix, 0,
                (frontCamera ? 1 : -1) * projectionRect[0] / 2.0f, projectionRect[1] / 2.0f, 1.0f);
        } else {
            Logger.error(TAG, "error rotation{0}", surfaceRotation);
        }

        Matrix.multiplyMM(matrix, 0, projection, 0, modelMatrix, 0);
    }

    // 根据窗口和采集宽高的比例变换展示大小，本函数返回一个数组，数组内记录了宽高在展示框内的宽高
    private float[] computeScaledSize(int rawW, int rawH, int depictW, int depictH) {
        // Returns {width, height} of the image in window pixels, or an empty array when the
        // dimension it divides by is 0. At 90 and 270 the capture width lies along the window
        // height, so depictW and depictH swap roles.
        if (surfaceRotation % 180 == 0) {
            if (renderMode == LocalVideoRenderMode.MODE_CROP) {
                // 居中裁剪
                if (rawW * depictH > depictW * rawH && rawH != 0) {
                    return new float[] {(float) (rawW * depictH) / rawH, depictH};
                } else {
                    if (rawW != 0) {
                        return new float[] {depictW, depictW * rawH / (float) rawW};
                    } else {
                        Logger.error(TAG, "captureW or captureH is 0");
                        return new float[0];
                    }
                }
            } else {
                // 缩放显示
                if (rawW * depictH > depictW * rawH && rawW != 0) {
                    return new float[] {depictW, depictW * rawH / (float) rawW};
                } else {
                    if (rawH != 0) {
                        return new float[] {(float) (rawW * depictH) / rawH, depictH};
                    } else {
                        Logger.error(TAG, "captureW or captureH is 0");
                        return new float[0];
                    }
                }
            }
        } else {
            if (renderMode == LocalVideoRenderMode.MODE_CROP) {
                // 居中裁剪
                if (rawW * depictW > depictH * rawH && rawH != 0) {
                    return new float[] {(float) (rawW * depictW) / rawH, depictW};
                } else {
                    if (rawW != 0) {
                        return new float[] {depictH, depictH * rawH / (float) rawW};
                    } else {
                        Logger.error(TAG, "captureH or captureW is 0");
                        return new float[0];
                    }
                }
            } else {
                // 缩放显示
                if (rawW * depictW > depictH * rawH && rawW != 0) {
                    return new float[] {depictH, depictH * rawH / (float) rawW};
                } else {
                    if (rawH != 0) {
                        return new float[] {(float) (rawW * depictW) / rawH, depictW};
                    } else {
                        Logger.error(TAG, "captureW or captureH is 0");
                        return new float[0];
                    }
                }
            }
        }

    }

    /**
     * Set under the lock, so a frame in progress keeps the listener it started with; null restores
     * the renderNv21 path.
     */
    public void setFrameListener(FrameListener frameListener) {
        synchronized (lock) {
            this.frameListener = frameListener;
        }
    }
}
