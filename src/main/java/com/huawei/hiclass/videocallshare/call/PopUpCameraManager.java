/*
 * Keeps one shared pop-up camera capture processor for the application and opens, reuses or closes
 * it on request. enablePopUpCamera is the entry point. Opening only proceeds during a call. If the
 * processor is already capturing, opening re-enables its encoder and passes it the stored surface.
 * Otherwise it creates a processor for camera id "0", registers its capture size with
 * StreamManager and starts it, using the surface from an earlier setLocalPopVideoSurface call. An
 * internal listener turns open and error callbacks for camera "0" into toasts and the
 * cameraDisconnected flag. Closing removes that listener, stops the processor and drops it.
 */
package com.huawei.hiclass.videocallshare.call;

import android.content.Context;
import android.view.Surface;

import com.huawei.hiclass.businessdelivery.mediaprocess.api.MediaAdapterListener;
import com.huawei.hiclass.businessdelivery.mediaprocess.api.MediaProcessor;
import com.huawei.hiclass.businessdelivery.media.common.MediaCaptureErrorCode;
import com.huawei.hiclass.businessdelivery.media.common.MediaCaptureException;
import com.huawei.hiclass.businessdelivery.media.common.MediaParam;
import com.huawei.hiclass.businessdelivery.session.StreamManager;
import com.huawei.hiclass.common.call.media.api.CaptureParam;
import com.huawei.hiclass.common.call.media.processor.MediaType;
import com.huawei.hiclass.common.data.productcfg.ProductCfgManager;
import com.huawei.hiclass.common.ui.utils.ToastUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.R;
import com.huawei.hiclass.videocallshare.processing.factory.MediaProcessorFactory;

import java.util.concurrent.atomic.AtomicBoolean;

public class PopUpCameraManager {
    private static final String TAG = "PopUpCameraManager";

    /**
     * Key under which the capture size is registered with StreamManager; the same text is the
     * pop-up stream id that ReportStreamManager matches.
     */
    private static final String STREAM_ID = "popUpCameraStream";

    /**
     * Surface stored by setLocalPopVideoSurface and handed to the processor when
     * enablePopUpCamera(true) runs; it may be null.
     */
    private Surface localPopSurface;

    /**
     * Only read and written through isNeedOpenFrontCamera and setNeedOpenFrontCamera; nothing in
     * this class acts on it.
     */
    private AtomicBoolean needOpenFrontCamera = new AtomicBoolean(false);

    /**
     * Current capture processor; it is null until the first open and again after a successful
     * close, and isCapturing, the encoder call and the surface update treat null as no camera.
     */
    private MediaProcessor mediaCaptureApi;

    private Context context;

    /**
     * Set true by an onError carrying the camera-disconnect code for camera "0", and back to false
     * by the next onOpened for camera "0".
     */
    private boolean cameraDisconnected = false;

    private PopUpCameraManager() {
        // The application context is used here only to resolve error message strings in onError.
        context = ApplicationUtil.getApplication();
    }

    private static class SingletonHolder {
        private static final PopUpCameraManager INSTANCE = new PopUpCameraManager();
    }

    /**
     * Gets the single instance object of the class
     *
     * @return Instance of <PopUpCameraManager>
     */
    public static PopUpCameraManager getInstance() {
        // The holder class is loaded on the first call, so the instance is created lazily and only
        // once.
        return SingletonHolder.INSTANCE;
    }

    public boolean isCameraDisconnected() {
        return cameraDisconnected;
    }

