/*
 * Singleton that runs capture from an external camera through a MediaProcessor of type VIRTUAL and
 * keeps its render orientation in line with a value persisted in shared preferences. openCamera
 * creates the processor on first use and starts capture with a cached or default CaptureParam. It
 * then applies a fixed capture rotation and the stored render orientation. closeCamera stops
 * capture and drops the processor, so the next open builds a new one. applyRenderOrientation
 * forces DEFAULT when view adjustment is unsupported and then shows a one-time toast for LEFT or
 * RIGHT. Open, close and state queries are synchronized; the orientation setters are not.
 */
package com.huawei.hiclass.videocallshare.camera;

import android.content.Context;
import android.view.Surface;

import com.huawei.android.app.HiView;
import com.huawei.hiclass.businessdelivery.mediaprocess.api.MediaProcessor;
import com.huawei.hiclass.businessdelivery.media.common.LocalVideoRenderMode;
import com.huawei.hiclass.businessdelivery.media.common.MediaCaptureException;
import com.huawei.hiclass.businessdelivery.media.common.MediaParam;
import com.huawei.hiclass.businessdelivery.media.render.RenderOrientation;
import com.huawei.hiclass.common.call.media.api.CaptureParam;
import com.huawei.hiclass.common.call.media.processor.MediaType;
import com.huawei.hiclass.common.data.productcfg.ProductCfgManager;
import com.huawei.hiclass.common.preferences.SharedPreferencesUtil;
import com.huawei.hiclass.common.ui.utils.ToastUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.R;
import com.huawei.hiclass.videocallshare.call.ThermalManager;
import com.huawei.hiclass.videocallshare.processing.factory.MediaProcessorFactory;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 外接外设相机管理类
 *
 */
public class ExtendCameraManager {
    /**
     * Defaults to the application context and can be replaced by setContext. It is used to create
     * the processor and to load the toast text.
     */
    private Context context = ApplicationUtil.getApplication();

    /**
     * Null until openCamera creates it and set back to null by closeCamera, so every public method
     * checks it before use.
     */
    private MediaProcessor mediaCaptureApi;

    /**
     * 相机状态
     */
    private boolean cameraOpened = false;

    /**
     * Stays false until setSupportViewAdjust(true), and until then every requested orientation is
     * rendered as DEFAULT.
     */
    private boolean supportViewAdjust = false;

    /**
     * cameraId and surface remember the last accepted open request so reopenCamera can repeat it.
     */
    private String cameraId;

    private Surface surface;

    /**
     * Resolved on the first open and kept afterwards; closeCamera does not clear it, so later
     * opens reuse the same parameters.
     */
    private CaptureParam captureParam;
    /**
     * Starts armed; isNeedPrompt consumes it with getAndSet, so the low-version toast appears at
     * most once per arming.
     */
    private AtomicBoolean promptPending = new AtomicBoolean(true);

    /**
     * Builds a JSON body such as {"orientation":2} for an enum value of 2 and sends it as a HiView
     * event. Locale.ROOT keeps the digits ASCII on any device locale.
     */
    private void reportOrientation(RenderOrientation orientation) {
        String orientationJson = String.format(Locale.ROOT, "{\"orientation\":%d}", orientation.getValue());
        HiView.report(HiView.byContent(992205012,
                ApplicationUtil.getApplication().getApplicationContext(),
                orientationJson));
    }

    /**
     * The holder class is loaded on the first getInstance call, which gives lazy, thread-safe
     * creation without locking.
     */
    private static class InstanceHolder {
        private static final ExtendCameraManager INSTANCE = new ExtendCameraManager();
    }

    /**
     * Callers have already checked that mediaCaptureApi is non-null. When adjustment is
     * unsupported, DEFAULT is applied whatever was requested, and the user may be told once why.
     */
    private void applyRenderOrientation(RenderOrientation orientation) {
        Logger.debug("ExtendCameraManager", "setMediaRenderOrientation -> {0}", orientation.getValue());
        if (!supportViewAdjust) {
            Logger.info("ExtendCameraManager", "not mIsSupportExtCameraViewAdjust");
            mediaCaptureApi.setRenderOrientation(RenderOrientation.DEFAULT);
            if (isNeedPrompt(orientation)) {
                ToastUtils.showLongToastText(context.getString(R.string.hiclassroom_low_version_not_adjustment));
            }
            return;
        }

        mediaCaptureApi.setRenderOrientation(orientation);
    }

    /**
     * The flag is cleared even when the orientation is not LEFT or RIGHT. A first call with any
     * other orientation therefore also uses up the prompt until setPromptPending or
     * saveRenderOrientation re-arms it.
     */
    private boolean isNeedPrompt(RenderOrientation orientation) {
        if (promptPending.getAndSet(false)) {
            if ((orientation == RenderOrientation.RIGHT) || (orientation == RenderOrientation.LEFT)) {
                Logger.info("ExtendCameraManager", "isNeedPrompt -> true");
                return true;
            }
        }

        return false;
    }

