/*
 * Drives a camera2 capture pipeline that turns camera frames into NV21 byte arrays for registered
 * ICaptureCallback listeners and for a PreviewRender. Callers first run prepareCapture with a
 * camera id. That starts a background HandlerThread and builds a YUV ImageReader at the closest
 * supported size. They then run startPreview with an opened CameraDevice, which creates the
 * request builder, applies settings and opens a session whose repeating request targets the
 * reader. Frame arrival, capture results, session state and queued resize or request updates all
 * run on that one background handler. stopCapture stops the thread, closes the session and
 * releases the reader, then notifies callbacks.
 */
package com.huawei.mediacapture.capture;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.OutputConfiguration;
import android.hardware.camera2.params.SessionConfiguration;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.renderscript.RSIllegalArgumentException;
import android.util.Log;
import android.util.Range;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.huawei.mediacapture.api.ICaptureCallback;
import com.huawei.mediacapture.api.ILocalVideoStatus;
import com.huawei.mediacapture.api.MediaCaptureException;
import com.huawei.mediacapture.camera2.CaptureKey;
import com.huawei.mediacapture.service.MediaCaptureAdapter;
import com.huawei.mediacapture.util.ArgbBuffer;
import com.huawei.mediacapture.util.CommonUtil;
import com.huawei.mediacapture.util.ImageToNV21Util;
import com.huawei.mediacapture.util.Nv21toBitmap;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class VideoCapture {
    private static final int DEFAULT_ARRAY_SIZE = 2;

    /**
     * Reader queue depth; acquireLatestImage drops older frames, and can only do so when the
     * reader holds at least two images.
     */
    private static final int MAX_IMAGES_COUNT = 2;

    /**
     * Message codes for the background handler: 1 resizes the reader and rebuilds the session, 2
     * replaces the repeating request, and 3 resizes the reader without touching the session.
     */
    private static final int MSG_UPDATE_IMAGEREADER = 1;

    private static final int MSG_UPDATE_CAPTURE = 2;

    private static final int MSG_UPDATE_IMAGEREADER_EX = 3;

    /**
     * Byte values written to the vendor flag keys of CaptureKey by setHwFlag and setCameraKitFlag.
     */
    private static final int HUAWEI_CAMERA_FLAG_DISABLE = 0;

    private static final int HUAWEI_CAMERA_FLAG_ENABLE = 1;

    /**
     * Upper bound in milliseconds that stopBackgroundThread waits for the handler thread to end.
     */
    private static final long MAX_THREAD_WAIT_TIME = 3000L;

    /**
     * Default frame-rate range; FPS_MAX is also the threshold in setupCommonCapture below which
     * the preview intent with an explicit range is used.
     */
    private static final int FPS_MIN = 30;

    private static final int FPS_MAX = 30;

    /**
     * Value written to a platform-specific CaptureKey flag when CommonUtil.isQLahainaPlatform is
     * true.
     */
    private static final Byte ENABLE_MEE_TIME_FLAG = 1;

    private static final String TAG = "Media_capture:" + VideoCapture.class.getSimpleName();

    /**
     * Null before prepareCapture and after a completed stopBackgroundThread; while null, the
     * public update methods throw.
     */
    private Handler mBackgroundHandler;

    private HandlerThread mBackgroundThread;

    /**
     * Set by prepareCapture; used to query supported sizes and to pick the request template in
     * startPreview.
     */
    private String mCurrentCameraId;

    private CameraDevice mCameraDevice;

    /**
     * Created in startPreview; it collects the reader target and settings and is built into the
     * session parameters and the repeating request.
     */
    private CaptureRequest.Builder mPreviewBuilder;

    private CaptureImageListener mPreviewImageAvailable;

    private ImageReader mPreviewImageReader = null;

    private CameraCaptureSession mCaptureSession;

    private PreviewRender mPreviewRender;

    private ILocalVideoStatus mVideoStatusListener;

    private Nv21toBitmap mNv21ToBitmap;

    /**
     * Size actually used by the reader, after matching against the sizes the camera supports.
     */
    private int mCaptureWidth;

    private int mCaptureHeight;

    /**
     * Size asked for through setCaptureSize; it only becomes a real size when a reader is next
     * created.
     */
    private int mExpectCaptureWidth;

    private int mExpectCaptureHeight;

    /**
     * Range written to CONTROL_AE_TARGET_FPS_RANGE; setFrameRate replaces it and the builder setup
     * reads it again each time.
     */
    private int fpsMin = FPS_MIN;

    private int fpsMax = FPS_MAX;

    /**
     * Copy-on-write set, so callbacks can be added or removed from another thread while the
     * background thread iterates it; each callback is stored once.
     */
    private Set<ICaptureCallback> mCaptureCallbacks = new CopyOnWriteArraySet<>();

    /**
     * When true, frames go only to callbacks and PreviewRender does not draw them.
     */
    private boolean isExternalEgl;

    /**
     * PreviewRender receives the real capture size and, unless external EGL drawing is set, every
     * converted frame.
     */
    public VideoCapture(PreviewRender previewRender) {
        mPreviewRender = previewRender;
    }

    /**
     * Attached to the repeating request in doUpdateCapture; each completed result is forwarded to
     * every registered callback on the background thread.
     */
    private CameraCaptureSession.CaptureCallback mCaptureCallback = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request,
            TotalCaptureResult result) {
            mCaptureCallbacks.forEach(callback -> callback.onCaptureCompleted(result));
        }
    };

    /**
     * Closes any earlier reader first. The new reader's size comes from the expected size mapped
     * to a supported one. Its listener runs on mBackgroundHandler, so the thread has to be started
     * before this runs.
     */
    private void prepareImageReader() {
        if (mPreviewImageReader != null) {
            Log.e(TAG, "previewImageReader already created");
            mPreviewImageReader.close();
            mPreviewImageReader = null;
        }
        updateCaptureSize(mExpectCaptureWidth, mExpectCaptureHeight);
        // A new listener starts with no nv21 buffer; the buffer is allocated on the first frame.
        mPreviewImageAvailable = new CaptureImageListener();
        mPreviewImageReader = ImageReader.newInstance(mCaptureWidth, mCaptureHeight,
            ImageFormat.YUV_420_888, MAX_IMAGES_COUNT);
        if (mPreviewImageReader != null) {
            mPreviewImageReader.setOnImageAvailableListener(mPreviewImageAvailable, mBackgroundHandler);
        } else {
            Log.e(TAG, "ImageReader create failed");
        }
    }

    /**
     * Returns null when MediaCaptureAdapter or its context is not set; callers then fall back
     * instead of querying the camera service.
     */
    private Context getApplicationContext() {
        if (MediaCaptureAdapter.getInstance() == null || MediaCaptureAdapter.getInstance().getContext() == null) {
            Log.e(TAG, "MediaCaptureAdapter has not been initialized.");
            return null;
        }
        return MediaCaptureAdapter.getInstance().getContext().getApplicationContext();
    }

    // Smallest supported size that covers the requested one, otherwise the largest supported size.
    private Size getClosestCaptureSize(int width, int height) {
        // Without a context the requested size is used unchanged.
        if (getApplicationContext() == null) {
            Log.e(TAG, "getClosestCaptureSize context or MediaCaptureAdapter is null");
            return new Size(width, height);
        }
        Size[] sizes = null;
        CameraManager manager = (CameraManager) getApplicationContext().getSystemService(
            Context.CAMERA_SERVICE);
        if (manager != null) {
            try {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(
                    mCurrentCameraId);
                StreamConfigurationMap map = characteristics.get(
                    CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                // Each caught exception leaves sizes null, for example when the camera id is
                // unknown or the map is absent, and the requested size is then returned below.
                sizes = map.getOutputSizes(SurfaceHolder.class);
            } catch (CameraAccessException e) {
                Log.e(TAG, "getClosestCaptureSize CameraAccessException");
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "getClosestCaptureSize IllegalArgumentException");
            } catch (NullPointerException e) {
                Log.e(TAG, "getClosestCaptureSize NullPointerException");
            }
        }
        if (sizes == null) {
            Log.e(TAG, "getClosestCaptureSize get supported size fail");
            return new Size(width, height);
        }

        // Sorts ascending by width, then height, so the first match below is the narrowest size
        // that is wide and tall enough. Example: supported 640x480, 1280x720 and 1920x1080 with a
        // request of 1000x700 skip 640x480 and return 1280x720. A request of 4000x3000 matches
        // none and gets 1920x1080, the last entry after sorting.
        Arrays.sort(sizes, new Comparator<Size>() {
            @Override
            public int compare(Size lhs, Size rhs) {
                int widthComparison = lhs.getWidth() - rhs.getWidth();
                return widthComparison == 0 ? lhs.getHeight() - rhs.getHeight() : widthComparison;
            }
        });
        for (Size size : sizes) {
            if (size.getHeight() < height || size.getWidth() < width) {
                continue;
            }
            return size;
        }
        return sizes[sizes.length - 1];
    }

    /**
     * Maps the expected size to a supported one and pushes it to mCaptureWidth/mCaptureHeight,
     * ArgbBuffer and PreviewRender. This way all three agree on the frame size before the reader
     * is made.
     */
    private void updateCaptureSize(int expectWidth, int expectHeight) {
        Size realSize = getClosestCaptureSize(expectWidth, expectHeight);
        Log.i(TAG, "updateCaptureSize realSize:" + realSize.getWidth() + " X " +
            realSize.getHeight());
        setRealCaptureSize(realSize.getWidth(), realSize.getHeight());

        mPreviewRender.setCaptureSize(realSize.getWidth(), realSize.getHeight());
    }

    /**
     * Runs on the background thread. It swaps the reader for one at the new size but keeps the
     * same image listener, whose nv21 buffer is reallocated on the first frame of the new size.
     */
    private void processImageReader(int width, int height) {
        // The listener is detached first so no frame callback fires on the reader being closed.
        mPreviewImageReader.setOnImageAvailableListener(null, null);
        try {
            releaseImageReader();
        } catch (MediaCaptureException e) {
            Log.e(TAG, "releaseImageReader fail.");
        }
        // Records the new size as the expected one, so a later prepareCapture keeps it.
        setCaptureSize(width, height);
        updateCaptureSize(width, height);
        mPreviewImageReader = ImageReader.newInstance(mCaptureWidth, mCaptureHeight,
            ImageFormat.YUV_420_888, MAX_IMAGES_COUNT);
        mPreviewImageReader.setOnImageAvailableListener(mPreviewImageAvailable, mBackgroundHandler);
    }

    /**
     * Needs the reader, builder and device to exist; otherwise it logs and returns without opening
     * a session.
     */
    private void createCaptureSession() {
        if (mPreviewImageReader == null) {
            Log.e(TAG, "createCaptureSession mPreviewImageReader is null");
            return;
        }
        if (mPreviewBuilder == null) {
            Log.e(TAG, "createCaptureSession mPreviewBuilder is null");
            return;
        }
        if (mCameraDevice == null) {
            Log.e(TAG, "createCaptureSession mCameraDevice is null");
            return;
        }

        Surface surface = mPreviewImageReader.getSurface();

        try {
            // The reader surface must be a target of every request sent to this session;
            // doUpdateImageReader removes the old surface before the reader is replaced.
            mPreviewBuilder.addTarget(surface);

            List<OutputConfiguration> outputConfigurations = Collections.singletonList(
                new OutputConfiguration(OutputConfiguration.SURFACE_GROUP_ID_NONE, surface));
            SessionConfiguration sessionConfig = new SessionConfiguration(
                SessionConfiguration.SESSION_REGULAR, outputConfigurations,
                runnable -> {
                    if (mBackgroundHandler != null) {
                        mBackgroundHandler.post(runnable);
                    }
                },
                new CameraCaptureSession.StateCallback() {
                    @Override
                    public void onConfigureFailed(CameraCaptureSession session) {
                        Log.e(TAG, "CameraAccessException, maybe cameraDevice has been disconnected");
                    }

                    @Override
                    public void onConfigured(CameraCaptureSession session) {
                        // The repeating request starts only here, once the session is configured.
                        mCaptureSession = session;
                        doUpdateCapture(mPreviewBuilder);
                    }
                });
            // Settings are applied before the build below, so the session parameters carry the
            // same mode, fps range and flags as the repeating request.
            setUpCaptureRequestBuilder();

            sessionConfig.setSessionParameters(mPreviewBuilder.build());

            mCameraDevice.createCaptureSession(sessionConfig);
        } catch (CameraAccessException e) {
            Log.e(TAG, "CameraAccessException, maybe cameraDevice has been disconnected");
        } catch (IllegalStateException e) {
            Log.e(TAG, "createCaptureSession IllegalStateException." + e.getMessage());
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "createCaptureSession IllegalArgumentException." + e.getMessage());
        }
    }

    /**
     * Closing also invalidates the reader surface; an IllegalStateException is rethrown as
     * MediaCaptureException and the field stays set.
     */
    private void releaseImageReader() throws MediaCaptureException {
        Log.i(TAG, "release ImageReader");
        try {
            if (mPreviewImageReader != null) {
                mPreviewImageReader.close();
                mPreviewImageReader = null;
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, "release previewImageReader");
            throw new MediaCaptureException(e.getMessage());
        }
    }

    /**
     * Closes the reader, then tells each callback that capture is released.
     */
    private void releaseCapture() throws MediaCaptureException {
        Log.i(TAG, "release capture");
        releaseImageReader();
        mCaptureCallbacks.forEach(ICaptureCallback::onCaptureReleased);
    }

    /**
     * Returns true only when CommonUtil reports support and the builder accepts the key; a false
     * result makes setUpCaptureRequestBuilder fall back to the common setup. Assumes
     * mPreviewBuilder is non-null.
     */
    private boolean setCameraKitFlag(int flag) {
        if (!CommonUtil.isSupportCameraKitFlag()) {
            return false;
        }
        try {
            mPreviewBuilder.set(CaptureKey.HUAWEI_CAMERA_KIT_FLAG, (byte) flag);
            return true;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "HUAWEI_CAMERA_KIT_FLAG IllegalArgumentException.");
            return false;
        }
    }

    /**
     * Chooses settings by platform. When CommonUtil.isMtkPlatform is true it uses the common
     * setup. When CommonUtil.isHisiPlatform is true it uses the fps-range setup only if the kit
     * flag could be set. Any other platform gets the fps-range setup.
     */
    private void setUpCaptureRequestBuilder() {
        if (mPreviewBuilder == null) {
            Log.e(TAG, "setUpCaptureRequestBuilder setUpCaptureRequestBuilder is null.");
            return;
        }
        try {
            mPreviewBuilder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
            mPreviewBuilder.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON);
            mPreviewBuilder.set(CaptureRequest.CONTROL_AWB_MODE, CameraMetadata.CONTROL_AWB_MODE_AUTO);
            if (CommonUtil.isQLahainaPlatform()) {
                mPreviewBuilder.set(CaptureKey.HUAWEI_MEE_TIME_FLAG, ENABLE_MEE_TIME_FLAG);
            }

            if (CommonUtil.isMtkPlatform()) {
                Log.i(TAG, "isMtkPlatform, setupCommonCapture.");
                setupCommonCapture();
            } else if (CommonUtil.isHisiPlatform()) {
                if (setCameraKitFlag(HUAWEI_CAMERA_FLAG_ENABLE)) {
                    setupHwCameraCapture();
                } else {
                    setupCommonCapture();
                }
            } else {
                setupHwCameraCapture();
            }

            // Callbacks see the builder after the defaults, so their changes win; whatever they
            // set becomes part of the session parameters and the first repeating request.
            mCaptureCallbacks.forEach(callback -> {
                callback.onPreviewAvailable(mPreviewBuilder);
            });
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "onPreviewAvailable IllegalArgumentException.");
        }

        // Runs even when a setting threw, so the status listener still hears the current size and
        // rate.
        updateLocalVideoStatus();
    }

    /**
     * Example: after setFrameRate leaves 15-15, the preview intent and the range [15, 15] are set
     * and the vendor flag is cleared. With fpsMax 30 or more, the record intent is used, no range
     * is set and the flag is enabled.
     */
    private void setupCommonCapture() {
        if (fpsMax < FPS_MAX) {
            mPreviewBuilder.set(CaptureRequest.CONTROL_CAPTURE_INTENT,
                CaptureRequest.CONTROL_CAPTURE_INTENT_PREVIEW);
            mPreviewBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, new Range<>(fpsMin, fpsMax));
            setHwFlag(HUAWEI_CAMERA_FLAG_DISABLE);
        } else {
            mPreviewBuilder.set(CaptureRequest.CONTROL_CAPTURE_INTENT,
                CaptureRequest.CONTROL_CAPTURE_INTENT_VIDEO_RECORD);
            setHwFlag(HUAWEI_CAMERA_FLAG_ENABLE);
        }
    }

    /**
     * Clears the manual frame duration and sets the stored fps range, then enables both vendor
     * flags.
     */
    private void setupHwCameraCapture() {
        mPreviewBuilder.set(CaptureRequest.SENSOR_FRAME_DURATION, 0L);
        mPreviewBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, new Range<Integer>(
            fpsMin, fpsMax));
        setHwFlag(HUAWEI_CAMERA_FLAG_ENABLE);
        setCameraKitFlag(HUAWEI_CAMERA_FLAG_ENABLE);
    }

    /**
     * Runs on the background handler; converts the newest frame to NV21 and hands it to callbacks
     * and, unless drawing is external, to PreviewRender.
     */
    private class CaptureImageListener implements ImageReader.OnImageAvailableListener {
        private Image mImage;
        /**
         * mWidth and mWeight hold the frame size that nv21 was allocated for.
         */
        private int mWidth;
        private int mWeight;
        private byte[] nv21;

        /**
         * The same nv21 array goes to the converter and to every callback on each frame, and is
         * reallocated only on a size change. If conversion fails, the frame is dropped with no
         * callbacks.
         */
        private void processImage(Image image, int width, int height) {
            if (ImageToNV21Util.getNv21DataFromImage(image, width, height, nv21)) {
                mCaptureCallbacks.forEach(callback -> callback.onImageAvailable(nv21, width, height));
                if (!isExternalEgl) {
                    mPreviewRender.renderYuvData(nv21, width, height);
                }
            } else {
                Log.e(TAG, "processImage getNv21DataFromImage failed.");
            }
        }

        @Override
        public void onImageAvailable(ImageReader reader) {
            try {
                // Takes the newest image and discards older queued ones; null means no new image
                // yet.
                mImage = reader.acquireLatestImage();
                if (mImage == null) {
                    return;
                }

                int width = mImage.getWidth();
                int height = mImage.getHeight();
                if (nv21 == null || mWidth != width || mWeight != height) {
                    Log.i(TAG, "Image size changed, need to init the nv21 array again. New width is "
                        + width + ", height is " + height + ", isExternalEgl " + isExternalEgl);
                    // NV21 takes 12 bits per pixel: a full Y plane plus interleaved V and U at
                    // quarter size. Example: 1280x720 gives 921600 + 460800 = 1382400 bytes.
                    nv21 = new byte[width * height * 3 / 2];
                    mWidth = width;
                    mWeight = height;
                }
                processImage(mImage, width, height);
            } catch (IllegalStateException e) {
                Log.e(TAG, "Drop the frame because of timeout." + e.getMessage());
            } catch (RSIllegalArgumentException e) {
                Log.e(TAG, "Invalid frame size. discard this frame." + e.getMessage());
            } finally {
                // The image is closed on every path; otherwise the two reader slots fill and no
                // further frames arrive.
                if (mImage != null) {
                    mImage.close();
                }
            }
        }
    }

    /**
     * Creates a fresh thread and handler. The public update methods post work here, so that work
     * runs in the order queued and never overlaps frame handling.
     */
    private void startBackgroundThread() {
        Log.i(TAG, "startBackgroundThread");
        mBackgroundThread = new HandlerThread("VideoCaptureBackground");
        mBackgroundThread.start();

        mBackgroundHandler = new Handler(mBackgroundThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_UPDATE_IMAGEREADER:
                        try {
                            doUpdateImageReader(msg.arg1, msg.arg2);
                        } catch (MediaCaptureException e) {
                            Log.e(TAG, "doUpdateImageReader fail");
                        }
                        break;
                    case MSG_UPDATE_CAPTURE:
                        doUpdateCapture((CaptureRequest.Builder) msg.obj);
                        break;
                    case MSG_UPDATE_IMAGEREADER_EX:
                        try {
                            doUpdateImageReaderEx(msg.arg1, msg.arg2);
                        } catch (MediaCaptureException e) {
                            Log.e(TAG, "doUpdateImageReader fail");
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void stopBackgroundThread() {
        if (mBackgroundThread != null) {
            // quitSafely lets messages that are already due run before the looper stops. join
            // waits at most MAX_THREAD_WAIT_TIME, and the fields are cleared after it returns; if
            // the wait is interrupted they are left as they are.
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

    /**
     * Replaces the session's repeating request with one built from the given builder; without a
     * session it does nothing. It is used from onConfigured and for MSG_UPDATE_CAPTURE.
     */
    private void doUpdateCapture(CaptureRequest.Builder previewBuilder) {
        if (previewBuilder == null) {
            Log.e(TAG, "CaptureRequest.Builder is null.");
            return;
        }

        if (mCaptureSession != null) {
            try {
                mCaptureSession.setRepeatingRequest(previewBuilder.build(), mCaptureCallback,
                    mBackgroundHandler);
            } catch (CameraAccessException e) {
                Log.e(TAG, "doUpdateCapture CameraAccessException, maybe cameraDevice has been disconnected");
            } catch (IllegalStateException e) {
                Log.e(TAG, "IllegalStateException, Session has been closed; further changes are illegal.");
            }  catch (IllegalArgumentException e) {
                Log.e(TAG, "IllegalArgumentException, e " + e.getMessage());
            }
        }
    }

    /**
     * Full resize: closes the session and removes the old surface from the builder while that
     * reader still exists. It then creates the new reader and opens a new session, which adds the
     * new surface and restarts the repeating request.
     */
    private void doUpdateImageReader(int width, int height) throws MediaCaptureException {
        if (mPreviewImageReader == null) {
            Log.e(TAG, "doUpdateImageReader mPreviewImageReader is null.");
            throw new MediaCaptureException("doUpdateImageReader previewImageReader is null.");
        }

        if (mPreviewBuilder == null) {
            Log.e(TAG, "doUpdateImageReader mPreviewBuilder is null.");
            throw new MediaCaptureException("doUpdateImageReader previewBuilder is null.");
        }

        closeCaptureSession();
        mPreviewBuilder.removeTarget(mPreviewImageReader.getSurface());

        processImageReader(width, height);

        createCaptureSession();

    }

    /**
     * Light resize: replaces only the reader and notifies callbacks through onUpdateImageReader;
     * the session and the builder targets are left as they are.
     */
    private void doUpdateImageReaderEx(int width, int height) throws MediaCaptureException {
        if (mPreviewImageReader == null) {
            Log.e(TAG, "doUpdateImageReaderEx mPreviewImageReader is null.");
            throw new MediaCaptureException("doUpdateImageReaderEx previewImageReader is null.");
        }

        processImageReader(width, height);
        mCaptureCallbacks.forEach(callback -> callback.onUpdateImageReader());
    }

    /**
     * Writes the vendor flag only while setHwCameraFlag has not turned it off; a rejected key is
     * logged and ignored.
     */
    private void setHwFlag(int flag) {
        if (!isHwCameraFlagEnable) {
            Log.d(TAG, "HwCameraFlag disable, ignore.");
            return;
        }

        if (mPreviewBuilder == null) {
            Log.e(TAG, "setHwFlag mPreviewBuilder is null.");
            return;
        }

        try {
            mPreviewBuilder.set(CaptureKey.HUAWEI_CAMERA_FLAG, (byte) flag);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "HUAWEI_CAMERA_FLAG IllegalArgumentException.");
        }
    }

    /**
     * ArgbBuffer is sized here so it matches the reader's frames.
     */
    private void setRealCaptureSize(int realWidth, int realHeight) {
        mCaptureWidth = realWidth;
        mCaptureHeight = realHeight;

        ArgbBuffer.init(realWidth, realHeight);
    }

    public int getMaxFrameRate() {
        return fpsMax;
    }

    public int getMinFrameRate() {
        return fpsMin;
    }

    public int getCaptureWidth() {
        return mCaptureWidth;
    }

    public int getCaptureHeight() {
        return mCaptureHeight;
    }

    public CaptureRequest.Builder getPreviewBuilder() {
        return mPreviewBuilder;
    }

    public ImageReader getPreviewImageReader() {
        return mPreviewImageReader;
    }

    public CameraCaptureSession getCaptureSession() {
        return mCaptureSession;
    }

    public void registerCaptureCallback(ICaptureCallback callback) {
        mCaptureCallbacks.add(callback);
    }

    public void removeCaptureCallback(ICaptureCallback callback) {
        mCaptureCallbacks.remove(callback);
    }

    /**
     * Reports the real capture size, and fpsMax as the frame rate.
     */
    public ILocalVideoStatus.LocalVideoStatus getVideoStatus() {
        ILocalVideoStatus.LocalVideoStatus localVideoStatus =
            new ILocalVideoStatus.LocalVideoStatus();

        localVideoStatus.width = mCaptureWidth;
        localVideoStatus.height = mCaptureHeight;
        localVideoStatus.frameRate = fpsMax;

        return localVideoStatus;
    }

    public void updateLocalVideoStatus() {
        ILocalVideoStatus.LocalVideoStatus videoStatus = getVideoStatus();
        if (mVideoStatusListener != null && videoStatus != null) {
            mVideoStatusListener.onLocalVideoStatusChange(videoStatus);
        }
    }

    public void setLocalVideoStatusListener(ILocalVideoStatus listener) {
        mVideoStatusListener = listener;
    }

    /**
     * Must run before startPreview. It restarts the background thread, then builds the reader,
     * whose listener binds to the new handler, so this order is required.
     */
    public void prepareCapture(String cameraId) {
        Log.i(TAG, "prepareCapture start.");
        mCurrentCameraId = cameraId;
        stopBackgroundThread();
        startBackgroundThread();
        prepareImageReader();
        Context context = getApplicationContext();
        if (context != null) {
            mNv21ToBitmap = new Nv21toBitmap(context);
        } else {
            Log.e(TAG, "applicationContext is null.");
        }
    }

    /**
     * Replaces any existing session with a new one for the given device. A virtual camera gets
     * TEMPLATE_PREVIEW as its base request and others get TEMPLATE_RECORD. Without a prior
     * prepareCapture there is no reader, and no session is opened.
     */
    public void startPreview(CameraDevice cameraDevice) {
        mCameraDevice = cameraDevice;

        if (mCameraDevice == null) {
            Log.e(TAG, "mCameraDevice is null.");
            return;
        }
        try {
            closeCaptureSession();
            if (CommonUtil.isVirtualCamera(mCurrentCameraId)) {
                Log.i(TAG, "startPreview createCaptureRequest TEMPLATE_PREVIEW.");
                mPreviewBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            } else {
                Log.i(TAG, "startPreview createCaptureRequest TEMPLATE_RECORD.");
                mPreviewBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
            }
            createCaptureSession();
        } catch (CameraAccessException e) {
            Log.e(TAG, "startPreview cameraAccessException, maybe cameraDevice has been disconnected");
        } catch (MediaCaptureException e) {
            Log.e(TAG, "startPreview mediaCaptureException of startCapture.");
        }
    }

    /**
     * Does nothing when no session exists; if close throws, the field keeps the old session and
     * the error is rethrown as MediaCaptureException.
     */
    public void closeCaptureSession() throws MediaCaptureException {
        Log.i(TAG, "close capture session.");
        try {
            if (mCaptureSession != null) {
                mCaptureSession.close();
                mCaptureSession = null;
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, "closeCaptureSession IllegalStateException.");
            throw new MediaCaptureException(e.getMessage());
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "closeCaptureSession IllegalArgumentException.");
            throw new MediaCaptureException(e.getMessage());
        }
        Log.i(TAG, "after close capture session");
    }

    /**
     * Stops the background thread before closing the session and releasing the reader; once the
     * handler has been cleared, the update methods throw until prepareCapture runs again.
     */
    public void stopCapture() throws MediaCaptureException {
        Log.i(TAG, "stop capture.");
        stopBackgroundThread();
        closeCaptureSession();
        releaseCapture();
        Log.i(TAG, "after stop capture");
    }

    /**
     * Queues a full resize on the background thread, passing the size as arg1 and arg2; throws if
     * prepareCapture has not started the thread.
     */
    public void updateImageReader(int width, int height) throws MediaCaptureException {
        if (mBackgroundHandler == null) {
            Log.e(TAG, "updateImageReader backgroundHandler is null");
            throw new MediaCaptureException("updateImageReader backgroundHandler is null");
        }
        Log.i(TAG, "updateImageReader:" + width + "x" + height);
        mBackgroundHandler.sendMessage(mBackgroundHandler.obtainMessage(MSG_UPDATE_IMAGEREADER,
            width, height));
    }

    /**
     * Queues a reader-only resize; it has the same precondition as updateImageReader.
     */
    public void updateImageReaderEx(int width, int height) throws MediaCaptureException {
        if (mBackgroundHandler == null) {
            Log.e(TAG, "updateImageReaderEx backgroundHandler is null");
            throw new MediaCaptureException("updateImageReaderEx backgroundHandler is null");
        }
        Log.i(TAG, "updateImageReaderEx:" + width + "x" + height);
        mBackgroundHandler.sendMessage(mBackgroundHandler.obtainMessage(MSG_UPDATE_IMAGEREADER_EX, width, height));
    }

    /**
     * Queues the builder as the new repeating request. mPreviewBuilder itself is not replaced, so
     * a later session rebuild uses the stored builder.
     */
    public void updateCaptureRequest(CaptureRequest.Builder captureRequestBuilder) throws MediaCaptureException {
        if (captureRequestBuilder == null) {
            Log.e(TAG, "updateCaptureRequest CaptureRequest.Builder is null.");
            throw new MediaCaptureException("updateCaptureRequest CaptureRequest.Builder is null.");
        }

        if (mBackgroundHandler == null) {
            Log.e(TAG, "backgroundHandler is null.");
            throw new MediaCaptureException("backgroundHandler is null.");
        }

        mBackgroundHandler.sendMessage(mBackgroundHandler.obtainMessage(MSG_UPDATE_CAPTURE, captureRequestBuilder));
    }

    /**
     * Only records the size; it takes effect when the next reader is created.
     */
    public void setCaptureSize(int captureWidth, int captureHeight) {
        mExpectCaptureWidth = captureWidth;
        mExpectCaptureHeight = captureHeight;
    }

    /**
     * Picks the narrowest range that contains targetFps; on equal width the later range wins, and
     * if none contains it the first range is used. Example: target 30 with [15,30], [30,30] and
     * [7,30] gives widths 15, 0 and 23, so 30-30 is chosen. The result applies at the next builder
     * setup.
     */
    public void setFrameRate(int targetFps, Range<Integer>[] ranges) {
        if (ranges != null) {
            int targetIndex = 0;
            int minDifference = Integer.MAX_VALUE;
            int tempDifference;

            for (int index = 0; index < ranges.length; index++) {
                if (targetFps <= ranges[index].getUpper() && targetFps >= ranges[index].getLower()) {
                    tempDifference = ranges[index].getUpper() - ranges[index].getLower();
                    if (tempDifference <= minDifference) {
                        minDifference = tempDifference;
                        targetIndex = index;
                    }
                }
            }

            fpsMin = ranges[targetIndex].getLower();
            fpsMax = ranges[targetIndex].getUpper();
            Log.i(TAG, "setFrameRate: " + fpsMin + " - " + fpsMax + ", target: " + targetFps +
                ", ranges:" + Arrays.toString(ranges));
        } else {
            // Without ranges the target is used for both ends, so 24 gives 24-24.
            Log.w(TAG, "ranges is null, use the target fps. If not support, use nearly value by camera behavior.");
            fpsMin = targetFps;
            fpsMax = targetFps;
        }
    }

    /**
     * Gates setHwFlag; defaults to enabled.
     */
    private boolean isHwCameraFlagEnable = true;

    public void setHwCameraFlag(boolean isEnabled) {
        Log.i(TAG, "setHwCameraFlag " + isEnabled);
        isHwCameraFlagEnable = isEnabled;
    }

    /**
     * The image listener reads this flag on the background thread for every frame.
     */
    public synchronized void setExternalEglDraw(boolean isExternal) {
        Log.i(TAG, "setExternalEglDraw " + isExternal);
        isExternalEgl = isExternal;
    }
}
