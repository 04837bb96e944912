/*
 * Wraps a camera2 CameraDevice behind the MediaAdapter interface. startCapture queues an
 * asynchronous open on CameraExecutor, with device callbacks delivered on a HandlerThread created
 * for each open, and stopCapture stops VideoCapture and then closes the device. A one-permit
 * semaphore is taken before each open and given back by the state callback or a failure path,
 * while the synchronized open and close methods never run at the same time. The cameraOpened and
 * cameraDisconnected flags decide whether an open is skipped or is first preceded by a close.
 * Camera characteristics are cached per id and feed the size, rotation, facing and frame-rate
 * queries.
 */
package com.huawei.hiclass.businessdelivery.camera;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Range;
import android.util.Size;

import com.huawei.hiclass.businessdelivery.mediaprocess.api.MediaAdapter;
import com.huawei.hiclass.businessdelivery.mediaprocess.api.MediaAdapterListener;
import com.huawei.hiclass.businessdelivery.media.common.CameraExecutor;
import com.huawei.hiclass.businessdelivery.media.common.MediaCaptureErrorCode;
import com.huawei.hiclass.businessdelivery.media.common.MediaCaptureException;
import com.huawei.hiclass.businessdelivery.media.common.MediaParam;
import com.huawei.hiclass.businessdelivery.report.HiEventUploader;
import com.huawei.hiclass.common.call.media.api.CaptureParam;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * CameraCaptureAdapter
 */
public class CameraCaptureAdapter implements MediaAdapter {
    /**
     * Adapts a camera2 device to MediaAdapter. openCamera requests the device asynchronously, and
     * stateCallback passes the result on to VideoCapture and to the listeners.
     */
    private static final String TAG = "CameraCaptureAdapter";

    /**
     * Only the initial capacity of the characteristics cache; nothing here caps its size or
     * removes entries.
     */
    private static final int MAX_CHARACTERISTICS_MAP_SIZE = 10;

    /**
     * Passed back as the source argument of every listener callback.
     */
    private MediaParam owner;

    /**
     * The constructor overwrites this default with the param's id, and isCurrentCameraIdValid
     * compares the current id against the literal "1".
     */
    private String cameraId = "1";

    /**
     * Maps camera id to CameraCharacteristics, filled on first lookup and never cleared, so after
     * setCameraId each id keeps its own entry.
     */
    private ConcurrentHashMap characteristicsMap = new ConcurrentHashMap(MAX_CHARACTERISTICS_MAP_SIZE);

    /**
     * addListener skips duplicates, so each listener gets one callback per event.
     */
    private ArrayList<MediaAdapterListener> listeners = new ArrayList<>();

    /**
     * Holds one permit: openCamera takes it before requesting the device, and it is given back
     * from onOpened, onDisconnected, onError, the failure paths, or closeCamera's finally block.
     */
    private Semaphore cameraOpenCloseLock = new Semaphore(1);

    /**
     * Set by onDisconnected, onError and an access failure on the executor; the next openCamera
     * then runs closeCamera before opening again.
     */
    private boolean cameraDisconnected;

    /**
     * Turned true as soon as the open is queued, before the device actually opens; isCapturing
     * reports this flag.
     */
    private boolean cameraOpened;

    /**
     * Obtained lazily either in openCamera or in the first characteristics lookup.
     */
    private CameraManager cameraManager;

    /**
     * Set only in onOpened, and cleared on disconnect, error or closeCamera.
     */
    private CameraDevice cameraDevice;

    /**
     * A new thread is started for every open and is quit and joined in closeCamera.
     */
    private HandlerThread backgroundThread;

    /**
     * Passed to CameraManager.openCamera, so every stateCallback method runs on backgroundThread.
     */
    private Handler backgroundHandler;

    /**
     * Last non-null param given to setCaptureParam.
     */
    private CaptureParam captureParam;

    /**
     * camera device state callback
     */
    private CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        // Only clears cameraOpened; it neither gives back the permit nor notifies listeners, since
        // closeCamera does its own reset.
        @Override
        public void onClosed(CameraDevice camera) {
            Logger.warn(TAG, "CameraDevice closed {0}", cameraId);
            cameraOpened = false;
            super.onClosed(camera);
        }

        // Closes the device, marks it disconnected, gives back the permit so a later open or close
        // does not wait for it, and tells listeners through onError with CAMERADISCONNECT.
        @Override
        public void onDisconnected(CameraDevice cameraDevice) {
            Logger.debug(TAG, "CameraDevice onDisconnected. {0}", cameraId);
            cameraDevice.close();
            cameraDisconnected = true;
            cameraOpened = false;
            CameraCaptureAdapter.this.cameraDevice = null;
            releaseCameraLock();
            notifyCameraDisconnected();
        }

