/*
 * Singleton that drives the portrait camera through a MediaProcessor of type CAMERA with camera id
 * "1". It tracks whether the portrait stream should be on and which layout orientation and capture
 * rotation to apply. init creates the processor and resets state. openPortraitCamera stores a
 * surface and starts capture, then applies rotation and render mode. closePortraitCamera stops
 * capture and clears the enabled flag, while closeSingleCamera stops capture and leaves the flag
 * alone. updateCaptureSize and updateFrameRate change capture parameters, publish them to
 * StreamManager under "portraitStream" and apply them; a size change also restarts capture through
 * reopenCamera.
 */
package com.huawei.hiclass.videocallshare.camera;

import android.content.Context;
import android.text.TextUtils;
import android.view.Surface;

import com.huawei.hiclass.businessdelivery.mediaprocess.api.MediaProcessor;
import com.huawei.hiclass.businessdelivery.media.common.LocalVideoRenderMode;
import com.huawei.hiclass.businessdelivery.media.common.MediaCaptureException;
import com.huawei.hiclass.businessdelivery.media.common.MediaParam;
import com.huawei.hiclass.businessdelivery.session.StreamManager;
import com.huawei.hiclass.common.call.media.api.CaptureParam;
import com.huawei.hiclass.common.call.media.processor.MediaType;
import com.huawei.hiclass.common.data.productcfg.ProductCfgManager;
import com.huawei.hiclass.common.utils.LayoutOrientationMapper;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.call.ThermalManager;
import com.huawei.hiclass.videocallshare.processing.factory.MediaProcessorFactory;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 控制人像摄像头的工具类
 *
 */
public class PortraitCameraManager {
    private static final String TAG = "c";

    /**
     * Set only by init; until then openCamera passes it to the factory as it is.
     */
    private Context context;

    /**
     * Stored by openPortraitCamera and released by release. It is kept even when the open fails.
     */
    private volatile Surface surface;

    // -1 表示方向未设置
    private int layoutOrientation = -1;

    /**
     * Fixed at 270 and restored by resetState. applyRotation accepts values from 0 to 360
     * inclusive.
     */
    private int switchOrientation = 270;

    /**
     * Created by init or on demand in openCamera; release sets it to null.
     */
    private MediaProcessor mediaCaptureApi;

    /**
     * Filled with a default on the first open and then changed in place by updateCaptureSize and
     * updateFrameRate. Each change is passed on again to StreamManager and the processor.
     */
    private volatile CaptureParam captureParam;

    /**
     * Returns true only when stop completes; a missing processor or a capture exception gives
     * false, so callers leave their state unchanged.
     */
    private boolean closeCamera() {
        Logger.debug(TAG, "enter closeCamera");
        if (mediaCaptureApi == null) {
            Logger.error(TAG, "closeCamera mMediaCaptureApi is null");
            return false;
        }
        try {
            Logger.debug(TAG, "stopCapture");
            mediaCaptureApi.stop();
            ThermalManager.getInstance().resetAiEffect();
            return true;
        } catch (MediaCaptureException e) {
            Logger.error(TAG, "closeCamera fail");
            return false;
        }
    }

    private CaptureParam getDefaultCaptureParam() {
        // This looks up resolution 0 on the processor and falls back to the product's maximum
        // CAMERA size when there is no match or no processor.
        return findCaptureParam(0).orElse(
                ProductCfgManager.getCaptureSizeMax(MediaType.CAMERA));
    }

    private static class InstanceHolder {
        private static final PortraitCameraManager INSTANCE = new PortraitCameraManager();
    }

    /**
     * 获取单例
     *
     * @return 实例
     */
    public static PortraitCameraManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Starts true and means the portrait stream should be running; reopenCamera reads it to decide
     * whether to start capture again.
     */
    private AtomicBoolean portraitEnabled = new AtomicBoolean(true);

    private boolean openCamera() {
        Logger.debug(TAG, "openCamera");
        // An invalid surface fails before a processor is created, so no resources are allocated
        // for a bad request.
        if (surface == null || !surface.isValid()) {
            Logger.warn(TAG, "openCamera fail. surface is {0}", surface == null ? "null" : "invalid");
            return false;
        }
        if (mediaCaptureApi == null) {
            mediaCaptureApi = MediaProcessorFactory.createProcessor(context, new MediaParam(MediaType.CAMERA, "1"));
        }
        if (mediaCaptureApi == null) {
            Logger.error(TAG, "openCamera mMediaCaptureApi is null");
            return false;
        }
        // When capture is already running, only the surface is swapped and start is called again.
        // The capture parameters and orientation are not reapplied.
        if (isCapturing()) {
            Logger.info(TAG, "camera has opened");
            mediaCaptureApi.updateLocalSurface(surface);
            try {
                mediaCaptureApi.start();
            } catch (MediaCaptureException e) {
                Logger.error(TAG, "updateLocalSurface MediaException");
                return false;
            }
            return true;
        }

        try {
            Logger.info(TAG, "startCapture");
            // A parameter set through setCaptureParam is used here; otherwise the default is
            // resolved once and cached.
            if (captureParam == null) {
                captureParam = getDefaultCaptureParam();
            }
            mediaCaptureApi.setCaptureParam(captureParam);
            mediaCaptureApi.setupLocalSurface(surface);
            mediaCaptureApi.updateLocalSurface(surface);
            mediaCaptureApi.start();
            // Rotation and render mode are applied only after a successful start.
            applyOrientationAndRender();
        } catch (MediaCaptureException e) {
            Logger.error(TAG, "setupLocalVideo MediaException：{0}", e.getMessage());
            return false;
        }

        return true;
    }