    private CaptureParam getDefaultCaptureParam() {
        // This asks the processor for the parameter matching resolution 1 and falls back to the
        // product's maximum VIRTUAL size. orElse evaluates the fallback even when a match is
        // found.
        return mediaCaptureApi.findCaptureParam(1)
                .orElse(ProductCfgManager.getCaptureSizeMax(MediaType.VIRTUAL));
    }

    /**
     * 获取外接相机渲染方向
     *
     * @return 渲染方向
     */
    public RenderOrientation getRenderOrientation() {
        // Returns DEFAULT when the stored value is negative or matches no enum value; for example,
        // a stored -1 gives DEFAULT.
        RenderOrientation renderOrientation = RenderOrientation.DEFAULT;
        int persistOrientation = SharedPreferencesUtil.getExtDevOrientation();
        if (persistOrientation >= 0
                && RenderOrientation.getRenderOrientationFromValue(persistOrientation).isPresent()) {
            renderOrientation = RenderOrientation.getRenderOrientationFromValue(persistOrientation).get();
        } else {
            Logger.debug("ExtendCameraManager", "not persist set DEFAULT");
        }
        return renderOrientation;
    }

    /**
     * 获取单例
     *
     * @return 实例
     */
    public static ExtendCameraManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void syncRenderOrientation() {
        if (mediaCaptureApi == null) {
            Logger.error("ExtendCameraManager", "setExtCameraRenderOrientation -> mMediaCaptureApi is null.");
            return;
        }

        // Reapplies the persisted orientation, so a choice saved while the camera was closed takes
        // effect on the next open.
        RenderOrientation renderOrientation = getRenderOrientation();
        Logger.debug("ExtendCameraManager", "setExtCameraRenderOrientation {0}", renderOrientation);
        applyRenderOrientation(renderOrientation);
    }

    private void switchOrientation() {
        if (mediaCaptureApi == null) {
            Logger.error("ExtendCameraManager", "mMediaCaptureAPI is null.");
            return;
        }
        // The layout orientation 0 and capture rotation 270 are fixed here. They do not depend on
        // the device's current rotation.
        int layoutOrientation = 0;
        Logger.debug("ExtendCameraManager", "mSwitchOrientation mLayoutOrientation:  {0}", layoutOrientation);
        int switchOrientation = 270;
        Logger.debug("ExtendCameraManager", "mSwitchOrientation:  {0}", switchOrientation);
        try {
            mediaCaptureApi.setCaptureRotate(switchOrientation, layoutOrientation);
        } catch (MediaCaptureException e) {
            // A rotation failure is only logged; the render mode below is still set.
            Logger.error("ExtendCameraManager", "onSetDeviceOrientation Exception: {0}", e.getMessage());
        }
        mediaCaptureApi.setRenderMode(LocalVideoRenderMode.MODE_FIT);
    }

    /**
     * 设置当前的上下文
     *
     * @param context 环境信息
     */
    public synchronized void setContext(Context context) {
        // Also clears cameraOpened, so the next openCamera runs the full start sequence even if a
        // processor already exists.
        this.context = context;
        this.cameraOpened = false;
    }

    /**
     * 设置是否需要提示
     *
     * @param yes true:需要提示，false:不需要提示
     */
    public void setPromptPending(boolean yes) {
        promptPending.set(yes);
    }

    /**
     * 设置是否支持外接相机画面方向调整
     *
     * @param isSupportViewAdjust 是否支持
     */
    public void setSupportViewAdjust(boolean isSupportViewAdjust) {
        supportViewAdjust = isSupportViewAdjust;
    }

    /**
     * 重置标志
     */
    public synchronized void resetCameraOpened() {
        this.cameraOpened = false;
    }

    private ExtendCameraManager() {

    }

    /**
     * 打开相机
     *
     * @param cameraId 相机id
     * @param surface Surface
     */
    public synchronized void openCamera(String cameraId, Surface surface) {
        // Invalid arguments return before the fields are overwritten, so reopenCamera keeps the
        // last valid id and surface.
        if (!checkOpenParams(cameraId, surface)) {
            return;
        }
        Logger.info("ExtendCameraManager", "openCamera cameraId: {0}", cameraId);
        // The id and surface are recorded before the processor check, so a later reopenCamera can
        // retry if processor creation fails now.
        this.cameraId = cameraId;
        this.surface = surface;
        // The processor is built only once, with the first cameraId; later ids reach it through
        // setCameraId below.
        if (mediaCaptureApi == null) {
            MediaParam mediaParam = new MediaParam(MediaType.VIRTUAL, cameraId);
            mediaCaptureApi = MediaProcessorFactory.createProcessor(context, mediaParam);
        }
        if (mediaCaptureApi == null) {
            Logger.error("ExtendCameraManager", "openCamera mMediaCaptureApi is null");
            return;
        }

        // When the camera is already open, this returns after recording the new id and surface but
        // does not apply them to the running capture.
        if (isCameraOpened()) {
            Logger.info("ExtendCameraManager", "camera has opened");
            return;
        }
        mediaCaptureApi.setCameraId(cameraId);
        try {
            if (captureParam == null) {
                captureParam = getDefaultCaptureParam();
            }
            mediaCaptureApi.setCaptureParam(captureParam);
            mediaCaptureApi.setupLocalSurface(surface);
            mediaCaptureApi.start();
            // cameraOpened becomes true only after start succeeds. If any earlier step throws, it
            // stays false and the next open retries the whole sequence.
            cameraOpened = true;
            // The fixed rotation and render mode are applied first, and then the persisted render
            // orientation.
            switchOrientation();
            syncRenderOrientation();
        } catch (MediaCaptureException e) {
            Logger.error("ExtendCameraManager", "openCamera fail: {0}", e.getMessage());
        }
    }