    /**
     * Listener attached when a processor is created; callbacks for any camera id other than "0"
     * are ignored, and a null parameter is only logged.
     */
    private MediaAdapterListener mediaCaptureCallback = new MediaAdapterListener() {
        @Override
        public void onOpened(MediaParam mediaParam) {
            if (mediaParam == null) {
                Logger.warn(TAG, "mediaParam is null");
                return;
            }
            String currentCameraId = mediaParam.getCameraId();
            Logger.debug(TAG, "onOpened:currentCameraId = {0}", currentCameraId);
            if ("0".equals(currentCameraId)) {
                cameraDisconnected = false;
                ToastUtils.showLongToast(R.string.videocallshare_pop_up_camera_already_opened);
            }
        }

        @Override
        public void onError(MediaParam mediaParam, int errCode) {
            if (mediaParam == null) {
                Logger.warn(TAG, "mediaParam is null");
                return;
            }
            String currentCameraId = mediaParam.getCameraId();
            if ("0".equals(currentCameraId)) {
                // A disconnect is recorded without a toast; any other code is mapped to a string
                // resource and shown as a short toast, or as an empty toast when the mapping
                // yields 0.
                if (errCode == MediaCaptureErrorCode.CAMERADISCONNECT.getErrorCode()) {
                    cameraDisconnected = true;
                } else {
                    int msg = MediaCaptureErrorCode.getMediaCaptureErrorMsg(errCode);
                    ToastUtils.showShortToast(msg == 0 ? "" : context.getApplicationContext().getResources().getString(msg));
                }
            }
        }
    };

    /**
     * Enables or disables the encoder of the pop-up camera.
     *
     * @param isEnabled the pop-up enable set
     */
    public synchronized void setEncoderEnabled(boolean isEnabled) {
        if (mediaCaptureApi == null) {
            Logger.error(TAG, "setEncoderEnable, mMediaCaptureApi is null");
            return;
        }
        mediaCaptureApi.setEncoderEnable(isEnabled);
    }

    /**
     * Sets the surface used when the pop-up camera is opened.
     *
     * @param localVideoSurface surface for local video
     */
    public void setLocalPopVideoSurface(Surface localVideoSurface) {
        // A null surface is only logged and is still stored, replacing any earlier one.
        if (localVideoSurface == null) {
            Logger.info(TAG, "setLocalPopVideoSurface, localVideoSurface is null");
        }
        Logger.debug(TAG, "enter PopUp setLocalPopVideoSurface,"
                + " localVideoSurface={0}", localVideoSurface);
        localPopSurface = localVideoSurface;
    }

    /**
     * Checks whether pop-up camera is active.
     *
     * @param cameraType camera type to check
     * @return true if pop-up camera is active, false otherwise.
     */
    public boolean isPopUpCameraActive(int cameraType) {
        // True only when the processor exists, is capturing, and the given type equals 1; for
        // example, type 1 with no processor gives false.
        return getInstance().isCapturing()
                && cameraType == 1;
    }

    /**
     * Toggle pop-up camera on and off based on incoming flag.
     *
     * @param isOpen Flag to turn camera on and off (true means on, false means off)
     */
    public void enablePopUpCamera(boolean isOpen) {
        Logger.debug(TAG, "enablePopupCamera isOpen:{0}", isOpen);
        if (isOpen) {
            // Opens with whatever surface setLocalPopVideoSurface last stored; the boolean result
            // of closing is not used here.
            openPopUpCamera(localPopSurface);
        } else {
            closePopUpCamera();
        }
    }

    /**
     * use to close pop-up camera.
     *
     * @return false if closing the camera failed
     */
    private boolean closePopUpCamera() {
        Logger.debug(TAG, "disableLocalVideo.Close Pop-up camera.");
        try {
            if (mediaCaptureApi != null) {
                Logger.debug(TAG, "mPopupMediaCaptureApi.closeCamera()");
                // The listener is removed before stop, so callbacks from this processor no longer
                // change cameraDisconnected or show toasts; if stop throws, the field keeps the
                // processor and false is returned.
                mediaCaptureApi.removeListener(mediaCaptureCallback);
                mediaCaptureApi.stop();
                mediaCaptureApi = null;
            }
        } catch (MediaCaptureException e) {
            Logger.error(TAG, "closeCamera MediaException");
            return false;
        }
        return true;
    }