    private void resetState() {
        // Re-enables the stream and marks the layout orientation as unset, so applyRotation is
        // skipped until setLayoutOrientation runs.
        portraitEnabled.set(true); // 用于判断当前是否需要打开人像摄像头
        layoutOrientation = -1;
        switchOrientation = 270;
    }

    private void applyOrientationAndRender() {
        applyRotation();
        applyRenderMode();
    }

    private void applyRenderMode() {
        if (mediaCaptureApi == null) {
            Logger.error(TAG, "mMediaCaptureAPI is null.");
            return;
        }
        String cameraId = mediaCaptureApi.getMediaParam().getCameraId();
        // 设置显示模式
        if (!TextUtils.isEmpty(cameraId)) {
            try {
                Logger.debug(TAG, "cameraId: {0}, mLayoutOrientation: {1}", cameraId, layoutOrientation);
                // 竖屏时前置采集屏幕显示全部摄像头画面
                boolean isForClass = Integer.parseInt(cameraId) >= 1000;
                if (isForClass && (layoutOrientation == 1
                    || layoutOrientation == 9)) {
                    mediaCaptureApi.setRenderMode(LocalVideoRenderMode.MODE_FIT);
                } else {
                    mediaCaptureApi.setRenderMode(LocalVideoRenderMode.MODE_CROP);
                }
            } catch (NumberFormatException e) {
                Logger.error(TAG, "parse physical cameraId error: {0}", cameraId);
            }
        }
    }

    private void applyRotation() {
        if (mediaCaptureApi == null) {
            Logger.error(TAG, "mMediaCaptureAPI is null.");
            return;
        }
        Logger.debug(TAG, "mSwitchOrientation: {0}, mLayoutOrientation: {1}", switchOrientation, layoutOrientation);
        // Skipped until setLayoutOrientation has supplied a value, which is why opening the camera
        // before a layout is set applies no rotation.
        if (layoutOrientation == -1) {
            Logger.error(TAG, "mSwitchOrientation mLayoutOrientation is invalid.");
            return;
        }
        if (switchOrientation < 0 || switchOrientation > 360) {
            Logger.error(TAG, "mSwitchOrientation is invalid.");
            return;
        }
        try {
            mediaCaptureApi.setCaptureRotate(switchOrientation, layoutOrientation);
        } catch (MediaCaptureException e) {
            Logger.error(TAG, "setCaptureRotate Exception");
        }
    }

    /**
     * 初始化
     *
     * @param context 环境信息
     */
    public void init(Context context) {
        // A null context is ignored and leaves the previous context, processor and state in place.
        if (context == null) {
            Logger.debug(TAG, "context is null");
            return;
        }
        this.context = context;
        // A new processor is created on every call, and resetState then puts the enabled flag and
        // orientations back to their starting values.
        mediaCaptureApi = MediaProcessorFactory.createProcessor(this.context, new MediaParam(MediaType.CAMERA, "1"));
        this.resetState();
    }

    /**
     * 获取采集参数
     *
     * @return 采集参数
     */
    public CaptureParam getCaptureParam() {
        // The default is computed but not stored, so repeated calls may return different objects
        // until a parameter is cached.
        return captureParam != null ? captureParam : getDefaultCaptureParam();
    }

    /*
     * 获取相机是否处于采集状态
     *
     * @return true or false
     */
    public synchronized boolean isCapturing() {
        if (mediaCaptureApi == null) {
            Logger.error(TAG, "isCapturing mMediaCaptureApi is null");
            return false;
        }
        return mediaCaptureApi.isCapturing();
    }

    /**
     * 获取人像摄像头是否打开
     *
     * @return true or false
     */
    public boolean isEnabled() {
        // Reports the intended state, not whether capture is actually running; isCapturing answers
        // that.
        return portraitEnabled.get();
    }

