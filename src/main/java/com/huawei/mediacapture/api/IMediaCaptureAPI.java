package com.huawei.mediacapture.api;

import android.content.Intent;
import android.hardware.camera2.CaptureRequest;
import android.opengl.EGLContext;
import android.view.Surface;

import com.huawei.mediacapture.capture.PreviewRender;

/**
 * 提供相机相关的操作
 */
public interface IMediaCaptureAPI {

    /**
     * 设置视频采集参数
     *
     * @param parameter 采集视频参数
     * @throws MediaCaptureException
     */
    void setCaptureParam(CaptureParam parameter) throws MediaCaptureException;

    /**
     * 获取当前视频采集参数
     *
     * @throws MediaCaptureException
     */
    CaptureParam getCaptureParam() throws MediaCaptureException;

    /**
     * 获取当前摄像头ID
     */
    String getCurrentCameraId();

    /**
     * 设置当前CameraId
     */
    void setCurrentCameraId(String cameraId);

    /**
     * 设置采集分辨率
     *
     * @throws MediaCaptureException
     */
    void setCaptureSize(int width, int height) throws MediaCaptureException;

    /**
     * 更新采集参数
     */
    void updateCaptureParam(CaptureParam captureParam) throws MediaCaptureException;

    /**
     * 更新相机capture实际的业务参数
     * CaptureRequest.Builder为input
     * @throws MediaCaptureException
     */
    void updateCaptureRequest(CaptureRequest.Builder builder) throws MediaCaptureException;

    /**
     * 打开摄像头
     *
     * @throws MediaCaptureException
     */
    void openCamera() throws MediaCaptureException;

    /**
     * 关闭摄像头
     *
     * @throws MediaCaptureException
     */
    void closeCamera() throws MediaCaptureException;

    /**
     * 注册采集回调
     *
     * @param captureCallback 回调函数
     * @throws MediaCaptureException
     */
    void registerCaptureCallback(ICaptureCallback captureCallback) throws MediaCaptureException;

    /**
     * 删除回调
     *
     * @param captureCallback 回调函数
     * @throws MediaCaptureException
     */
    void removeCaptureCallback(ICaptureCallback captureCallback) throws MediaCaptureException;

    /**
     * 注册摄像头连接断开状态回调函数，方便上层使用
     *
     * @param callback 回调函数
     * @throws MediaCaptureException
     */
    void registerCameraCallback(ICameraCallback callback) throws MediaCaptureException;

    /**
     * 删除摄像头连接断开状态回调函数，方便上层使用
     *
     * @param callback 回调函数
     * @throws MediaCaptureException
     */
    void removeCameraCallback(ICameraCallback callback) throws MediaCaptureException;

    /**
     * 是否可用
     *
     * @return true:可用，false:不可用
     * @throws MediaCaptureException
     */
    boolean isCameraAvailable() throws MediaCaptureException;

    /**
     * 设置板端能力参数，采集分辨率不超过该参数的宽高
     *
     * @throws MediaCaptureException
     */
    void setBoardPlatformPara(CaptureParam parameter) throws MediaCaptureException;

    /**
     * 切换摄像头
     *
     * @throws MediaCaptureException
     */
    void switchCamera() throws MediaCaptureException;

    /**
     * 切换物理摄像头
     *
     * @param cameraType 摄像头类型
     * @throws MediaCaptureException
     */
    void switchBackPhyCamera(String cameraType) throws MediaCaptureException;

    /**
     * 切换到指定摄像头
     *
     * @param cameraId 摄像头ID
     * @throws MediaCaptureException
     */
    void switchCamera(String cameraId) throws MediaCaptureException;

    /**
     * 重新打开摄像头，释放当前相关资源在重新开启
     * @throws  MediaCaptureException
     */
    void retryOpenCamera() throws MediaCaptureException;

    /**
     * 是否是外部采集
     *
     * @param isExternal
     * @throws MediaCaptureException
     */
    void setExternalEglDraw(boolean isExternal) throws MediaCaptureException;

    /**
     * 获取EGLContext
     *
     * @throws MediaCaptureException
     */
    EGLContext getEglContext() throws MediaCaptureException;

    /**
     * 预览surface销毁时调用
     *
     * @throws MediaCaptureException
     */
    void onPreviewSurfaceDestroyed() throws MediaCaptureException;


    /**
     * 设置呼叫类型
     * @throws MediaCaptureException
     */
    void setCallType(int isCallIn, int isCall) throws MediaCaptureException;

    /**
     * 是否硬件沟通
     * @throws MediaCaptureException
     */
    void setHwCameraFlag(boolean isHw) throws MediaCaptureException;

    /**
     * 设置是否启用编码
     * @param isEnenable
     */
    void setEncoderEnable(boolean isEnenable);

    /**
     * 是否为前摄像头
     * @throws MediaCaptureException
     */
    boolean isFrontCamera() throws MediaCaptureException;

    /**
     * 获取摄像参数
     * @throws MediaCaptureException
     */
    <T> T getCameraCharacteristics() throws MediaCaptureException;

    /**
     * Sets the EGL callback on the preview renderer. The base adapter drops the call if no
     * renderer exists yet, so set it after the renderer is created.
     */
    void setEglCallBack(IEglCallBack eglCallBack);

    /**
     * 设置surface展示的对象
     *
     * @param surface
     * @throws MediaCaptureException
     */
    void setLocalVideo(Surface surface) throws MediaCaptureException;

    /**
     * Sets how the local preview is drawn. As with the EGL callback, the base adapter drops a call
     * made before the renderer exists.
     */
    void setLocalVideoRenderMode(LocalVideoRenderMode mode);

    /**
     * The base adapter does nothing here; subclasses that support rotation must override it.
     */
    void setVideoCameraRotate(int value, int facingDirection) throws MediaCaptureException;

    /**
     * The base adapter ignores the listener, so status changes are reported only by subclasses
     * that override this.
     */
    void addVideoStatusListener(ILocalVideoStatus listener) throws MediaCaptureException;

    /**
     * Callers must handle null, because the base adapter always returns null.
     */
    ILocalVideoStatus.LocalVideoStatus getVideoStatus() throws MediaCaptureException;

    /**
     * The base adapter returns null here, so callers must check before using the result.
     */
    PreviewRender getPreviewRender();

    /**
     * 启动屏幕共享
     *
     * @param data 启动屏幕共享所需的Intent
     * @param widthPixels 宽度，单位像素
     * @param heightPixels 高度，单位像素
     * @param captureType 屏幕共享类型
     * @throws MediaCaptureException
     */
    void startScreenCapture(final Intent data, final int widthPixels, final int heightPixels,
                            final ScreenCaptureType captureType) throws MediaCaptureException;

    /**
     * 停止屏幕共享
     * @throws MediaCaptureException
     */
    void stopScreenCapture() throws MediaCaptureException;

}
