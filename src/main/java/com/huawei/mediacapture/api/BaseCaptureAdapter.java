/*
 * Gives the capture interface a base behaviour in which most camera operations do nothing and the
 * rest delegate to a shared static preview renderer, the encoder singleton, or a lazily built
 * screen capturer. Capture size flows from setCaptureParam into setCaptureSize, which checks
 * isCameraAvailable from the concrete subclass, clamps to the board limits and passes the result
 * to the renderer. Methods that need the renderer throw MediaCaptureException when it is null,
 * except the EGL callback and render-mode setters, which skip silently.
 */
package com.huawei.mediacapture.api;

import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CaptureRequest;
import android.opengl.EGLContext;
import android.util.Log;
import android.view.Surface;

import com.huawei.mediacapture.capture.PreviewRender;
import com.huawei.mediacapture.capture.ScreenCapture;
import com.huawei.mediacapture.encoder.VideoEncoder;

public abstract class BaseCaptureAdapter implements IMediaCaptureAPI {
    private static final String TAG = BaseCaptureAdapter.class.getSimpleName();
    private static final String DEFAULT_CAMERA_ID = "1";
    /**
     * Static, so one renderer is shared by every adapter instance; each renderer call below reads
     * it at call time.
     */
    protected static PreviewRender sPreviewRender;

    /**
     * Size last chosen by setCaptureSize after board clamping, and then passed to the renderer.
     */
    protected int mRealWidth;
    protected int mRealHeight;
    protected Context mContext;
    protected ScreenCapture mScreenCapture;
    /**
     * Board capability limits; when null, setCaptureSize applies the requested size unchanged.
     */
    protected CaptureParam mBoardPlatformPara;

    @Override
    public void setBoardPlatformPara(CaptureParam paramter) throws MediaCaptureException {

    }

    @Override
    public void registerCaptureCallback(ICaptureCallback capture) throws MediaCaptureException {

    }

    @Override
    public void removeCaptureCallback(ICaptureCallback capture) throws MediaCaptureException {

    }

    @Override
    public void registerCameraCallback(ICameraCallback capture) throws MediaCaptureException {

    }

    @Override
    public void removeCameraCallback(ICameraCallback capture) throws MediaCaptureException {

    }

    @Override
    public void openCamera() throws MediaCaptureException {

    }

    @Override
    public void closeCamera() throws MediaCaptureException {
        // Closing only disables the renderer's surface here; no camera device is touched in this
        // class.
        if (sPreviewRender == null) {
            throw new MediaCaptureException("mPreviewRender is null.");
        }
        sPreviewRender.surfaceDisable();
    }

    @Override
    public void setExternalEglDraw(boolean isExternal) throws MediaCaptureException {

    }

    @Override
    public EGLContext getEglContext() throws MediaCaptureException {
        // The EGL context comes from the renderer, so this throws until sPreviewRender exists.
        if (sPreviewRender == null) {
            throw new MediaCaptureException("mPreviewRender is null.");
        }
        return sPreviewRender.getEglContext();
    }

    @Override
    public void onPreviewSurfaceDestroyed() throws MediaCaptureException {
        if (sPreviewRender == null) {
            throw new MediaCaptureException("mPreviewRender is null.");
        }
        sPreviewRender.onSurfaceDestroyed();
    }

    @Override
    public void updateCaptureParam(CaptureParam captureParam) throws MediaCaptureException {

    }

    @Override
    public void updateCaptureRequest(CaptureRequest.Builder builder) throws MediaCaptureException {

    }

    @Override
    public void switchCamera() throws MediaCaptureException {

    }

    @Override
    public void switchBackPhyCamera(String cameraId) throws MediaCaptureException {

    }

    @Override
    public void switchCamera(String cameraId) throws MediaCaptureException {

    }

    @Override
    public void retryOpenCamera() throws MediaCaptureException {

    }

    @Override
    public void setCurrentCameraId(String cameraId) {

    }

    @Override
    public void setCaptureParam(CaptureParam parameter) throws MediaCaptureException {
        // Invalid input and an unavailable camera are both logged and ignored rather than thrown,
        // so callers get no signal of failure.
        if (parameter == null || !parameter.isValid()) {
            Log.e(TAG, "setCaptureParam fail, invalid param");
            return;
        }
        if (!isCameraAvailable()) {
            Log.e(TAG, "setCaptureParam fail, camera is not available");
            return;
        }
        Log.i(TAG, "setCaptureParam " + parameter);
        // Only width and height are used; setCaptureSize checks availability again before applying
        // them.
        setCaptureSize(parameter.getWidth(), parameter.getHeight());
    }

