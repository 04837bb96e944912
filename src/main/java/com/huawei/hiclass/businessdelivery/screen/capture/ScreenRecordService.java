/*
 * Runs one screen-capture pipeline that mirrors the screen into a virtual display rendered onto a
 * ScreenEglManager surface. The public start, stop and restart calls only post messages 1 and 2 to
 * a handler on the EGL handler thread, where startScreenCapture and shutdownCapture run in posting
 * order. While capture is active, a separate RotationCheck thread polls the display rotation every
 * 50 ms and posts message 3, which restarts capture by queueing a stop and then a start. A
 * projection stop while capturing also triggers a restart. getCurrentFrameBitmap copies the EGL
 * surface into a bitmap for a callback.
 */
package com.huawei.hiclass.businessdelivery.screen.capture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.PixelCopy;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.huawei.hiclass.businessdelivery.mediaprocess.api.PhotoCaptureCallback;
import com.huawei.hiclass.businessdelivery.media.common.MediaCaptureException;
import com.huawei.hiclass.businessdelivery.media.opengl.EglHandlerThreadHolder;
import com.huawei.hiclass.businessdelivery.media.opengl.ScreenEglManager;
import com.huawei.hiclass.businessdelivery.session.CaasEnvManager;
import com.huawei.hiclass.common.call.media.api.CaptureParam;
import com.huawei.hiclass.common.call.media.processor.MediaType;
import com.huawei.hiclass.common.data.productcfg.ProductCfgManager;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;

/**
 * Screen Capture Record service
 */
public class ScreenRecordService {
    /**
     * Default screen density
     */
    private static final int DEFAULT_SCREEN_DENSITY = 1;

    /**
     * Screen Capture width
     */
    private static int captureWidth = 0;

    /**
     * Screen Capture height
     */
    private static int captureHeight = 0;

    /**
     * Screen Capture density
     */
    private static int screenDensity = DEFAULT_SCREEN_DENSITY;

    /**
     * Message Handler
     */
    private Handler messageHandler;

    /**
     * Rotation check handler
     */
    private Handler rotationHandler;

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile ScreenRecordService instance;
    private static final Object instanceLock = new Object();

    /**
     * Written on the message thread and read by restartCapture, which any thread may call.
     */
    private volatile boolean capturing = false;

    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;
    private Display display;
    /**
     * Static so the static getCurrentFrameBitmap can reach it; each createVirtualDisplay builds a
     * new one.
     */
    private static ScreenEglManager screenEgl;
    /**
     * Holds the rotation at the last start or last detected change; checkRotation compares against
     * it.
     */
    private int lastRotation = 0;
    private HandlerThread rotationThread;

    /**
     * Registered with messageHandler, so onStop runs on the message thread. A restart follows only
     * if capture is still marked active.
     */
    private MediaProjection.Callback projectionCallback = new MediaProjection.Callback() {
        @Override
        public void onStop() {
            super.onStop();
            Logger.info("ScreenRecordService", "the media projection stop");
            if (capturing) {
                Logger.info("ScreenRecordService", "the screen record is started before stop, restart");
                restartCapture();
            }
        }
    };

