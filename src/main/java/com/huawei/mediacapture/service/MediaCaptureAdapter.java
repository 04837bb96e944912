/*
 * A singleton facade over camera capture. initInstance creates the instance, the shared
 * PreviewRender and a Camera2Manager that uses that render; getInstance returns null until
 * initInstance has run. Most methods either forward to Camera2Manager after checking that it
 * exists, or forward to the VideoCapture it exposes through getVideoCapture, throwing
 * MediaCaptureException when either is missing. The remaining methods delegate to
 * BaseCaptureAdapter. Frame-rate changes always pass the camera's supported fps ranges along with
 * the requested rate.
 */
package com.huawei.mediacapture.service;

import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.opengl.EGLContext;
import android.text.TextUtils;
import android.util.Log;
import android.util.Range;
import android.view.Surface;

import com.huawei.mediacapture.api.BaseCaptureAdapter;
import com.huawei.mediacapture.api.CaptureParam;
import com.huawei.mediacapture.api.ICameraCallback;
import com.huawei.mediacapture.api.ICaptureCallback;
import com.huawei.mediacapture.api.IEglCallBack;
import com.huawei.mediacapture.api.ILocalVideoStatus;
import com.huawei.mediacapture.api.LocalVideoRenderMode;
import com.huawei.mediacapture.api.MediaCaptureException;
import com.huawei.mediacapture.api.ScreenCaptureType;
import com.huawei.mediacapture.camera2.Camera2Manager;
import com.huawei.mediacapture.capture.PreviewRender;
import com.huawei.mediacapture.capture.VideoCapture;

/**
 * 对各子模块能力进行管理和调度，对外提供统一能力.
 *
 */
public class MediaCaptureAdapter extends BaseCaptureAdapter {
    private static final String TAG = "Media_capture:" + MediaCaptureAdapter.class.getSimpleName();

    /**
     * Lock that serializes creation in initInstance.
     */
    private static final Object OB_LOCK = new Object();

    /**
     * Volatile so that getInstance, which reads it without the lock, sees the reference that
     * initInstance assigned.
     */
    private static volatile MediaCaptureAdapter sMediaEffectAdapter = null;

    /**
     * CAMERA2管理类.
     */
    private Camera2Manager mCamera2Manager;

    /**
     * Private so that instances come only from initInstance; the context is stored in the
     * inherited mContext.
     */
    private MediaCaptureAdapter(Context context) {
        mContext = context;
    }

    /**
     * Fps ranges of the current camera; callers pass them to VideoCapture.setFrameRate with the
     * requested rate.
     */
    private Range<Integer>[] getFpsRange() throws MediaCaptureException {
        if (mCamera2Manager == null) {
            throw new MediaCaptureException("mCamera2Manager is null.");
        }
        return mCamera2Manager.getFpsRange();
    }

    /**
     * Returns null if initInstance has not been called yet.
     */
    public static MediaCaptureAdapter getInstance() {
        return sMediaEffectAdapter;
    }

    /**
     * Throws in both failure cases, so callers can use the result without a null check.
     */
    private VideoCapture getVideoCapture() throws MediaCaptureException {
        if (mCamera2Manager == null) {
            throw new MediaCaptureException("mCamera2Manager is null.");
        }
        VideoCapture videoCapture = mCamera2Manager.getVideoCapture();
        if (videoCapture == null) {
            Log.e(TAG, "videoCapture is null.");
            throw new MediaCaptureException("getCaptureParam:videoCapture is null.");
        }
        return videoCapture;
    }

    /**
     * Only the first call's context is used; later calls ignore their argument and return the
     * existing instance, logging on every call.
     */
    public static MediaCaptureAdapter initInstance(Context context) {
        synchronized (OB_LOCK) {
            if (sMediaEffectAdapter == null) {
                sMediaEffectAdapter = new MediaCaptureAdapter(context);
                sPreviewRender = new PreviewRender();
                sPreviewRender.setContext(context);
                // Camera2Manager gets the same PreviewRender that getPreviewRender returns.
                sMediaEffectAdapter.mCamera2Manager = new Camera2Manager(context, sPreviewRender);
            }
            Log.i(TAG, "MediaCaptureAdapter init");
            return sMediaEffectAdapter;
        }
    }