    @Override
    public CaptureParam getCaptureParam() throws MediaCaptureException {
        return null;
    }

    @Override
    public String getCurrentCameraId() {
        // Always the fixed default id, whatever was passed to setCurrentCameraId.
        return DEFAULT_CAMERA_ID;
    }

    @Override
    public void setCaptureSize(int width, int height) throws MediaCaptureException {
        if (!isCameraAvailable()) {
            Log.e(TAG, "camera is not available, not support set capture size");
            return;
        }
        mRealWidth = width;
        mRealHeight = height;
        if (mBoardPlatformPara != null) {
            final int boardWidth = mBoardPlatformPara.getWidth();
            final int boardHeight = mBoardPlatformPara.getHeight();
            // 请求的分辨率超过板端能力时，改用板端分辨率
            if (height > boardHeight || width > boardWidth) {
                Log.i(TAG, "setCaptureSize boardWidth = " + boardWidth +
                        "; boradheight = " + boardHeight);
                // Both dimensions take the board values even if only one exceeded: a 1280x1080
                // request on a 1920x720 board becomes 1920x720, and 1920x1080 on a 1280x720 board
                // becomes 1280x720.
                mRealWidth = boardWidth;
                mRealHeight = boardHeight;
            }
        }

        // The null check comes after the fields are updated, so a missing renderer leaves
        // mRealWidth and mRealHeight changed but not applied.
        if (sPreviewRender == null) {
            throw new MediaCaptureException("mPreviewRender is null.");
        }
        sPreviewRender.setCaptureSize(mRealWidth, mRealHeight);
    }

    @Override
    public boolean isFrontCamera() throws MediaCaptureException {
        return false;
    }

    @Override
    public <T> T getCameraCharacteristics() throws MediaCaptureException {
        return null;
    }

    @Override
    public void setCallType(int isCallOutIn, int isCallOut) throws MediaCaptureException {

    }

    @Override
    public void setHwCameraFlag(boolean isHw) throws MediaCaptureException {

    }

    @Override
    public void setEncoderEnable(boolean isEncenable) {
        // Delegates to VideoEncoder.getInstance() and does not depend on the renderer, so it works
        // even when sPreviewRender is null.
        VideoEncoder.getInstance().setEncoderEnable(isEncenable);
    }

    @Override
    public void setEglCallBack(IEglCallBack eglCallBack) {
        // Unlike most renderer calls, a null renderer is skipped silently here and in
        // setLocalVideoRenderMode; the callback is dropped, not stored for later.
        if (null != sPreviewRender) {
            sPreviewRender.setEglCallBack(eglCallBack);
        }
    }

    @Override
    public void setLocalVideo(Surface surface) throws MediaCaptureException {
        if (sPreviewRender == null) {
            throw new MediaCaptureException("mPreviewRender is null.");
        }
        sPreviewRender.setSurface(surface);
    }

    @Override
    public void setLocalVideoRenderMode(LocalVideoRenderMode mode) {
        if (sPreviewRender != null) {
            sPreviewRender.setLocalVideoRenderMode(mode);
        }
    }

    @Override
    public void setVideoCameraRotate(int values, int lensFacing) throws MediaCaptureException {

    }

    @Override
    public void addVideoStatusListener(ILocalVideoStatus listener) throws MediaCaptureException {

    }

    @Override
    public ILocalVideoStatus.LocalVideoStatus getVideoStatus() throws MediaCaptureException {
        return null;
    }

    @Override
    public PreviewRender getPreviewRender() {
        // Returns null rather than sPreviewRender, so callers cannot reach the shared renderer
        // through this method.
        return null;
    }

    @Override
    public void startScreenCapture(final Intent data, final int widthPixels,
                                   final int heightPixels, final ScreenCaptureType captureType)
            throws MediaCaptureException {
        // Start and stop share the one ScreenCapture from getScreenCapture, so stop reaches the
        // capturer that start created.
        getScreenCapture().startScreenCapture(data, widthPixels, heightPixels, captureType);
    }

    @Override
    public void stopScreenCapture() throws MediaCaptureException {
        getScreenCapture().stopScreenCapture();
    }

    /**
     * Synchronized so concurrent first calls create only one ScreenCapture; mContext is read only
     * at creation, so later changes to it do not reach an existing capturer.
     */
    private synchronized ScreenCapture getScreenCapture() {
        if (mScreenCapture == null) {
            mScreenCapture = new ScreenCapture(mContext);
        }
        return mScreenCapture;
    }
}