    /**
     * 重新打开相机
     */
    public synchronized void reopenCamera() {
        // The flag is read before closing because a successful closePortraitCamera clears it. The
        // flag is set back to true even if openCamera fails.
        boolean isEnabled = portraitEnabled.get();
        closePortraitCamera();
        if (isEnabled) {
            openCamera();
            portraitEnabled.set(true);
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // resetState sets the flag to true, and closePortraitCamera then sets it to false if stop
        // succeeds. After release, a new surface must be supplied and the processor is recreated
        // on demand.
        resetState();
        closePortraitCamera();
        mediaCaptureApi = null;

        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    /**
     * 关闭单流的人像相机
     *
     * @return 关闭成功或失败
     */
    public synchronized int closeSingleCamera() {
        Logger.debug(TAG, "enter singleClosePortraitCamera");
        // Unlike closePortraitCamera, this keeps portraitEnabled, so a later reopenCamera still
        // restarts capture.
        if (closeCamera()) {
            Logger.debug(TAG, "singleClosePortraitCamera success");
            return 0;
        } else {
            Logger.warn(TAG, "singleClosePortraitCamera fail");
            return -1;
        }
    }

    private PortraitCameraManager() {

    }

    /**
     * 设置人像摄像头渲染方向
     */
    public void setLayoutOrientation(int rotation) {
        // The surface rotation is mapped to a layout value by LayoutOrientationMapper and applied
        // immediately when a processor exists. This method is not synchronized.
        layoutOrientation = LayoutOrientationMapper.mapFromSurfaceRotation(rotation);
        Logger.debug(TAG, "setLayoutOrientation:mLayoutOrientation = {0},surfaceRotation={1}", layoutOrientation,
            rotation);
        applyRotation();
    }

    /**
     * 动态改变人像帧率
     */
    public synchronized void updateFrameRate(int num) {
        Logger.debug(TAG, "updateFrameRate :: frameRate is {0}", num);
        // A parameter must already be cached; unlike updateCaptureSize, this method does not fall
        // back to the default. The new rate is applied without restarting capture.
        if (captureParam == null || mediaCaptureApi == null) {
            Logger.warn(TAG, "updateFrameRate :: mCaptureParam is null");
            return;
        }
        captureParam.setFrameRate(num);
        StreamManager.getInstance().addCaptureParam("portraitStream", captureParam);
        mediaCaptureApi.setCaptureParam(captureParam);
    }

    /**
     * 设置视频采集的相关参数
     *
     * @param param 视频采集参数
     */
    public void setCaptureParam(CaptureParam param) {
        // A null argument is ignored. A new parameter takes effect on the next full start, not on
        // the capture-running path of openCamera.
        if (param == null) {
            Logger.debug(TAG, "setCaptureParam captureParam is null");
            return;
        }
        captureParam = param;
    }

    public Optional<CaptureParam> findCaptureParam(int resolution) {
        // Returns empty before init or after release, which makes getDefaultCaptureParam use the
        // product maximum.
        if (mediaCaptureApi == null) {
            Logger.debug(TAG, "mMediaCaptureApi is null");
            return Optional.empty();
        }
        return mediaCaptureApi.findCaptureParam(resolution);
    }

    /**
     * 打开单流的人像相机
     *
     * @param surface 界面view
     * @return 打开成功或失败
     */
    public synchronized int openPortraitCamera(Surface surface) {
        Logger.debug(TAG, "openPortraitCamera");
        // The surface is kept before the attempt, so reopenCamera can reuse it after a failure.
        this.surface = surface;
        if (openCamera()) {
            Logger.debug(TAG, "openCamera success");
            // The flag is set only on success; a failed open leaves the previous value.
            portraitEnabled.set(true);
            return 0;
        } else {
            Logger.warn(TAG, "openPortraitCamera fail");
            return -1;
        }
    }

    /**
     * 关闭单流的人像相机
     *
     * @return 关闭成功或失败
     */
    public synchronized int closePortraitCamera() {
        Logger.debug(TAG, "enter closePortraitCamera");
        if (closeCamera()) {
            Logger.debug(TAG, "closeCamera success");
            // Clearing the flag on success makes a later reopenCamera leave the camera closed.
            portraitEnabled.set(false); // 人像摄像头变量用于判断当前是否需要打开摄像头
            return 0;
        } else {
            Logger.warn(TAG, "closePortraitCamera fail");
            return -1;
        }
    }

    /**
     * 切换采集分辨率
     */
    public synchronized void updateCaptureSize(int width, int height, int frameRate) {
        Logger.debug(TAG, "updateCaptureSize :: width is {0}, height is {1}, frameRate is {2}", width, height,
            frameRate);
        // A baseline is needed for the comparison. For example, if the current parameter is
        // 1280x720 at 30 and that same size and rate are requested, the method returns without a
        // restart.
        if (captureParam == null) {
            captureParam = getCaptureParam();
        }
        // 相同分辨率不需要重复设置
        if (width == captureParam.getWidth() && height == captureParam.getHeight()
            && frameRate == captureParam.getFrameRate()) {
            Logger.warn(TAG, "same as mCurCaptureParam, do nothing.");
            return;
        }
        captureParam.setWidth(width);
        captureParam.setHeight(height);
        captureParam.setFrameRate(frameRate);
        // The updated parameter is published before being applied, so the stream registry matches
        // what the processor is given.
        StreamManager.getInstance().addCaptureParam("portraitStream", captureParam);

        if (mediaCaptureApi != null) {
            mediaCaptureApi.setCaptureParam(captureParam);
        }
        // Capture restarts only if portraitEnabled was true; otherwise the new size is stored and
        // applied on the next open.
        reopenCamera(); // 重新启动SDK的本地采集
    }
}