    /**
     * The handler uses the shared EGL handler thread's looper, so start, stop and rotation
     * handling run one at a time in the order they were posted.
     */
    public ScreenRecordService() {
        messageHandler = new Handler(EglHandlerThreadHolder.getHandlerThread().getLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                Logger.debug("ScreenRecordService", "screen record msg, msg:{0}", msg.what);
                switch (msg.what) {
                    case 1: // start capture
                        Logger.debug("ScreenRecordService", "start create virtual dispaly");
                        startScreenCapture();
                        break;
                    case 2: // shut down capture
                        Logger.debug("ScreenRecordService", "stop screen capture.");
                        shutdownCapture();
                        break;
                    case 3: // rotation changed
                        onRotationChanged();
                        break;
                    default:
                        Logger.warn("ScreenRecordService", "unknown msg.");
                }
            }
        };
    }

    /**
     * Single instance
     */
    public static ScreenRecordService getInstance() {
        // The unlocked first check avoids taking the lock once the instance exists.
        if (instance == null) {
            // double check
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new ScreenRecordService();
                }
            }
        }
        return instance;
    }

    /**
     * This method is only used to start screen capture
     */
    public void startCapture() {
        Logger.debug("ScreenRecordService", "start capture");
        // The product maximum is stored here, but readScreenMetrics overwrites width and height
        // with the real screen size when the start message runs, unless the window manager is
        // missing.
        CaptureParam captureSizeMax = ProductCfgManager.getCaptureSizeMax(MediaType.SCREEN);
        captureWidth = captureSizeMax.getWidth();
        captureHeight = captureSizeMax.getHeight();
        // Only queues the start; the work runs on the message thread.
        messageHandler.sendEmptyMessage(1);
    }

    /**
     * This method is only used to stop screen
     */
    public void stopCapture() {
        Logger.info("ScreenRecordService", "stopCapture");
        messageHandler.sendEmptyMessage(2);
    }

    /**
     * Restart capture
     */
    public void restartCapture() {
        // The flag is read on the caller's thread. The stop is queued before the start, and the
        // handler runs them in that order.
        if (!capturing) { // not started
            Logger.debug("ScreenRecordService", "not started yet, no need to restart.");
            return;
        }
        messageHandler.sendEmptyMessage(2);
        messageHandler.sendEmptyMessage(1);
    }

    /**
     * Sizes are rounded down to even numbers, so a 1081 x 2340 screen gives 1080 x 2340. The
     * default display is also stored here for the rotation checks.
     */
    private void readScreenMetrics() {
        WindowManager windowManager = ApplicationUtil.getApplication().getSystemService(WindowManager.class);
        if (windowManager == null) {
            Logger.warn("ScreenRecordService", "the window manager is null.");
            return;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        display = windowManager.getDefaultDisplay();
        display.getRealMetrics(metrics);
        // Get device screen metrics, include width, height and density
        captureWidth = toEvenSize(metrics.widthPixels);
        captureHeight = toEvenSize(metrics.heightPixels);
        screenDensity = metrics.densityDpi;
        Logger.debug("ScreenRecordService", "get screen, width:{0}, height:{1}, density:{2}", captureWidth,
                captureHeight, screenDensity);
    }

    private boolean isOdd(int num) {
        return (num & 1) == 1;
    }

    private int toEvenSize(int num) {
        return isOdd(num) ? num - 1 : num;
    }

    /**
     * Uses the intent held by the current session as a RESULT_OK permission result, and returns
     * null when the manager is unavailable.
     */
    private MediaProjection createMediaProjection() {
        Logger.info("ScreenRecordService", "Create MediaProjection");
        MediaProjectionManager mediaProjectionManager = ApplicationUtil.getApplication().getSystemService
                (MediaProjectionManager.class);
        if (mediaProjectionManager == null) {
            Logger.error("ScreenRecordService", "the MediaProjectionManager is null");
            return null;
        }
        return mediaProjectionManager.getMediaProjection(
                Activity.RESULT_OK,
                CaasEnvManager.getInstance().getCurrentSession().getIntent());
    }

    private VirtualDisplay createVirtualDisplay() throws MediaCaptureException {
        Logger.info("ScreenRecordService", "Create VirtualDisplay");
        // A new EGL manager sized to the capture size is started before the display, so its
        // surface exists when the display is created on it.
        screenEgl = new ScreenEglManager();
        screenEgl.setEncodeSize(captureWidth, captureHeight);
        screenEgl.init();
        screenEgl.start();
        VirtualDisplay virtualDisplay = null;
        // When mediaProjection is null, EGL still starts, but no display is created and null is
        // returned.
        if (mediaProjection != null) {
            // The callback uses messageHandler, so onStop runs on the same thread as start and
            // stop. It goes first: createVirtualDisplay throws while none is registered.
            mediaProjection.registerCallback(projectionCallback, messageHandler);
            virtualDisplay = mediaProjection.createVirtualDisplay(
                    "ScreenCapture", //VirtualDisplay name
                    captureWidth, captureHeight, //VirtualDisplay width and height
                    screenDensity, //VirtualDisplay density
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC
                            | DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY, //flags
                    screenEgl.getSurface(), //surface provided by the EGL manager
                    null, //virtual display state callback
                    messageHandler); //handler
        }
        return virtualDisplay;
    }

    private void startScreenCapture() {
        // A duplicate start is ignored. Restart therefore depends on the stop message clearing the
        // flag before the start message runs.
        if (capturing) {
            Logger.warn("ScreenRecordService", "the screen capture is already start.");
            return;
        }
        try {
            Logger.debug("ScreenRecordService", "start screen capture.");
            // Metrics are read first because createVirtualDisplay uses captureWidth, captureHeight
            // and screenDensity.
            readScreenMetrics();
            mediaProjection = createMediaProjection();
            if (mediaProjection == null) {
                Logger.error("ScreenRecordService", "create media projection error.");
                // On this return nothing has been created, capturing stays false and no rotation
                // check runs.
                return;
            }
            if (display != null) {
                // Stored before the display is created, so the first poll compares against the
                // rotation the capture started with.
                lastRotation = display.getRotation();
            }
            virtualDisplay = createVirtualDisplay();
            // capturing is set only after the display exists, and the rotation thread starts after
            // that.
            capturing = true;
            startRotationCheck();
        } catch (MediaCaptureException e) {
            Logger.error("ScreenRecordService", "create virtual display error.");
            // The failure path releases whatever was created, including the projection and EGL.
            shutdownCapture();
        }
    }

    /**
     * The display and projection are released before EGL, since the display renders into the EGL
     * surface.
     */
    private void shutdownCapture() {
        releaseCapture();
        releaseEgl();
    }

    private void releaseCapture() {
        Logger.debug("ScreenRecordService", "start release capture screen ");
        // Cleared first, so onRotationChanged and restartCapture see capture as stopped.
        capturing = false;
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (mediaProjection != null) {
            // The callback is unregistered before stop, so this stop does not reach onStop and
            // trigger a restart.
            mediaProjection.unregisterCallback(projectionCallback);
            mediaProjection.stop();
            mediaProjection = null;
        }
        // This runs on the message thread, not the rotation thread, so joining the rotation thread
        // can complete.
        stopRotationCheck();
    }

    private void releaseEgl() {
        Logger.info("ScreenRecordService", "eglUnInit");
        if (screenEgl != null) {
            screenEgl.release();
        }
    }

    private void onRotationChanged() {
        // The flag is checked again on the message thread, since a stop may have been queued
        // before this rotation message.
        if (capturing) {
            Logger.debug("ScreenRecordService", "onRotationChanged");
            restartCapture();
        }
    }

    /**
     * The first check runs 50 ms after start. Each check schedules the next, so polling continues
     * until stopRotationCheck removes the messages.
     */
    private void startRotationCheck() {
        rotationThread = new HandlerThread("RotationCheck");
        rotationThread.start();
        rotationHandler = new Handler(rotationThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // 1: check rotation
                if (msg.what != 1) {
                    Logger.error("ScreenRecordService", "not implement");
                    return;
                }
                checkRotation();
            }
        };

        // rotation check interval always 50ms
        rotationHandler.sendEmptyMessageDelayed(1, 50L);
    }

    private void stopRotationCheck() {
        if (rotationHandler != null) {
            // Removing messages and nulling the field stop checkRotation from rescheduling,
            // because it reads rotationHandler before posting.
            rotationHandler.removeCallbacksAndMessages(null);
            rotationHandler = null;
        }
        if (rotationThread != null) {
            rotationThread.quitSafely();
            try {
                rotationThread.join();
                rotationThread = null;
            } catch (InterruptedException e) {
                Logger.error("ScreenRecordService", "stopCheckRotation InterruptedException");
            }
        }
    }

    private void checkRotation() {
        // Runs on the rotation thread and reads the display stored by readScreenMetrics.
        int rotation = display.getRotation();
        if (rotation != lastRotation) {
            Logger.info("ScreenRecordService", "change from {0}, to {1}", lastRotation, rotation);
            lastRotation = rotation;
            // Only the message is sent here; the restart itself runs on the message thread.
            messageHandler.sendEmptyMessage(3);
        }
        // Copied to a local, so a stop that nulls the field between the check and the use cannot
        // cause a null dereference.
        Handler handler = rotationHandler;
        if (handler != null) {
            handler.sendEmptyMessageDelayed(1, 50L);
        }
    }

    /**
     * Copies the current screen frame into a bitmap and reports it to the callback
     * @param callback callback
     */
    public static void getCurrentFrameBitmap(PhotoCaptureCallback callback) {
        // After a non-null callback, exactly one method is called: onCaptureFinished when EGL or
        // its surface is missing or the copy fails, and onPhotoCaptured with the bitmap on
        // success.
        if (callback == null) {
            Logger.error("ScreenRecordService", "getCurrentFrameBitmap, callBack is null");
            return;
        }
        if (screenEgl == null || screenEgl.getSurface() == null) {
            Logger.error("ScreenRecordService", "getCurrentFrameBitmap, ScreenEgl is null");
            callback.onCaptureFinished();
            return;
        }
        Logger.debug("ScreenRecordService", "getCurrentFrameBitmap start.");
        // The bitmap is sized from the static capture size set at the last start.
        final Bitmap bitmap = Bitmap.createBitmap(captureWidth, captureHeight, Bitmap.Config.ARGB_8888);
        // The listener is run on the main looper, so the callback methods run on the main thread.
        PixelCopy.request(screenEgl.getSurface(), bitmap, new PixelCopy.OnPixelCopyFinishedListener() {
            @Override
            public void onPixelCopyFinished(int copyResult) {
                // 0 is PixelCopy.SUCCESS; any other result code is reported as a finished capture
                // with no bitmap.
                if (copyResult == 0) {
                    Logger.debug("ScreenRecordService", "getCurrentFrameBitmap success.");
                    callback.onPhotoCaptured(bitmap);
                } else {
                    Logger.debug("ScreenRecordService", "getCurrentFrameBitmap failed.");
                    callback.onCaptureFinished();
                }
            }
        }, new Handler(Looper.getMainLooper()));
    }
}
