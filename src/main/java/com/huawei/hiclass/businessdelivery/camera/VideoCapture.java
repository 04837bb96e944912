/*
 * Drives one camera2 preview stream that delivers YUV_420_888 frames to a CaptureImageListener.
 * Callers set the listener, the preview size and the frame rate first. prepareCapture then starts
 * the background handler thread and builds the ImageReader. startPreview takes an opened
 * CameraDevice, builds a preview request and asks for a session whose only output is the reader's
 * surface. When the session is configured, the request repeats on the background handler, and
 * frames reach frameListener on that thread. stopCapture stops the thread, closes the session and
 * closes the reader; settings changed after startPreview only apply at the next startPreview.
 */
package com.huawei.hiclass.businessdelivery.camera;

import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.OutputConfiguration;
import android.hardware.camera2.params.SessionConfiguration;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Range;
import android.view.Surface;

import com.huawei.hiclass.businessdelivery.media.common.MediaCaptureException;
import com.huawei.hiclass.common.utils.Logger;

import java.util.Collections;
import java.util.concurrent.Executor;

/**
 * Video capture
 */
public class VideoCapture {
    //capture image callback
    private CaptureImageListener frameListener;

    //camera2 相关变量
    //常规子线程
    private Handler backgroundHandler;
    /**
     * Owns the looper behind backgroundHandler, which carries reader callbacks, session state
     * callbacks and the repeating request's callbacks.
     */
    private HandlerThread backgroundThread;
    //camera 相关
    private CameraDevice cameraDevice;
    //捕获参数Builder，本地预览的时候创建
    private CaptureRequest.Builder previewBuilder;
    //本地预览图像保存的Reader
    private ImageReader previewImageReader = null;

    /**
     * Set by onConfigured on the background thread and cleared by closeCaptureSession; it stays
     * null until a session has been configured.
     */
    private CameraCaptureSession captureSession;

    /**
     * Zero until setPreviewSize runs; it is read only in createPreviewReader, so the size must be
     * set before prepareCapture.
     */
    private int previewWidth;
    private int previewHeight;

    //默认帧率30
    private int minFps = 30;
    /**
     * The default range is 30-30. setFrameRate replaces both bounds, and maxFps also selects the
     * capture intent and flag in setUpCaptureRequest.
     */
    private int maxFps = 30;