    /**
     * use to open pop-up camera.
     *
     * @param localVideoSurface surface for local video
     */
    private void openPopUpCamera(Surface localVideoSurface) {
        Logger.debug(TAG, "openPopUpCamera");
        // Outside a call nothing is created or changed.
        if (!CallHelper.getInstance().isInCall()) {
            Logger.warn(TAG, "call is terminated, no need to open pop-up camera");
            return;
        }
        // An already capturing processor is kept and only gets its encoder re-enabled and the new
        // surface; a null surface is then ignored by updatePopCameraSurface.
        if (isCapturing()) {
            Logger.debug(TAG, "pop-up camera has been opened, no need to open again");
            getInstance().setEncoderEnabled(true);
            updatePopCameraSurface(localVideoSurface);
            return;
        }
        // A processor left in the field by an earlier failed open or close is reused as is, so the
        // listener is added once per created processor.
        if (mediaCaptureApi == null) {
            MediaParam mediaParam = new MediaParam(MediaType.POP_UP_CAMERA, "0");
            mediaCaptureApi = MediaProcessorFactory.createProcessor(context, mediaParam);
            setPopUpOpenCameraCallBack(mediaCaptureCallback);
        }
        CaptureParam param;
        try {
            // Asks the processor for capture parameters with argument 1 and, if none are found,
            // falls back to the product configuration's maximum capture size for the pop-up
            // camera.
            param = mediaCaptureApi.findCaptureParam(1).orElse(ProductCfgManager.
                    getCaptureSizeMax(MediaType.POP_UP_CAMERA));
            // An exception at any step from here on skips the remaining steps, is only logged, and
            // leaves the processor in the field.
            StreamManager.getInstance().addCaptureParam(STREAM_ID, param);
            mediaCaptureApi.setCaptureParam(param);
            Logger.debug(TAG, "openPopUpCamera:localVideoSurface={0}",
                    localVideoSurface);
            mediaCaptureApi.setupLocalSurface(localVideoSurface);
            mediaCaptureApi.updateLocalSurface(localVideoSurface);
            setEncoderEnabled(true);
            mediaCaptureApi.start();
            mediaCaptureApi.setCaptureRotate(270, 0);
            Logger.debug(TAG, "end open pop-up camera");
        } catch (MediaCaptureException e) {
            Logger.error(TAG, "openCamera fail");
        }
    }

    /**
     * Update pop-up camera surface.
     *
     * @param newSurface new surface for pop-up camera
     */
    public synchronized void updatePopCameraSurface(Surface newSurface) {
        Logger.debug(TAG, "enter updatePopCameraSurface");
        if (newSurface == null) {
            Logger.error(TAG, "updatePopCameraSurface surface is null");
            return;
        }
        if (mediaCaptureApi == null) {
            Logger.error(TAG, "updateLocalVideo mPopupMediaCaptureApi is null");
            return;
        }
        mediaCaptureApi.updateLocalSurface(newSurface);
    }

    /**
     * use to set pop-up open  callback.
     *
     * @param popUpOpenCameraCallBack Callback to open pop-up camera helper
     */
    public void setPopUpOpenCameraCallBack(MediaAdapterListener popUpOpenCameraCallBack) {
        // With a null processor or a null listener, only an error is logged.
        if (mediaCaptureApi == null || popUpOpenCameraCallBack == null) {
            Logger.error(TAG, "setPopUpOpenCameraCallBack mMediaCaptureApi || listener is null");
            return;
        }
        mediaCaptureApi.addListener(popUpOpenCameraCallBack);
    }

    public boolean isNeedOpenFrontCamera() {
        Logger.debug(TAG, "isNeedOpenFrontCamre={0}", needOpenFrontCamera.get());
        return needOpenFrontCamera.get();
    }

    /**
     * Sets whether the front camera needs to be opened.
     *
     * @param needOpen A boolean flag to set
     */
    public void setNeedOpenFrontCamera(boolean needOpen) {
        Logger.debug(TAG, "setIsActiveCloseCamera, isNeedOpenFrontCamera={0}", needOpen);
        needOpenFrontCamera.set(needOpen);
    }

    /**
     * Test pop-up camera is capturing
     *
     * @return pop-up is capturing
     */
    public boolean isCapturing() {
        // A null processor counts as not capturing; otherwise the processor is asked twice, once
        // for the log and once for the result.
        if (mediaCaptureApi == null) {
            Logger.error(TAG, "isCapturing mMediaCaptureApi is null");
            return false;
        }
        Logger.debug(TAG, "pop-up camera state is {0}", mediaCaptureApi.isCapturing());
        return mediaCaptureApi.isCapturing();
    }
}