    /**
     * 注册摄像头状态监听器.
     *
     * @param localVideoStatus 摄像头状态监听器.
     * @throws MediaCaptureException 注册异常
     */
    @Override
    public void addVideoStatusListener(ILocalVideoStatus localVideoStatus) throws MediaCaptureException {
        // Throws if the camera manager or its VideoCapture is missing.
        getVideoCapture().setLocalVideoStatusListener(localVideoStatus);
    }

    /**
     * 关闭本地摄像头.
     *
     * @throws MediaCaptureException 摄像头关闭异常
     */
    @Override
    public void closeCamera() throws MediaCaptureException {
        Log.i(TAG, "closeCamera.");
        if (mCamera2Manager == null) {
            throw new MediaCaptureException("mCamera2Manager is null.");
        }
        // The camera is released before the base class runs its own close logic.
        mCamera2Manager.releaseCamera();
        super.closeCamera();
    }

    public Camera2Manager getCamera2Manager() {
        return mCamera2Manager;
    }

    /**
     * 获取摄像头采集参数.
     *
     * @return 采集参数
     * @throws MediaCaptureException 摄像头获取异常
     */
    @Override
    public CaptureParam getCaptureParam() throws MediaCaptureException {
        // Builds a new CaptureParam on each call from the live capture width, height and maximum
        // frame rate.
        VideoCapture videoCapture = getVideoCapture();
        CaptureParam captureParam = new CaptureParam();
        captureParam.setWidth(videoCapture.getCaptureWidth());
        captureParam.setHeight(videoCapture.getCaptureHeight());
        captureParam.setFrameRate(videoCapture.getMaxFrameRate());
        return captureParam;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public String getCurrentCameraId() {
        // Without a manager, the fixed id "1" is returned instead of throwing.
        if (mCamera2Manager != null) {
            return mCamera2Manager.getCurrentCameraId();
        }
        return "1";
    }

    @Override
    public EGLContext getEglContext() throws MediaCaptureException {
        return super.getEglContext();
    }

    @Override
    public PreviewRender getPreviewRender() {
        return sPreviewRender;
    }

    @Override
    public ILocalVideoStatus.LocalVideoStatus getVideoStatus() throws MediaCaptureException {
        return getVideoCapture().getVideoStatus();
    }

    @Override
    public boolean isCameraAvailable() throws MediaCaptureException {
        if (mCamera2Manager == null) {
            throw new MediaCaptureException("mCamera2Manager is null.");
        }
        // Unlike retryOpenCamera, this throws when no manager exists.
        return mCamera2Manager.isCameraAvailable();
    }

    /**
     * 当前是否前置摄像头.
     *
     * @return true-前置摄像头 false-后置摄像头
     * @throws MediaCaptureException 摄像头异常
     */
    @Override
    public boolean isFrontCamera() throws MediaCaptureException {
        if (mCamera2Manager == null) {
            throw new MediaCaptureException("mCamera2Manager is null.");
        }
        return mCamera2Manager.isFrontCamera();
    }

    @Override
    public void onPreviewSurfaceDestroyed() throws MediaCaptureException {
        super.onPreviewSurfaceDestroyed();
    }

    /**
     * 开启本地摄像头.
     *
     * @throws MediaCaptureException 摄像头开启异常
     */
    @Override
    public void openCamera() throws MediaCaptureException {
        Log.i(TAG, "openCamera.");
        if (mCamera2Manager == null) {
            throw new MediaCaptureException("mCamera2Manager is null.");
        }
        // Passes false; retryOpenCamera is the path that passes true.
        mCamera2Manager.openCamera(false);
    }

    /**
     * 注册摄像头状态回调函数.
     *
     * @param cameraCallback 摄像头状态回调函数
     * @throws MediaCaptureException 摄像头状态回调函数不可为空
     */
    @Override
    public void registerCameraCallback(ICameraCallback cameraCallback) throws MediaCaptureException {
        // A null callback is rejected here, while removeCameraCallback only warns about null and
        // returns.
        if (cameraCallback == null) {
            throw new MediaCaptureException("cameraCallback is null.");
        }
        if (mCamera2Manager == null) {
            throw new MediaCaptureException("mCamera2Manager is null.");
        }
        mCamera2Manager.registerCameraCallback(cameraCallback);
    }

    /**
     * 注册采集回调函数.
     *
     * @param captureCallback 采集回调函数
     * @throws MediaCaptureException 采集回调函数不可为空
     */
    @Override
    public void registerCaptureCallback(ICaptureCallback captureCallback) throws MediaCaptureException {
        if (captureCallback == null) {
            throw new MediaCaptureException("captureCallback is null.");
        }
        // Null is rejected before getVideoCapture is called, so the null case never touches the
        // camera state.
        getVideoCapture().registerCaptureCallback(captureCallback);
    }

    /**
     * 移除摄像头状态回调函数.
     *
     * @param cameraCallback 摄像头状态回调函数
     * @throws MediaCaptureException 摄像头管理类为空
     */
    @Override
    public void removeCameraCallback(ICameraCallback cameraCallback) throws MediaCaptureException {
        // Null removal is a logged no-op rather than an error.
        if (cameraCallback == null) {
            Log.w(TAG, "cameraCallback is null.");
            return;
        }
        if (mCamera2Manager == null) {
            throw new MediaCaptureException("mCamera2Manager is null.");
        }
        mCamera2Manager.removeCameraCallback(cameraCallback);
    }

    /**
     * 移除采集回调接口.
     *
     * @param captureCallback 采集回调接口
     * @throws MediaCaptureException 采集模块不可用
     */
    @Override
    public void removeCaptureCallback(ICaptureCallback captureCallback) throws MediaCaptureException {
        if (captureCallback == null) {
            Log.w(TAG, "captureCallback is null.");
            return;
        }
        getVideoCapture().removeCaptureCallback(captureCallback);
    }

    @Override
    public void retryOpenCamera() throws MediaCaptureException {
        // Does nothing when there is no manager or the camera is unavailable, whereas openCamera
        // throws when the manager is missing.
        if (mCamera2Manager != null && mCamera2Manager.isCameraAvailable()) {
            Log.i(TAG, "retry open camera when call active");
            mCamera2Manager.openCamera(true);
        }
    }

    @Override
    public void setBoardPlatformPara(CaptureParam boardPlatformPara) throws MediaCaptureException {
        // Stored even when null; the frame rate is applied only for a non-null value.
        mBoardPlatformPara = boardPlatformPara;
        if (mBoardPlatformPara != null) {
            getVideoCapture().setFrameRate(mBoardPlatformPara.getFrameRate(), getFpsRange());
        }
    }

    @Override
    public void setCallType(int callType, int viewMode) throws MediaCaptureException {
        if (mCamera2Manager == null) {
            throw new MediaCaptureException("mCamera2Manager is null.");
        }
        mCamera2Manager.setCallType(callType, viewMode);
    }

    @Override
    public void setCaptureParam(CaptureParam param) throws MediaCaptureException {
        // The base class receives the parameter first, even when it is null; afterwards only a
        // positive frame rate is applied, so 0 leaves the current rate in place.
        super.setCaptureParam(param);
        if (param == null) {
            return;
        }
        VideoCapture videoCapture = getVideoCapture();
        if (param.getFrameRate() > 0) {
            videoCapture.setFrameRate(param.getFrameRate(), getFpsRange());
        }
    }

    @Override
    public void setCaptureSize(int width, int height) throws MediaCaptureException {
        Log.i(TAG, "setCaptureSize width is " + width + ", height is " + height);
        // The base class is updated before the manager check, so its state changes even when this
        // then throws.
        super.setCaptureSize(width, height);
        if (mCamera2Manager == null) {
            throw new MediaCaptureException("mCamera2Manager is null.");
        }
        // Passes the inherited mRealWidth and mRealHeight, not the raw arguments, so the size set
        // by the base class is what reaches the camera.
        mCamera2Manager.setCaptureSize(mRealWidth, mRealHeight);
    }

    @Override
    public void setCurrentCameraId(String cameraId) {
        // Silently ignored when there is no manager.
        if (mCamera2Manager != null) {
            mCamera2Manager.setCurrentCameraId(cameraId);
        }
    }

    @Override
    public void setEglCallBack(IEglCallBack callBack) {
        super.setEglCallBack(callBack);
    }

    @Override
    public void setEncoderEnable(boolean isEncoderEnable) {
        super.setEncoderEnable(isEncoderEnable);
    }

    @Override
    public void setExternalEglDraw(boolean externalDraw) throws MediaCaptureException {
        // Throws if the camera manager or its VideoCapture is missing.
        getVideoCapture().setExternalEglDraw(externalDraw);
    }

    @Override
    public void setHwCameraFlag(boolean enabled) throws MediaCaptureException {
        getVideoCapture().setHwCameraFlag(enabled);
    }

    @Override
    public void setLocalVideo(Surface surface) throws MediaCaptureException {
        super.setLocalVideo(surface);
    }

    @Override
    public void setLocalVideoRenderMode(LocalVideoRenderMode localVideoRenderMode) {
        super.setLocalVideoRenderMode(localVideoRenderMode);
    }

    /**
     * 设置视频旋转角度.
     *
     * @param rotation 旋转角度
     * @param viewMode 视图模式
     * @throws MediaCaptureException 摄像头管理类为空
     */
    @Override
    public void setVideoCameraRotate(int rotation, int viewMode) throws MediaCaptureException {
        Log.i(TAG, "setVideoCameraRotate.");
        if (mCamera2Manager == null) {
            throw new MediaCaptureException("mCamera2Manager is null.");
        }
        // The rotation is forwarded as the device orientation together with the view mode.
        mCamera2Manager.setDeviceOrientation(rotation, viewMode);
    }

    @Override
    public void startScreenCapture(Intent proResult, int proResultCode, int profile, ScreenCaptureType type) throws MediaCaptureException {
        super.startScreenCapture(proResult, proResultCode, profile, type);
    }

    @Override
    public void stopScreenCapture() throws MediaCaptureException{
        super.stopScreenCapture();
    }

    /**
     * 切换后置摄像头.
     *
     * @param cameraId 摄像头id
     * @throws MediaCaptureException 摄像头切换异常
     */
    @Override
    public void switchBackPhyCamera(String cameraId) throws MediaCaptureException {
        Log.i(TAG, "switchBackPhyCamera.");
        if (mCamera2Manager == null) {
            throw new MediaCaptureException("mCamera2Manager is null.");
        }
        mCamera2Manager.switchBackPhyCamera(cameraId);
    }

    /**
     * 切换摄像头.
     *
     * @throws MediaCaptureException 摄像头切换异常
     */
    @Override
    public void switchCamera() throws MediaCaptureException {
        Log.i(TAG, "switchCamera.");
        if (mCamera2Manager == null) {
            throw new MediaCaptureException("mCamera2Manager is null.");
        }
        mCamera2Manager.switchCamera();
    }

    @Override
    public void updateCaptureParam(CaptureParam param) throws MediaCaptureException {
        // Stricter than setCaptureParam: null or a param that fails isValid throws instead of
        // returning.
        if (param == null || !param.isValid()) {
            throw new MediaCaptureException("captureParam is invalid.");
        }

        VideoCapture videoCapture = getVideoCapture();
        if (param.getFrameRate() > 0) {
            // The frame rate is set before the image reader is resized, and only when it is
            // positive; the width and height are applied in every case.
            videoCapture.setFrameRate(param.getFrameRate(), getFpsRange());
        }
        videoCapture.updateImageReader(param.getWidth(), param.getHeight());
    }

    @Override
    public void updateCaptureRequest(CaptureRequest.Builder request) throws MediaCaptureException {
        getVideoCapture().updateCaptureRequest(request);
    }

    @Override
    public CameraCharacteristics getCameraCharacteristics() throws MediaCaptureException {
        Log.i(TAG, "getCameraCharacteristics.");
        if (mCamera2Manager == null) {
            throw new MediaCaptureException("mCamera2Manager is null.");
        }
        return mCamera2Manager.getCameraCharacteristics();
    }

    @Override
    public void switchCamera(String cameraId) throws MediaCaptureException {
        // A single check covers both a missing manager and a null or empty id, so the message
        // names both.
        if (mCamera2Manager == null || TextUtils.isEmpty(cameraId)) {
            throw new MediaCaptureException("mCamera2Manager is null" + " or cameraId is empty.");
        }
        mCamera2Manager.switchCamera(cameraId);
    }
}