    //采集完成回调，无需处理
    private CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
        // Passed to setRepeatingRequest only because the call needs a callback; results are
        // ignored.
        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {}
    };

    /**
     * createCaptureSession hands this callback to SessionConfiguration, and its methods run
     * through createHandlerExecutor, so on the background thread.
     */
    private CameraCaptureSession.StateCallback createSessionStateCallback() {
        return new CameraCaptureSession.StateCallback() {
            @Override
            public void onConfigured(CameraCaptureSession session) {
                // Stored before the request is sent, so closeCaptureSession can still close the
                // session if setRepeatingRequest throws.
                captureSession = session;
                try {
                    //持续下发预览请求
                    captureSession.setRepeatingRequest(
                            previewBuilder.build(),
                            captureCallback,
                            backgroundHandler);
                } catch (CameraAccessException e) {
                    // Failures are only logged, so no frames arrive while captureSession stays
                    // set.
                    Logger.error("VideoCapture", "setRepeatingRequest CameraAccessException.");
                } catch (IllegalStateException e) {
                    Logger.error("VideoCapture", "setRepeatingRequest Exception");
                }
            }

            @Override
            public void onConfigureFailed(CameraCaptureSession session) {
                Logger.error("VideoCapture", "onConfigureFailed, maybe cameraDevice has been disconnected");
            }
        };
    }

    /**
     * Adapts backgroundHandler to the Executor that SessionConfiguration requires. The handler is
     * read on each execute, not when the executor is made, so after stopBackgroundThread nulls it,
     * commands are dropped instead of posted.
     */
    private Executor createHandlerExecutor() {
        return command -> {
            Handler handler = backgroundHandler;
            if (handler != null) {
                handler.post(command);
            }
        };
    }

    //创建camera2 API中创建ImageReader
    private void createPreviewReader() {
        //保护逻辑应该不会走到
        if (null != previewImageReader) {
            Logger.error("VideoCapture", "previewImageReader already created");
            // Closing the old reader before replacing it keeps at most one reader alive per
            // VideoCapture.
            previewImageReader.close();
            previewImageReader = null;
        }
        //图像格式为YUV_420_888（35），最多缓存2帧图像
        previewImageReader = ImageReader.newInstance(previewWidth, previewHeight, ImageFormat.YUV_420_888,
                2);
        // Frames go to frameListener on backgroundHandler, so the thread must already be running,
        // as prepareCapture ensures by starting it first.
        previewImageReader.setOnImageAvailableListener(frameListener, backgroundHandler);
    }

    /**
     * Releases only the reader and the listener state; stopCapture handles the session and the
     * thread separately.
     */
    private void releaseCapture() throws MediaCaptureException {
        Logger.debug("VideoCapture", "release capture");
        releaseImageReader();
    }

    /**
     * After the reader is closed, frameListener.reset is called. An IllegalStateException from
     * either step is rethrown as MediaCaptureException.
     */
    private void releaseImageReader() throws MediaCaptureException {
        Logger.debug("VideoCapture", "release ImageReader");
        try {
            if (null != previewImageReader) {
                previewImageReader.close();
                previewImageReader = null;
            }
            if (null != frameListener) {
                frameListener.reset();
            }
        } catch (IllegalStateException e) {
            Logger.error("VideoCapture", "release previewImageReader");
            throw new MediaCaptureException(e.getMessage());
        }
    }

    //设置预览相关参数
    private void setUpCaptureRequest() {
        // previewBuilder exists only after startPreview has created it.
        if (null == previewBuilder) {
            Logger.error("VideoCapture", "setUpCaptureRequestBuilder setUpCaptureRequestBuilder is null.");
            return;
        }
        try {
            // 自动调整白平衡自动调整曝光
            previewBuilder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
            previewBuilder.set(CaptureRequest.CONTROL_AE_MODE, CameraMetadata.CONTROL_AE_MODE_ON);
            previewBuilder.set(CaptureRequest.CONTROL_AWB_MODE, CameraMetadata.CONTROL_AWB_MODE_AUTO);

            // 设置捕获帧率
            previewBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, new Range<>(minFps, maxFps));

            // With setFrameRate choosing 15-30, maxFps stays 30, so the video-record intent and
            // flag 1 are used. Only a range whose upper bound is below 30, such as 7-15, gives the
            // preview intent and flag 0.
            if (maxFps < 30) {
                previewBuilder.set(CaptureRequest.CONTROL_CAPTURE_INTENT, CaptureRequest.CONTROL_CAPTURE_INTENT_PREVIEW);
                setHwFlag(0);
            } else {
                previewBuilder.set(CaptureRequest.CONTROL_CAPTURE_INTENT,
                        CaptureRequest.CONTROL_CAPTURE_INTENT_VIDEO_RECORD);
                setHwFlag(1);
            }
        } catch (IllegalArgumentException e) {
            Logger.error("VideoCapture", "onPreviewAvailable IllegalArgumentException.");
        }
    }

    //启动handler线程
    private void startBackgroundThread() {
        // The new handler is bound to this thread's looper; the reader, session and repeating
        // request all run their callbacks on it.
        Logger.info("VideoCapture", "startBackgroundThread");
        backgroundThread = new HandlerThread("VideoCaptureBackground");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    //停止handler线程
    private void stopBackgroundThread() {
        if (backgroundThread != null) {
            // quitSafely lets messages already due finish, and join then waits for the thread to
            // end.
            backgroundThread.quitSafely();
            try {
                backgroundThread.join();
                // The fields are cleared only when the join completes; if it is interrupted, they
                // stay set.
                backgroundThread = null;
                backgroundHandler = null;
            } catch (InterruptedException e) {
                Logger.error("VideoCapture", "StopBackgroundThread InterruptedException");
            }
        }
    }

    /**
     * Does nothing when no session exists, so startPreview can call it before every new session.
     */
    private void closeCaptureSession() throws MediaCaptureException {
        Logger.debug("VideoCapture", "close capture session.");
        try {
            if (null != captureSession) {
                captureSession.close();
                captureSession = null;
            }
        } catch (IllegalStateException e) {
            Logger.error("VideoCapture", "closeCaptureSession IllegalStateException.");
            throw new MediaCaptureException(e.getMessage());
        } catch (IllegalArgumentException e) {
            Logger.error("VideoCapture", "closeCaptureSession IllegalArgumentException.");
            throw new MediaCaptureException(e.getMessage());
        }
        Logger.debug("VideoCapture", "after close capture session");
    }

    //创建camera2 session，将采集的surface添加到这个session中
    private void createCaptureSession() {
        // The three objects come from different calls: the reader from prepareCapture, and the
        // builder and device from startPreview.
        if (null == previewImageReader) {
            Logger.error("VideoCapture", "createCaptureSession mPreviewImageReader is null");
            return;
        }
        if (null == previewBuilder) {
            Logger.error("VideoCapture", "createCaptureSession mPreviewBuilder is null");
            return;
        }
        if (null == cameraDevice) {
            Logger.error("VideoCapture", "createCaptureSession mCameraDevice is null");
            return;
        }
        Surface imageReaderSurface = previewImageReader.getSurface();
        try {
            //设置创建session参数
            previewBuilder.addTarget(imageReaderSurface);
            // A regular session with a single output, the reader surface; state callbacks are
            // delivered on the background thread through the executor.
            SessionConfiguration configuration = new SessionConfiguration(SessionConfiguration.SESSION_REGULAR,
                    Collections.singletonList(new OutputConfiguration(
                            OutputConfiguration.SURFACE_GROUP_ID_NONE, imageReaderSurface)),
                    createHandlerExecutor(), createSessionStateCallback());
            // Settings are applied before build, so the session parameters carry the auto modes,
            // the fps range and the intent.
            setUpCaptureRequest();
            configuration.setSessionParameters(previewBuilder.build());
            // The call is asynchronous, and its result arrives later in onConfigured or
            // onConfigureFailed.
            cameraDevice.createCaptureSession(configuration);
        } catch (CameraAccessException e) {
            Logger.error("VideoCapture", "CameraAccessException, maybe cameraDevice has been disconnected");
        } catch (IllegalStateException | IllegalArgumentException e) {
            Logger.error("VideoCapture", "createCaptureSession Exception");
        }
    }

    /**
     * stop capture
     */
    public void stopCapture() throws MediaCaptureException {
        // The order is thread, then session, then reader. An exception from closing the session
        // skips releaseCapture.
        Logger.debug("VideoCapture", "stop capture.");
        stopBackgroundThread();
        closeCaptureSession();
        releaseCapture();
        Logger.debug("VideoCapture", "after stop capture");
    }

    /**
     * setFrameListener
     * @param listener listener
     */
    public void setFrameListener(CaptureImageListener listener) {
        frameListener = listener;
    }

    /**
     * These values are used only when prepareCapture creates the reader.
     */
    public void setPreviewSize(int width, int height) {
        this.previewWidth = width;
        this.previewHeight = height;
    }

    /**
     * Must come after setFrameListener and setPreviewSize, because the reader takes the size and
     * the listener when it is created.
     */
    public void prepareCapture() {
        Logger.debug("VideoCapture", "prepareCapture start.");
        startBackgroundThread();
        createPreviewReader();
    }

    public void startPreview(CameraDevice cameraDevice) {
        // The device is stored even when it is null, which replaces any earlier device.
        this.cameraDevice = cameraDevice;
        if (null == this.cameraDevice) {
            Logger.error("VideoCapture", "mCameraDevice is null.");
            return;
        }
        try {
            // Any earlier session is closed first, so each call replaces the session.
            closeCaptureSession();
            //创建Request Builder，给视频预览设置请求模板,TEMPLATE_PREVIEW:创建用于相机预览的请求，优化预览
            previewBuilder = this.cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            createCaptureSession();
        } catch (CameraAccessException cameraAccessException) {
            Logger.error("VideoCapture", "startPreview cameraAccessException, "
                    + "maybe cameraDevice has been disconnected");
        } catch (MediaCaptureException mediaCaptureException) {
            Logger.error("VideoCapture", "startPreview mediaCaptureException of startCapture.");
        }
    }

    /**
     * Writes flag as a byte under CaptureKeys.HW_CAMERA2_FLAG_KEY. An IllegalArgumentException is
     * only logged, and the other settings already set remain.
     */
    private void setHwFlag(int flag) {
        if (null == previewBuilder) {
            Logger.error("VideoCapture", "setHwFlag mPreviewBuilder is null.");
            return;
        }
        try {
            previewBuilder.set(CaptureKeys.HW_CAMERA2_FLAG_KEY, (byte) flag);
        } catch (IllegalArgumentException e) {
            Logger.error("VideoCapture", "HUAWEI_CAMERA_FLAG IllegalArgumentException.");
        }
    }

    /**
     * setFrameRate
     * @param frameRate frameRate
     * @param ranges ranges
     */
    public void setFrameRate(int frameRate, Range<Integer>[] ranges) {
        // A null or empty array leaves the current minFps and maxFps unchanged.
        if (ranges == null || ranges.length == 0) {
            Logger.error("VideoCapture", "CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES null!");
            return;
        }
        //获取最好帧率
        int best = -1;
        // This picks the range that contains frameRate and has the highest lower bound; the earliest
        // such range wins ties. If no range contains frameRate, ranges[0] is used. Example: frameRate 30 with
        // [15,30], [30,30], [7,30] gives 30-30.
        for (int i = 0; i < ranges.length; ++i) {
            Range<Integer> range = ranges[i];
            //先确定帧率在范围内
            if (frameRate <= range.getUpper() && frameRate >= range.getLower()) {
                //符合的情况选择拥有更高下限的
                if (best < 0 || range.getLower() > ranges[best].getLower()) {
                    best = i;
                }
            }
        }
        // Example: frameRate 60 with [15,30] and [30,30] matches neither, so ranges[0] gives
        // 15-30.
        if (best < 0) {
            best = 0;
        }
        // The new range takes effect only when setUpCaptureRequest runs next, during startPreview.
        minFps = ranges[best].getLower();
        maxFps = ranges[best].getUpper();
        Logger.info("VideoCapture", "setFrameRate: {0} - {1}", minFps, maxFps);
    }
}
