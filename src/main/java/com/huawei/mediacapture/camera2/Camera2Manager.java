/*
 * Manages the lifecycle of one Camera2 device for a capture pipeline: it picks a camera id, opens
 * it through the system CameraManager on a dedicated HandlerThread, hands the opened device to
 * VideoCapture to start preview, and closes it again. A single-permit semaphore pairs each open
 * request with its completion in the asynchronous state callback, and closeCamera takes the same
 * permit so that opening and closing do not overlap. Every change of camera id goes through
 * setCurrentCameraId, which pushes facing, sensor orientation and virtual-camera flags to
 * PreviewRender; the preview rotation is derived from the sensor orientation and the stored device
 * rotation. Registered ICameraCallback listeners are told about each lifecycle stage, and camera
 * characteristics are cached per id except when running inside the package named by
 * MEETIME_PACKAGE_NAME.
 */
package com.huawei.mediacapture.camera2;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;
import android.util.Range;

import com.huawei.mediacapture.api.ICameraCallback;
import com.huawei.mediacapture.api.MediaCaptureException;
import com.huawei.mediacapture.capture.PreviewRender;
import com.huawei.mediacapture.capture.VideoCapture;
import com.huawei.mediacapture.util.CommonUtil;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class Camera2Manager {
    private static final String TAG = "Media_capture:" + Camera2Manager.class.getSimpleName();

    private static final int ROTATION_0 = 0; // default rotation for camera

    private static final int ROTATION_90 = 90; // default rotation for back camera

    private static final int ROTATION_360 = 360; // full turn, used to normalize rotations

    private static final int FRONT_CAMERA_ROTATION = 270; // default rotation for front camera

    /**
     * setCurrentCameraId treats only mode 0 specially, so with this value a virtual camera always
     * takes the setIsVirtualCamera(true) path.
     */
    private static final int DEFAULT_MODE = -1; // do not consider third-party requests by default

    private static final String MEETIME_PACKAGE_NAME = "com.huawei.meetime"; // MeeTime application package name

    /**
     * Milliseconds that openCamera and closeCamera wait for the open/close permit; on timeout they
     * log and carry on without it.
     */
    private static final int CAMERA_LOCK_TIMEOUT = 2500;

    private static final int SCREEN_ORIENTATION_PORTRAIT = 1; // please view ActivityInfo#SCREEN_ORIENTATION_PORTRAIT

    private static final int DEFAULT_HAS_MAP_CAPACITY = 10;

    /**
     * Returned by getSensorOrientation when characteristics cannot be read or carry no
     * SENSOR_ORIENTATION value.
     */
    private static final Integer INVALID_ROTATION = -1; // the rotation of the invalid Angle

    /**
     * In setCallType, ids at or above this value are selected as the current camera; lower ids
     * only reset the preview to front-camera portrait rotation.
     */
    private static final int VALIDVIRCAMERAID = 1000;

    /**
     * Together with RETRY_OPEN_INTERVAL, this allows at most 8 delayed reopen attempts, each about
     * 1000 ms apart, for a camera reported as in use; retryTimes drops back to 0 after any
     * successful open request.
     */
    private static final int RETRY_OPEN_TIMES = 8;

    private static final int RETRY_OPEN_INTERVAL = 1000;

    private Context mContext;

    private VideoCapture mVideoCapture;

    private PreviewRender mPreviewRender;

    /**
     * Id used by every open and every characteristics query; releaseCamera resets it to "1".
     */
    private String currentCameraId = "1";

    /**
     * Set by setCallType and read by setCurrentCameraId to choose how a virtual camera is
     * configured.
     */
    private int thirdPartyAppMode = DEFAULT_MODE;

    /**
     * Characteristics per camera id, filled lazily by getCameraCharacteristicsById; the concurrent
     * map lets the caller thread and retry threads read it together.
     */
    private Map<String, CameraCharacteristics> mCharacteristcsMap =
            new ConcurrentHashMap<>(DEFAULT_HAS_MAP_CAPACITY);

    /**
     * Set once openCamera has issued the open request, before onOpened arrives; cleared only by
     * closeCamera.
     */
    private boolean isCameraOpened;

    /**
     * Set by onDisconnected and onError, cleared by onOpened and closeCamera; together with
     * isCameraOpened it decides whether openCamera reopens.
     */
    private boolean isCameraDisconnect;

    /**
     * Copy-on-write set so listeners can be added or removed while a notification iterates on the
     * background thread; adding the same callback twice keeps one entry.
     */
    private Set<ICameraCallback> mCameraCallbacks = new CopyOnWriteArraySet<>();

    /**
     * -1 means no orientation has been stored yet; setPreviewRenderRotation ignores negative
     * values and switchBackPhyCamera falls back to fixed defaults.
     */
    private int deviceRotation = -1;
    private int layoutOrientation = -1;
    /**
     * Count of scheduled reopen attempts, compared against RETRY_OPEN_TIMES.
     */
    private int retryTimes;

    private CameraManager mCameraManager;

    private CameraDevice mCameraDevice;

    /**
     * Single permit guarding open and close. openCamera takes it and gives it back itself if the
     * open request throws; otherwise one of the state callbacks gives it back once the device
     * opens, disconnects or fails. closeCamera takes and returns it
     * itself.
     */
    private Semaphore cameraOpenCloseLock = new Semaphore(1);

    /**
     * Milliseconds stopBackgroundThread waits for the handler thread to finish.
     */
    private static final long MAX_THREAD_WAIT_TIME = 2000;

    /**
     * A new thread is created on every open; it delivers the state callbacks below.
     */
    private HandlerThread mBackgroundThread;

    private Handler mBackgroundHandler;
    /**
     * Its methods run on mBackgroundHandler's thread, not on the thread that called openCamera.
     */
    private CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice cameraDevice) {
            Log.i(TAG, "CameraDevice onOpened.");

            // Stored before preview starts so getCameraDevice already returns the live device
            // while startPreview runs.
            mCameraDevice = cameraDevice;

            if (mVideoCapture != null) {
                mVideoCapture.startPreview(cameraDevice);
            }

            // Returns the permit taken in openCamera, so a closeCamera waiting on it can now
            // proceed.
            releasecameraOpenCloseLock();

            isCameraDisconnect = false;

            onCameraOpenedCallback();
        }

        @Override
        public void onDisconnected(CameraDevice cameraDevice) {
            Log.i(TAG, "CameraDevice onDisconnected.");

            // A lost device is closed and dropped here; the next openCamera sees
            // isCameraDisconnect and runs closeCamera before reopening.
            cameraDevice.close();
            isCameraDisconnect = true;
            mCameraDevice = null;

            releasecameraOpenCloseLock();

            onCameraDisconnectCallback();
        }

        @Override
        public void onError(CameraDevice cameraDevice, int error) {
            Log.e(TAG, "cameraDevice onError:" + error);

            cameraDevice.close();
            isCameraDisconnect = true;

            // The permit is returned whether the failure happens during open or later, so a
            // pending closeCamera is not left waiting.
            releasecameraOpenCloseLock();

            mCameraDevice = null;

            onCameraErrorCallback();
        }
    };

    /**
     * VideoCapture is built around the same PreviewRender; CameraManager is not fetched here but
     * on the first openCamera, setCallType or characteristics lookup.
     */
    public Camera2Manager(Context context, PreviewRender previewRender) {
        mContext = context;

        mVideoCapture = new VideoCapture(previewRender);
        mPreviewRender = previewRender;
        thirdPartyAppMode = DEFAULT_MODE;
    }

    public CameraCharacteristics getCameraCharacteristics() throws MediaCaptureException {
        return getCameraCharacteristicsById(currentCameraId);
    }

    public CameraDevice getCameraDevice() {
        return mCameraDevice;
    }

    /**
     * Requires mCameraManager to have been fetched already; returns the sensor orientation of the
     * current id in degrees, or 0 if the lookup throws IllegalArgumentException.
     */
    public int getCameraRotation() throws MediaCaptureException {
        int rotation = 0;
        if (mCameraManager == null) {
            Log.e(TAG, "cameraManager is null.");
            throw new MediaCaptureException("cameraManager is null.");
        }
        try {
            rotation = getCameraCharacteristics().
                    get(CameraCharacteristics.SENSOR_ORIENTATION);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "getCameraCharacteristics SENSOR_ORIENTATION IllegalArgumentException.");
            rotation = 0;
        }

        Log.i(TAG, "camera rotation is " + rotation);

        return rotation;
    }

    public String getCurrentCameraId() {
        return currentCameraId;
    }

    /**
     * Returns the target frame-rate ranges that the current camera reports for auto-exposure.
     */
    public Range<Integer>[] getFpsRange() throws MediaCaptureException {
        CameraCharacteristics characteristics = getCameraCharacteristics();
        if (characteristics != null) {
            return characteristics.get(
                    CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        } else {
            Log.e(TAG, "characteristics is null.");
            return null;
        }
    }

    public VideoCapture getVideoCapture() {
        return mVideoCapture;
    }

    /**
     * True when no open request is active, or when the opened device has since been lost.
     */
    public boolean isCameraAvailable() {
        return !isCameraOpened || isCameraDisconnect;
    }

    /**
     * Returns true only for LENS_FACING_FRONT; a missing value gives false, while an
     * IllegalArgumentException during the lookup is treated as front.
     */
    public boolean isFrontCamera() throws MediaCaptureException {
        Integer facing;
        try {
            facing = getCameraCharacteristics().get(CameraCharacteristics.LENS_FACING);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "getCameraCharacteristics LENS_FACING IllegalArgumentException.");
            return true; // default return true
        }
        if(facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * open specific camera
     *
     * @param retryOpenIfFail whether to retry opening when the camera is in use
     * @throws MediaCaptureException MediaCaptureException
     */
    public synchronized void openCamera(boolean retryOpenIfFail) throws MediaCaptureException {
        // isCameraReady throws when the CAMERA permission is missing and returns false when a
        // device is already open and connected.
        if (!isCameraReady()) {
            return;
        }

        // A lost device is fully closed first, which resets capture, the handler thread, the
        // permit and both flags before the new open.
        if (isCameraDisconnect) {
            Log.i(TAG, "camera has been disconnected, need to close and reopen.");
            closeCamera();
        }

        Log.i(TAG, "openCamera start. camera id is " + currentCameraId);

        mCameraManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
        if (mCameraManager == null) {
            throw new MediaCaptureException("get mCameraManager failed.");
        }

        // Reapplying the current id refreshes PreviewRender's facing, orientation and virtual
        // flags before the open starts.
        setCurrentCameraId(currentCameraId);
        onOpenCameraCallback();

        try {
            // This permit is normally returned by one of the state callbacks, not by this method.
            if (!cameraOpenCloseLock.tryAcquire(CAMERA_LOCK_TIMEOUT, TimeUnit.MILLISECONDS)) {
                Log.e(TAG, "Time out waiting to lock camera opening.");
            }
            // The thread must exist before openCamera so that mBackgroundHandler is non-null when
            // the request is handed over.
            startBackgroundThread();

            // Capture is prepared before the open request because onOpened immediately calls
            // startPreview with the new device.
            prepareCapture();

            mCameraManager.openCamera(currentCameraId, stateCallback, mBackgroundHandler);
        } catch (CameraAccessException cameraAccessException) {
            Log.e(TAG, "CameraAccessException, maybe cameraDevice has been disconnected");
            // A synchronous failure means no state callback will fire, so the thread and the
            // permit are released here instead.
            stopBackgroundThread();
            releasecameraOpenCloseLock();
            // The retry is only scheduled; this call still throws, and the retry runs later on its
            // own thread.
            if (retryOpenIfFail) {
                retryOpenCamera(cameraAccessException.getReason());
            }
            throw new MediaCaptureException(cameraAccessException.getMessage());
        } catch (IllegalArgumentException illegalArgumentException) {
            Log.e(TAG, "IllegalArgumentException, open camera failed.");
            stopBackgroundThread();
            releasecameraOpenCloseLock();
            throw new MediaCaptureException(illegalArgumentException.getMessage());
        } catch (InterruptedException interruptedException) {
            Log.e(TAG, "Interrupted while trying to lock camera opening.");
            throw new MediaCaptureException(interruptedException.getMessage());
        } catch (SecurityException securityException) {
            Log.e(TAG, "SecurityException, open camera failed.");
            stopBackgroundThread();
            releasecameraOpenCloseLock();
            throw new MediaCaptureException(securityException.getMessage());
        }

        // Marked open once the request is accepted, so a second openCamera before onOpened returns
        // early.
        isCameraOpened = true;
        retryTimes = 0;
    }

    public void registerCameraCallback(ICameraCallback callback) {
        mCameraCallbacks.add(callback);
    }

    /**
     * Besides closing, it restores id "1" and clears stored orientations, so a later
     * switchBackPhyCamera uses the default rotations.
     */
    public void releaseCamera() throws MediaCaptureException {
        Log.i(TAG, "releaseCamera start.");
        closeCamera();

        setCurrentCameraId("1");

        deviceRotation = -1;
        layoutOrientation = -1;
    }

    public void removeCameraCallback(ICameraCallback callback) {
        mCameraCallbacks.remove(callback);
    }

    /**
     * Ids below VALIDVIRCAMERAID leave currentCameraId unchanged and only force 270 degrees
     * portrait; higher ids become the current id and use the new appMode.
     */
    public void setCallType(int camerId, int appMode) {
        Log.i(TAG, "setCallType cameraid:" + camerId + " appMode:" + appMode);

        if (mCameraManager == null) {
            mCameraManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
        }

        thirdPartyAppMode = appMode;
        if(camerId < VALIDVIRCAMERAID) {
            mPreviewRender.setRotation(FRONT_CAMERA_ROTATION, SCREEN_ORIENTATION_PORTRAIT, false);
        } else {
            setCurrentCameraId(Integer.toString(camerId));
        }
    }

    public void setCaptureSize(int width, int height) throws MediaCaptureException {
        if (mVideoCapture == null) {
            throw new MediaCaptureException("video capture is null.");
        }

        mVideoCapture.setCaptureSize(width, height);
    }

    /**
     * The id is stored first because isFrontCamera and getSensorOrientation read currentCameraId;
     * if a lookup fails, the id stays changed and the error is only logged.
     */
    public void setCurrentCameraId(String cameraId) {
        currentCameraId = cameraId;

        try {
            mPreviewRender.setCameraAttribute(isFrontCamera(), getSensorOrientation());
            if (CommonUtil.isVirtualCamera(cameraId)) {
                Log.i(TAG, "virtualCamera.");
                // Mode 0 turns a virtual camera's preview rotation and layout both to 0 instead of
                // marking it virtual.
                if (thirdPartyAppMode == 0) {
                    mPreviewRender.setRotation(0, 0, false);
                } else {
                    mPreviewRender.setIsVirtualCamera(true);
                }
            } else {
                mPreviewRender.setIsVirtualCamera(false);
            }
        } catch (MediaCaptureException e) {
            Log.e(TAG, "isFrontCamera call fail");
        }
    }

    /**
     * The values are kept so later camera switches can rotate the preview again; negative values
     * are stored but not applied.
     */
    public void setDeviceOrientation(int deviceRotation, int layoutOrientation)
              throws MediaCaptureException {
        Log.i(TAG, "setDeviceOrientation: " + deviceRotation);
        Log.i(TAG, "setDeviceOrientation layout: " + layoutOrientation);
        this.deviceRotation = deviceRotation;
        this.layoutOrientation = layoutOrientation;
        setPreviewRenderRotation(this.deviceRotation, this.layoutOrientation, false);
    }

    /**
     * An empty id means "1"; if the id is not in the system camera list, the method returns with
     * the camera closed.
     */
    public void switchBackPhyCamera(String cameraId) throws MediaCaptureException {
        Log.i(TAG, "switchBackPhyCamera");
        if (mCameraManager == null) {
            Log.e(TAG, "cameraManager is null.");
            throw new MediaCaptureException("cameraManager is null.");
        }
        try {
            closeCamera();
            String defaultCameraId = TextUtils.isEmpty(cameraId) ? "1" : cameraId;
            String[] cameraIdList = mCameraManager.getCameraIdList();
            for (String id : cameraIdList) {
                if (defaultCameraId.equals(id)) {
                    setCurrentCameraId(id);
                    Log.i(TAG, "switch back physical camera, CurrentCameraId = " + currentCameraId);
                    openCamera(true);
                    Log.i(TAG, "deviceRotation = " + deviceRotation
                            + ", layoutOrientation = " + layoutOrientation);
                    // With no stored orientation, front cameras use 270 degrees and others 90
                    // degrees, both with portrait layout.
                    if (deviceRotation == -1 || layoutOrientation == -1) {
                        if (isFrontCamera()) {
                            mPreviewRender.setRotation(FRONT_CAMERA_ROTATION,
                                    SCREEN_ORIENTATION_PORTRAIT, true);
                        } else {
                            mPreviewRender.setRotation(ROTATION_90,
                                    SCREEN_ORIENTATION_PORTRAIT, true);
                        }
                    } else {
                        setPreviewRenderRotation(this.deviceRotation, this.layoutOrientation, true);
                    }
                    return;
                }
            }
        } catch (IllegalArgumentException illegalArgumentException) {
            Log.e(TAG, "Device Id is unknown, IllegalArgumentException : "
                    + illegalArgumentException);
            throw new MediaCaptureException(illegalArgumentException.getMessage());
        } catch (CameraAccessException cameraAccessException) {
            Log.e(TAG, "Camera disabled by device policy, CameraAccessException : "
                    + cameraAccessException);
            throw new MediaCaptureException(cameraAccessException.getMessage());
        }
    }

    /**
     * Chooses the first listed id whose facing is opposite to the current one: front switches to
     * back and back switches to front; if none is found, the camera stays closed.
     */
    public void switchCamera() throws MediaCaptureException {
        if (mCameraManager == null) {
            Log.e(TAG, "cameraManager is null.");
            throw new MediaCaptureException("cameraManager is null.");
        }

        Log.i(TAG, "switchCamera");

        closeCamera();

        try {
            String[] cameraIdList = mCameraManager.getCameraIdList();
            for (String id : cameraIdList) {
                // Each condition compares the candidate's facing with the current camera's facing,
                // which is still the old id until setCurrentCameraId runs.
                if (getCameraCharacteristicsById(id).get(CameraCharacteristics.LENS_FACING)
                        == CameraCharacteristics.LENS_FACING_BACK
                        && getCameraCharacteristicsById(currentCameraId)
                        .get(CameraCharacteristics.LENS_FACING)
                        == CameraCharacteristics.LENS_FACING_FRONT) {
                    setCurrentCameraId(id);
                    Log.i(TAG, "front to back, CurrentCameraId is " + currentCameraId);
                    openCamera(false);
                    break;
                }

                if (getCameraCharacteristicsById(id).get(CameraCharacteristics.LENS_FACING)
                        == CameraCharacteristics.LENS_FACING_FRONT
                        && getCameraCharacteristicsById(currentCameraId)
                        .get(CameraCharacteristics.LENS_FACING)
                        == CameraCharacteristics.LENS_FACING_BACK) {
                    setCurrentCameraId(id);
                    Log.i(TAG, "back to front, CurrentCameraId is " + currentCameraId);
                    openCamera(false);
                    break;
                }
            }
        } catch (IllegalArgumentException illegalArgumentException) {
            Log.e(TAG, "Device Id is unknown, IllegalArgumentException : "
                    + illegalArgumentException);
            throw new MediaCaptureException(illegalArgumentException.getMessage());
        } catch (CameraAccessException cameraAccessException) {
            Log.e(TAG, "Camera disabled by device policy, CameraAccessException : "
                    + cameraAccessException);
            throw new MediaCaptureException(cameraAccessException.getMessage());
        }

        // Runs after the loop whether or not a new camera was opened, and does nothing while
        // orientation is still unset.
        setPreviewRenderRotation(deviceRotation, layoutOrientation, true);
    }

    /**
     * Unlike switchCamera(), it opens with retry enabled and does not reapply preview rotation.
     */
    public void switchCamera(String cameraId) throws MediaCaptureException {
        Log.i(TAG, "switchCamera cameraId " + cameraId);

        if (mCameraManager == null || TextUtils.isEmpty(cameraId)) {
            Log.e(TAG, "cameraManager is null or cameraId is empty.");
            throw new MediaCaptureException("cameraManager is null or cameraId is empty.");
        }
        try {
            closeCamera();
            setCurrentCameraId(cameraId);
            Log.i(TAG, "switch to camera, currentCameraId is " + currentCameraId);
            openCamera(true);
        } catch (IllegalArgumentException illegalArgumentException) {
            Log.e(TAG, "Device Id is unknown, IllegalArgumentException : "
                    + illegalArgumentException);
            throw new MediaCaptureException(illegalArgumentException.getMessage());
        }
    }

    /**
     * Synchronized with openCamera, so one thread cannot close while another is issuing an open
     * request.
     */
    private synchronized void closeCamera() throws MediaCaptureException {
        Log.i(TAG, "closeCamera start.");
        try {
            if (!cameraOpenCloseLock.tryAcquire(CAMERA_LOCK_TIMEOUT, TimeUnit.MILLISECONDS)) {
                Log.e(TAG, "Time out waiting to lock camera opening.");
            }
            if (mVideoCapture != null) {
                mVideoCapture.stopCapture();
            }
            if (mCameraDevice != null) {
                mCameraDevice.close();
                mCameraDevice = null;
            }
            // The thread is stopped only after the device is closed, so quitSafely can still
            // deliver callbacks that are already queued.
            stopBackgroundThread();

            Log.i(TAG, "clear camera status values.");
            isCameraDisconnect = false;
            isCameraOpened = false;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "mCameraDevice close failed.");
            throw new MediaCaptureException(e.getMessage());
        } catch (InterruptedException | IllegalStateException e) {
            Log.w(TAG, "Interrupted while trying to lock camera closing.");
            throw new MediaCaptureException(e.getMessage());
        } finally {
            // The permit is returned even when closing throws; releasecameraOpenCloseLock leaves
            // exactly one permit either way.
            releasecameraOpenCloseLock();
        }

        // Listeners hear about the close only when no exception was thrown above.
        onCloseCameraCallback();
    }

    /**
     * Lazily fetches CameraManager if needed, then wraps CameraAccessException and
     * IllegalArgumentException in MediaCaptureException.
     */
    private CameraCharacteristics getCameraCharacteristicsById(String cameraId)
            throws MediaCaptureException {
        if (mCameraManager == null) {
            mCameraManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
        }
        if (mCameraManager == null) {
            Log.e(TAG, "mCameraManager is null.");
            throw new MediaCaptureException("mCameraManager is null.");
        }

        try {
            // Inside that package, characteristics are fetched from the system on every call and
            // never cached.
            if (MEETIME_PACKAGE_NAME.equals(mContext.getPackageName())){
                Log.i(TAG, "app market version getCameraCharacteristics");
                return mCameraManager.getCameraCharacteristics(cameraId);
            } else {
                CameraCharacteristics characteristics;
                // For other packages, the first lookup of an id queries the system and stores the
                // result; later calls for that id reuse it.
                if (mCharacteristcsMap.get(cameraId) == null) {
                    characteristics = mCameraManager.getCameraCharacteristics(cameraId);
                    mCharacteristcsMap.put(cameraId, characteristics);
                } else {
                    characteristics = mCharacteristcsMap.get(cameraId);
                }
                return characteristics;
            }
        } catch (CameraAccessException e) {
            Log.e(TAG, "CameraAccessException, maybe cameraDevice has been disconnected");
            throw new MediaCaptureException(e.getMessage());
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "IllegalArgumentException");
            throw new MediaCaptureException(e.getMessage());
        }
    }

    /**
     * get sensor orientation
     *
     * @return sensor orientation.
     */
    private Integer getSensorOrientation() {
        Integer rotation = INVALID_ROTATION;
        try {
            if (getCameraCharacteristics() != null) {
                rotation = getCameraCharacteristics().get(
                        CameraCharacteristics.SENSOR_ORIENTATION);
                rotation = rotation == null ? INVALID_ROTATION : rotation;
                return rotation;
            }
        } catch (MediaCaptureException exception) {
            Log.e(TAG, "getCameraCharacteristics fail.");
        }
        return rotation;
    }

    /**
     * The permission check comes first, so a missing permission throws even when a camera is
     * already open.
     */
    private boolean isCameraReady() throws MediaCaptureException {
        if (mContext.checkSelfPermission(Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "open camera permission denied.");
            throw new MediaCaptureException("open camera permission denied.");
        }

        Log.i(TAG, "openCamera isCameraOpened:" + isCameraOpened
                + " ,isCameraDisconnect:" + isCameraDisconnect);
        if (isCameraOpened && !isCameraDisconnect) {
            // Camera is already open and not disconnected, no need to reopen.
            Log.i(TAG, "mCameraDevice is available, no need to reopen.");
            return false;
        }
        return true;
    }

    /**
     * Each notify helper forwards one event to every registered listener; the opened, disconnect
     * and error events run on the background thread, open and close on the caller's thread.
     */
    private void onCameraDisconnectCallback() {
        mCameraCallbacks.forEach(cameraCallback -> cameraCallback.onCameraDisconnect());
    }

    private void onCameraErrorCallback() {
        mCameraCallbacks.forEach(cameraCallback -> cameraCallback.onCameraError());
    }

    private void onCameraOpenedCallback() {
        mCameraCallbacks.forEach(cameraCallback -> cameraCallback.onCameraOpened());
    }

    private void onCloseCameraCallback() {
        mCameraCallbacks.forEach(cameraCallback -> cameraCallback.onCloseCamera());
    }

    private void onOpenCameraCallback() {
        mCameraCallbacks.forEach(cameraCallback -> cameraCallback.onOpenCamera());
    }

    /**
     * Hands the current id to VideoCapture so it can set up its capture target before the device
     * opens.
     */
    private void prepareCapture() {
        if (mVideoCapture == null) {
            Log.e(TAG, "videoCapture is null.");
            return;
        }
        mVideoCapture.prepareCapture(currentCameraId);
    }

    /**
     * Draining before release leaves the count at exactly 1 whether the permit was held or already
     * free, so a callback and closeCamera both releasing cannot raise it to 2.
     */
    private void releasecameraOpenCloseLock() {
        try {
            cameraOpenCloseLock.drainPermits();
        } finally {
            cameraOpenCloseLock.release();
        }
    }

    /**
     * Only CAMERA_IN_USE is retried; other reasons and attempts past RETRY_OPEN_TIMES are dropped
     * after logging.
     */
    private void retryOpenCamera(int reason) {
        if (reason != CameraAccessException.CAMERA_IN_USE) {
            Log.i(TAG, "retryOpenCamera, not process this reason" + reason);
            return;
        }

        if (retryTimes >= RETRY_OPEN_TIMES) {
            Log.i(TAG, "retryOpenCamera, max retry times");
            return;
        }
        retryTimes++;

        // A fresh single-thread executor per retry; shutdown right after execute lets the queued
        // task finish and then ends the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            try {
                Thread.sleep(RETRY_OPEN_INTERVAL);
                // Skips the retry if another path opened the camera during the delay.
                if (isCameraOpened && !isCameraDisconnect) {
                    Log.i(TAG, "mCameraDevice is available, no need retry to reopen.");
                    return;
                }
                Log.i(TAG, "retry open camera");
                // Retries with retry enabled, so another CAMERA_IN_USE failure schedules the next
                // attempt until retryTimes reaches the limit.
                openCamera(true);
            } catch (InterruptedException | MediaCaptureException exception) {
                Log.i(TAG, "retryOpenCamera exception");
            }
        });
        executor.shutdown();
    }

    /**
     * Front cameras subtract the device rotation from the sensor orientation and back cameras add
     * it, modulo 360: front with sensor 270 and orientation 90 gives (270 - 90 + 360) % 360 = 180,
     * back with sensor 90 and orientation 270 gives (90 + 270) % 360 = 0.
     */
    private void setPreviewRenderRotation(int orientation, int layout, boolean isSwitchCamera)
            throws MediaCaptureException {
        if (orientation < 0 || layout < 0) {
            Log.e(TAG, "orientation or layout is invalid: " + orientation + ", " + layout);
            return;
        }

        int cameraRotation;
        if (isFrontCamera()) {
            cameraRotation = (getCameraRotation() - orientation + ROTATION_360) % ROTATION_360;
        } else {
            cameraRotation = (getCameraRotation() + orientation) % ROTATION_360;
        }

        mPreviewRender.setRotation(cameraRotation, layout, isSwitchCamera);
    }

    /**
     * Creates a new thread on each call; openCamera pairs it with stopBackgroundThread on failure
     * and closeCamera stops it.
     */
    private void startBackgroundThread() {
        mBackgroundThread = new HandlerThread("CameraBackground");
        mBackgroundThread.start();
        mBackgroundHandler = new Handler(mBackgroundThread.getLooper());
    }

    /**
     * quitSafely lets messages that are already due finish; the references are cleared only if the
     * join is not interrupted.
     */
    private void stopBackgroundThread() {
        if (mBackgroundThread != null) {
            mBackgroundThread.quitSafely();
            try {
                mBackgroundThread.join(MAX_THREAD_WAIT_TIME);
                mBackgroundThread = null;
                mBackgroundHandler = null;
            } catch (InterruptedException e) {
                Log.e(TAG, "StopBackgroundThread InterruptedException");
            }
        }
    }
}