    /**
     * 相机是否打开
     *
     * @return true or false
     */
    public synchronized boolean isCameraOpened() {
        return cameraOpened;
    }

    /**
     * 相机是否在采集
     *
     * @return true or false
     */
    public synchronized boolean isCapturing() {
        if (mediaCaptureApi == null) {
            Logger.error("ExtendCameraManager", "isCapturing mMediaCaptureApi is null");
            return false;
        }
        // Reports the processor's own capture state, which can differ from cameraOpened, for
        // example after setContext has cleared the flag.
        return mediaCaptureApi.isCapturing();
    }

    /**
     * 修改相机渲染方向
     *
     * @param renderOrientation 渲染方向
     */
    public void updateRenderOrientation(RenderOrientation renderOrientation) {
        if (mediaCaptureApi == null) {
            Logger.error("ExtendCameraManager", "updateExtCameraRenderOrientation -> mMediaCaptureApi is null.");
            return;
        }

        // This applies the orientation without persisting it; saveRenderOrientation persists it
        // without applying it.
        applyRenderOrientation(renderOrientation);
    }

    /**
     * 重新打开相机
     */
    public void reopenCamera() {
        // This restarts nothing while cameraOpened is true, and it is rejected by checkOpenParams
        // if no valid open has happened yet.
        openCamera(this.cameraId, this.surface);
    }

    /**
     * Both the id and a valid surface are required; a surface that has been released counts as
     * invalid and is rejected.
     */
    private boolean checkOpenParams(String cameraId, Surface surface) {
        if (cameraId == null) {
            Logger.warn("ExtendCameraManager", "openCamera fail. CameraId is null");
            return false;
        }
        if (surface == null || !surface.isValid()) {
            Logger.warn(
                    "ExtendCameraManager", "openCamera fail. surface is {0}", surface == null ? "null" : "invalid");
            return false;
        }
        return true;
    }

    /**
     * 保存渲染方向
     *
     * @param renderOrientation 渲染方向
     */
    public void saveRenderOrientation(RenderOrientation renderOrientation) {
        // The value is stored first so getRenderOrientation returns it on the next open, and a
        // sideways choice re-arms the one-time prompt.
        SharedPreferencesUtil.setExtDevOrientation(renderOrientation.getValue());
        if ((renderOrientation == RenderOrientation.LEFT) || (renderOrientation == RenderOrientation.RIGHT)) {
            setPromptPending(true);
        }
        reportOrientation(renderOrientation);
    }

    /**
     * 更新硬编Surface
     *
     * @param surface Surface
     */
    public synchronized void updateLocalVideo(Surface surface) {
        Logger.debug("ExtendCameraManager", "enter updateLocalVideo");
        if (surface == null) {
            Logger.error("ExtendCameraManager", "updateLocalVideo surface is null");
            return;
        }
        if (mediaCaptureApi == null) {
            Logger.error("ExtendCameraManager", "updateLocalVideo mMediaCaptureApi is null");
            return;
        }

        // This swaps the output surface of the running processor and does nothing if the camera
        // was never opened or was closed.
        mediaCaptureApi.updateLocalSurface(surface);
    }

    /**
     * 关闭相机
     */
    public synchronized void closeCamera() {
        Logger.debug("ExtendCameraManager", "THERMAL_EFFECT::enter closeCamera");
        // The encoder is re-enabled while the processor still exists, because after this method
        // the processor reference is gone.
        setEncoderEnable(true);
        if (mediaCaptureApi == null) {
            Logger.error("ExtendCameraManager", "closeCamera mMediaCaptureApi is null");
            return;
        }
        try {
            mediaCaptureApi.stop();
            ThermalManager.getInstance().resetAiEffect();
        } catch (MediaCaptureException e) {
            Logger.error("ExtendCameraManager", "closeCamera fail");
        }
        // The flag and processor are cleared even when stop throws, so the next openCamera always
        // builds a fresh processor.
        cameraOpened = false;
        mediaCaptureApi = null;
    }

    /**
     * 设置编码器是否可用
     *
     * @param encoderEnable 编码器是否可用
     */
    public synchronized void setEncoderEnable(boolean encoderEnable) {
        // Does nothing when there is no processor, so a setting made before openCamera is lost.
        if (mediaCaptureApi == null) {
            Logger.error("ExtendCameraManager", "setEncoderEnable, mMediaCaptureApi is null");
            return;
        }
        mediaCaptureApi.setEncoderEnable(encoderEnable);
    }

}