        // Same cleanup as onDisconnected, but listeners get the raw camera2 error code.
        @Override
        public void onError(CameraDevice cameraDevice, int error) {
            Logger.error(TAG, "cameraDevice onError: {0} {1}", cameraId, error);
            cameraDevice.close();
            cameraDisconnected = true;
            cameraOpened = false;
            releaseCameraLock();
            CameraCaptureAdapter.this.cameraDevice = null;
            notifyCameraError(error);
            HiEventUploader.reportEvent(907702024, 2, error);
        }

        // Listeners are notified before the permit is given back, so a closeCamera blocked in
        // tryAcquire gets the permit only after preview has started, though it stops waiting after
        // 500 ms.
        @Override
        public void onOpened(CameraDevice cameraDevice) {
            Logger.debug(TAG, "CameraDevice onOpened. {0}", cameraId);
            CameraCaptureAdapter.this.cameraDevice = cameraDevice;
            cameraDisconnected = false;
            cameraOpened = true;
            notifyCameraOpened(cameraDevice);
            releaseCameraLock();
        }
    };

    /**
     * Receives prepareCapture before each open, startPreview once the device opens, stopCapture on
     * stop, plus the frame rate, preview size and frame listener.
     */
    private VideoCapture cameraController = new VideoCapture();

    public CameraCaptureAdapter(MediaParam param) {
        owner = param;
        cameraId = param.getCameraId();
    }

    /**
     * Capture is stopped in VideoCapture before the device is closed and the background thread
     * ends.
     */
    private void releaseCameraResources() throws MediaCaptureException {
        Logger.debug(TAG, "releaseCamera start.");
        cameraController.stopCapture();
        closeCamera();
    }

    private Optional<CameraCharacteristics> getCharacteristics() throws MediaCaptureException {
        return getCameraCharacteristics(cameraId);
    }

    /**
     * Returns an empty array when characteristics or the target FPS key are missing, so
     * setFrameRate never gets null from here.
     */
    private Range[] getFpsRanges() throws MediaCaptureException {
        Optional<CameraCharacteristics> optionalCharacteristics = getCharacteristics();
        if (!optionalCharacteristics.isPresent()) {
            Logger.error(TAG, "characteristics is null.");
            return new Range[0];
        }

        Object characteristicsValue =
                optionalCharacteristics.get().get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        if (characteristicsValue == null) {
            Logger.error(TAG, "getFpsRange() check failed");
            return new Range[0];
        }

        return (Range[]) characteristicsValue;
    }

    /**
     * A missing CAMERA permission throws rather than returning false. The false result means skip
     * the open: because openCameraDevice sets cameraOpened before the device is ready, a second
     * startCapture while an open is pending is also skipped.
     */
    private boolean isCameraReady() throws MediaCaptureException {
        if (ApplicationUtil.getApplication()
                .checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Logger.error(TAG, "isCameraReady: open camera permission denied.");
            throw new MediaCaptureException("open camera permission denied.");
        }

        Logger.debug(TAG, "isCameraReady: openCamera isCameraOpened: {0}, isCameraDisconnect: {1}",
                cameraOpened, cameraDisconnected);
        if (cameraOpened && !cameraDisconnected) {
            Logger.warn(TAG, "isCameraReady: mCameraDevice is available, no need to reopen.");
            return false;
        }

        return true;
    }

    /**
     * Disconnection is reported through onError, with the CAMERADISCONNECT
     * error code.
     */
    private void notifyCameraDisconnected() {
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            MediaAdapterListener listener = (MediaAdapterListener) iterator.next();
            listener.onError(owner,
                    MediaCaptureErrorCode.CAMERADISCONNECT.getErrorCode());
        }
    }

    /**
     * Fallback for isFrontCamera when the lookup throws: id "1" counts as front, any other id as
     * not front.
     */
    private boolean isCurrentCameraIdValid() {
        if ("1".equals(cameraId)) {
            Logger.error(TAG, "getCameraCharacteristics currentCameraId true.");
            return true;
        } else {
            Logger.error(TAG, "getCameraCharacteristics currentCameraId false.");
            return false;
        }
    }

    /**
     * Synchronized with closeCamera on this object. Steps: readiness check, close when a previous
     * session was disconnected, fetch CameraManager, wait for the permit, then queue the open.
     */
    private synchronized void openCamera() throws MediaCaptureException {
        Logger.debug(TAG, "openCamera");
        if (!isCameraReady()) {
            Logger.error(TAG, "openCamera: isCameraReady=false");
            return;
        }

        // Stops the previous background thread and resets both flags, and closeCamera's finally
        // leaves one permit for the tryAcquire below.
        if (cameraDisconnected) {
            Logger.error(TAG, "openCamera: isCameraDisconnect is {0}, releaseCamera.", cameraDisconnected);
            closeCamera();
        }

        Object object = ApplicationUtil.getApplication().getSystemService(Context.CAMERA_SERVICE);
        if (!(object instanceof CameraManager)) {
            Logger.error(TAG, "openCamera: CameraManager check failed");
            return;
        }
        cameraManager = (CameraManager) object;

        Logger.debug(TAG, "openCamera: cameraOpenCloseLock.tryAcquire");
        try {
            // Waits at most 500 ms; on timeout it returns with nothing opened and no exception, so
            // startCapture looks successful to the caller.
            if (!cameraOpenCloseLock.tryAcquire(500L, TimeUnit.MILLISECONDS)) {
                Logger.error(TAG, "openCamera: Time out waiting to lock camera opening.");
                return;
            }
        } catch (InterruptedException interruptedException) {
            Logger.error(TAG, "openCamera: Interrupted while trying to lock camera opening.");
            throw new MediaCaptureException(interruptedException.getMessage());
        }
        // The permit is held on entry and is given back by a state callback or a failure path, not
        // by this method.
        openCameraDevice();
    }

    /**
     * Closes even when the permit cannot be had within 500 ms, then stops the background thread
     * and clears both flags. Any failure is rethrown as MediaCaptureException, and the finally
     * block always resets the semaphore to one permit.
     */
    private synchronized void closeCamera() throws MediaCaptureException {
        Logger.debug(TAG, "releaseCamera start. cameraId:{0}", cameraId);
        try {
            if (!cameraOpenCloseLock.tryAcquire(500L, TimeUnit.MILLISECONDS)) {
                Logger.error(TAG, "Time out waiting to lock camera opening.");
            }

            if (cameraDevice != null) {
                Logger.debug(TAG, "start close camera device.");
                cameraDevice.close();
                cameraDevice = null;
            }
            stopBackgroundThread();

            Logger.debug(TAG, "clear camera status values.");
            cameraDisconnected = false;
            cameraOpened = false;
        } catch (IllegalArgumentException illegalArgumentException) {
            Logger.error(TAG, "mCameraDevice close failed.");
            throw new MediaCaptureException(illegalArgumentException.getMessage());
        } catch (IllegalStateException | InterruptedException ex) {
            Logger.warn(TAG, "Interrupted while trying to lock camera closing.");
            throw new MediaCaptureException(ex.getMessage());
        } finally {
            releaseCameraLock();
        }
    }

    /**
     * Draining and then releasing leaves exactly one permit whatever the count was. For example,
     * with 0 permits (held by an open) drain takes 0 and release gives 1; with 1 permit (already
     * returned by onError) drain takes 1 and release gives 1 again. This lets several paths give
     * back the same open's permit without the count rising above one.
     */
    private void releaseCameraLock() {
        try {
            cameraOpenCloseLock.drainPermits();
        } finally {
            cameraOpenCloseLock.release();
        }
    }

    /**
     * Must run before the open is queued, because the open request uses backgroundHandler.
     */
    private void startBackgroundThread() {
        backgroundThread = new HandlerThread("CameraBackground");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    /**
     * Returns before the device is opened: the openCamera request runs on CameraExecutor, and its
     * outcome arrives through stateCallback. Exceptions raised on the calling thread give back the
     * permit and are rethrown as MediaCaptureException.
     */
    private void openCameraDevice() throws MediaCaptureException {
        try {
            Logger.debug(TAG, "openCamera: start，camera id is {0}", cameraId);
            startBackgroundThread();
            cameraController.prepareCapture();
            CameraExecutor executor = CameraExecutor.getInstance();
            // Set before the asynchronous open so that isCameraReady rejects a second open while
            // this one is pending.
            cameraOpened = true;
            executor.execute(() -> {
                try {
                    cameraManager.openCamera(cameraId, stateCallback, backgroundHandler);
                } catch (CameraAccessException cameraAccessException) {
                    Logger.error(TAG, "openCamera: CameraAccessException :{0}", cameraAccessException.getMessage());
                    // An access failure on the executor frees the permit and marks the camera as not
                    // opened, so the next startCapture opens again; startCapture does not see it.
                    cameraDisconnected = true;
                    cameraOpened = false;
                    releaseCameraLock();
                }
            });
        } catch (IllegalArgumentException illeArgumentException) {
            Logger.error(TAG, "openCamera: IllegalArgumentException, open camera failed.");
            releaseCameraLock();
            throw new MediaCaptureException(illeArgumentException.getMessage());
        } catch (SecurityException securityException) {
            Logger.error(TAG, "openCamera: SecurityException, open camera failed.");
            releaseCameraLock();
            throw new MediaCaptureException(securityException.getMessage());
        }
    }

    /**
     * quitSafely lets messages already due finish, and join waits for the thread to end. If join
     * is interrupted, backgroundThread is kept, but the handler below is still cleared.
     */
    private void stopBackgroundThread() {
        if (backgroundThread != null) {
            Logger.debug(TAG, "mBackgroundThread start quit safely");
            try {
                backgroundThread.quitSafely();
                backgroundThread.join();
                backgroundThread = null;
            } catch (InterruptedException e) {
                Logger.error(TAG, "StopBackgroundThread InterruptedException");
            }
        }

        if (backgroundHandler != null) {
            Logger.debug(TAG, "mBackgroundHandler start removeCallbacksAndMessages");
            backgroundHandler.removeCallbacksAndMessages(null);
            backgroundHandler = null;
        }
    }

    /**
     * Lists YUV_420_888 output sizes. Any lookup failure or missing data gives an empty list
     * instead of an exception, and the result is a fixed-size view of the array.
     */
    @Override
    public List<Size> getSupportedSizes() {
        Optional optional;
        try {
            optional = getCharacteristics();
        } catch (MediaCaptureException mediaCaptureException) {
            Logger.error(TAG, "getPreviewSizes catch MediaCaptureException.");
            return Collections.emptyList();
        }

        if (!optional.isPresent()) {
            Logger.error(TAG, "getPreviewSizes characteristics is null.");
            return Collections.emptyList();
        }

        Optional streamConfigurationMap = Optional.ofNullable(
                ((CameraCharacteristics) optional.get()).get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP));
        if (!streamConfigurationMap.isPresent()) {
            Logger.error(TAG, "getPreviewSizes StreamConfigurationMap is null.");
            return Collections.emptyList();
        }

        Size[] outputSizes = ((StreamConfigurationMap) streamConfigurationMap.get()).getOutputSizes(ImageFormat.YUV_420_888);
        if (outputSizes == null || outputSizes.length == 0) {
            Logger.error(TAG, "getPreviewSizes OutputSizes is null.");
            return Collections.emptyList();
        }
        return Arrays.asList(outputSizes);
    }

    /**
     * Returns SENSOR_ORIENTATION in degrees, or -1 when characteristics or the key are missing;
     * lookup failures propagate as MediaCaptureException.
     */
    @Override
    public int getCameraRotation() throws MediaCaptureException {
        Integer defaultValue = -1;
        Optional optionalCharacteristics = getCharacteristics();
        if (optionalCharacteristics.isPresent()) {
            defaultValue = ((CameraCharacteristics) optionalCharacteristics.get())
                    .get(CameraCharacteristics.SENSOR_ORIENTATION);
            defaultValue = defaultValue != null ? defaultValue : -1;
        }

        return defaultValue;
    }

    /**
     * True when LENS_FACING is FRONT. Missing characteristics or a missing key also give true; a
     * failed lookup falls back to the id "1" check.
     */
    @Override
    public boolean isFrontCamera() {
        try {
            Optional characteristics = getCharacteristics();
            if (characteristics.isPresent()) {
                Object propertyObject =
                        ((CameraCharacteristics) characteristics.get()).get(CameraCharacteristics.LENS_FACING);
                if (propertyObject == null) {
                    Logger.info(TAG, "isFrontCamera() check failed");
                    return true;
                }
                return (int) propertyObject == CameraCharacteristics.LENS_FACING_FRONT;
            } else {
                Logger.info(TAG, "isFrontCamera() check failed");
                return true;
            }
        } catch (IllegalArgumentException illeArgumentException) {
            Logger.error(TAG, "getCameraCharacteristics LENS_FACING IllegalArgumentException.");
            return isCurrentCameraIdValid();
        } catch (MediaCaptureException mediaCaptureException) {
            Logger.error(TAG, "getCameraCharacteristics CameraId MediaCaptureException.");
            return isCurrentCameraIdValid();
        }
    }

    @Override
    public void stopCapture() throws MediaCaptureException {
        releaseCameraResources();
    }

    @Override
    public void removeListener(MediaAdapterListener listener) {
        removeListenerIfPresent(listener);
    }

    /**
     * The null check is defensive, since the field is initialised at declaration and never
     * reassigned.
     */
    private void addListenerIfAbsent(MediaAdapterListener listener) {
        if (listeners != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * True from the moment an open is queued until close, disconnect or error, so it does not
     * prove the device is open.
     */
    @Override
    public boolean isCapturing() {
        return cameraOpened;
    }

    /**
     * The camera sources call this right after construction, before any capture starts.
     */
    public void setFrameListener(CaptureImageListener frameListener) {
        cameraController.setFrameListener(frameListener);
    }

    @Override
    public void addListener(MediaAdapterListener listener) {
        addListenerIfAbsent(listener);
    }

    /**
     * Fetches the CameraManager when openCamera has not yet done so. On a cache miss it queries
     * the manager and stores the result; later calls for the same id return the cached object.
     * CameraAccessException and IllegalArgumentException, for example an unknown id, come back as
     * MediaCaptureException.
     */
    private Optional<CameraCharacteristics> getCameraCharacteristics(String id) throws MediaCaptureException {
        CameraCharacteristics mCharacteristics;
        if (cameraManager == null) {
            Object systemService = ApplicationUtil.getApplication().getSystemService(Context.CAMERA_SERVICE);
            if (!(systemService instanceof CameraManager)) {
                Logger.info(TAG, "getCameraCharacteristicsById check failed");
                return Optional.empty();
            }
            cameraManager = (CameraManager) systemService;
        }

        try {
            if (characteristicsMap.get(id) == null) {
                mCharacteristics = cameraManager.getCameraCharacteristics(id);
                characteristicsMap.put(id, mCharacteristics);
                return Optional.ofNullable(mCharacteristics);
            }
            Object characterValue = characteristicsMap.get(id);
            // Guards the cast, since the map is declared without type parameters.
            if (!(characterValue instanceof CameraCharacteristics)) {
                Logger.info(TAG, "mCharacteristcsMap check failed");
                return Optional.empty();
            } else {
                return Optional.of((CameraCharacteristics) characterValue);
            }
        } catch (CameraAccessException cameraAccessException) {
            Logger.error(TAG, "CameraAccessException, maybe cameraDevice has been disconnected");
            throw new MediaCaptureException(cameraAccessException.getMessage());
        } catch (IllegalArgumentException illegalArgumentException) {
            Logger.error(TAG, "IllegalArgumentException");
            throw new MediaCaptureException(illegalArgumentException.getMessage());
        }
    }

    /**
     * A null param is ignored. The param is stored first, but when the characteristics lookup in
     * getFpsRanges throws, neither the frame rate nor the preview size is applied, because
     * getFpsRanges is evaluated before setFrameRate. The error is only logged.
     */
    @Override
    public void setCaptureParam(CaptureParam param) {
        if (param == null) {
            return;
        }

        try {
            Logger.debug(TAG, "setCaptureParam, param:{0}", param);
            captureParam = param;
            cameraController.setFrameRate(captureParam.getFrameRate(), getFpsRanges());
            cameraController.setPreviewSize(captureParam.getWidth(), captureParam.getHeight());
        } catch (MediaCaptureException mediaCaptureException) {
            Logger.error(TAG, "set capture param error, {0}", mediaCaptureException.getMessage());
        }
    }

    /**
     * Affects only later opens and lookups; an open device stays on its old id until it is closed
     * and opened again.
     */
    @Override
    public void setCameraId(String id) {
        Logger.info(TAG, "updateCameraId -> cameraId is {0}", id);
        cameraId = id;
    }

    /**
     * Returns as soon as the open is queued or skipped; listeners learn the outcome through
     * onOpened or onError.
     */
    @Override
    public void startCapture() throws MediaCaptureException {
        openCamera();
    }

    /**
     * Runs on the background thread, and preview is started before any listener hears onOpened.
     */
    private void notifyCameraOpened(CameraDevice camera) {
        cameraController.startPreview(camera);
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            MediaAdapterListener listener = (MediaAdapterListener) iterator.next();
            listener.onOpened(owner);
        }
    }

    private void removeListenerIfPresent(MediaAdapterListener listener) {
        if (listeners != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * The camera2 error code goes to listeners through onError.
     */
    private void notifyCameraError(int error) {
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            MediaAdapterListener listener = (MediaAdapterListener) iterator.next();
            listener.onError(owner, error);
        }
    }
}
