/*
 * Captures the default display into an OpenGL surface from the shared EGL manager through a
 * MediaProjection virtual display, and restarts the capture when the display rotates or the
 * projection stops. The public start and stop calls only check state, set mIsStarted and post
 * messages. The EGL setup, projection, virtual display and teardown all run in posting order on
 * the shared EGL handler thread. Start posts EGL init before capture start, and release posts
 * capture stop before EGL uninit, so GL resources exist before the virtual display draws into them
 * and are only torn down after it is gone. A second thread polls the display rotation every 50 ms
 * and posts a message that stops and restarts the whole capture.
 */
package com.huawei.mediacapture.capture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.huawei.mediacapture.api.MediaCaptureException;
import com.huawei.mediacapture.api.ScreenCaptureType;
import com.huawei.mediacapture.opengl.EglHandler;
import com.huawei.mediacapture.opengl.EglProjectionManager;

/**
 * ScreenCapture is for screen share usage.
 */
public class ScreenCapture {
    /**
     * The virtual display shows only what is rendered into its own surface, and it is created as a
     * public display.
     */
    private static final int VIRTUAL_DISPLAY_FLAGS = DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY
                                                   | DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC;
    /**
     * This value equals MSG_EGL_INIT, but the two never collide because this one goes only to
     * mRotationCheckHandler and the other only to mHandler.
     */
    private static final int MSG_CHECK_ROTATION = 1;
    /**
     * Polling interval in milliseconds, so a rotation is noticed at most about 50 ms after it
     * happens.
     */
    private static final long ROTATION_CHECK_DELAY = 50;

    private static final int MSG_EGL_INIT = 1;
    private static final int MSG_EGL_UNINIT = 2;
    private static final int MSG_START_SCREEN_CAPTURE = 3;
    private static final int MSG_STOP_SCREEN_CAPTURE = 4;
    private static final int MSG_ROTATION_CHANGED = 5;
    private static final String TAG = "Media_capture:" + ScreenCapture.class.getSimpleName();
    private static final String ROTATION_CHECK_HANDLER = "RotationCheck";
    private HandlerThread mRotationCheckThread;
    private Handler mRotationCheckHandler;
    private Context mContext;
    private Handler mHandler;
    private Display mDisplay = null;
    private int mDensityDpi = 0;
    private MediaProjectionManager mProjectionManager;
    private MediaProjection mMediaProjection = null;
    private Intent mResultData;
    private VirtualDisplay mVirtualDisplay = null;
    private MediaProjectionStopCallback mProjectionStopCallback = new MediaProjectionStopCallback();
    /**
     * Written by checkRotation on the rotation thread and by verifyDisplaySizeByRotation on the
     * EGL thread, so it is volatile. It holds a Display rotation index from 0 to 3, not degrees.
     */
    private volatile int mRotation = 0;
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * Read from the EGL thread, the projection callback and the public synchronized methods. It is
     * set true as soon as init accepts a start, before any asynchronous setup has run.
     */
    private volatile boolean mIsStarted = false;
    private EglProjectionManager mEglProjectionManager = null;
    private ScreenCaptureType mCaptureType;
    /**
     * Upper bound on getMediaProjection attempts, so at most ten calls are made.
     */
    private static final int GET_PROJECTION_RETRY_TIMES = 10;

    /**
     * Instantiates a new screen capture.
     *
     * @param context
     *            the context
     */
    public ScreenCapture(final Context context) {
        mContext = context;
    }

    /**
     * Start screen capture.
     *
     * @param resultData
     *            the result data
     * @throws MediaCaptureException
     *             the media capture exception
     */
    public synchronized void startScreenCapture(Intent resultData, int width, int height,
			ScreenCaptureType captureType) throws MediaCaptureException{
        Log.i(TAG, "Enter.startScreenCapture width " + width + " height " + height);
        if (resultData == null) {
            Log.e(TAG, "Not start projection yet...");
            throw new MediaCaptureException("Not start projection yet...");
        }
        // Runs synchronously and throws if the context or service is missing or a capture is
        // already running. The capture start itself is posted after the EGL init message that init
        // posts.
        init(resultData, width, height, captureType);
        sendHandlerMsg(MSG_START_SCREEN_CAPTURE);
    }

    /**
     * Stop screen capture.
     *
     */
    public synchronized void stopScreenCapture() throws MediaCaptureException {
        Log.i(TAG, "stopScreenCapture");
        if (!mIsStarted) {
            Log.e(TAG, "not started yet");
            throw new MediaCaptureException("not started yet");
        }
        // The check above means a second stop before the next start throws instead of posting
        // teardown messages again.
        release();
    }

    /**
     * Polls the display rotation and restarts the capture when it changes.
     *
     */
    private void checkRotation(){
        // Runs on the rotation thread. Example: the device turns from portrait (0) to landscape
        // (1), so mRotation becomes 1 and a restart message goes to the EGL thread.
        int newRotation = mDisplay.getRotation();
        if (newRotation != mRotation) { // check rotation
            Log.i(TAG, "change from " + mRotation + " to " + newRotation);
            mRotation = newRotation;
            sendHandlerMsg(MSG_ROTATION_CHANGED);
        }

        // Reschedules itself while the handler exists. Once stopCheckRotation quits the looper,
        // further posts are dropped and the polling ends.
        if(mRotationCheckHandler != null) { // still started
            mRotationCheckHandler.sendEmptyMessageDelayed(MSG_CHECK_ROTATION, ROTATION_CHECK_DELAY);
        }
    }

    /**
     * create virtual display.
     *
     */
    private void createVirtualDisplay() {
        // A SecurityException is logged and rethrown as an IllegalStateException, so the start is undone.
        try {
            // create virtual display depending on mWidth, mHeight, mDensityDpi.
            mVirtualDisplay = mMediaProjection.createVirtualDisplay("ScreenCapVertical", mWidth, mHeight, mDensityDpi,
                    VIRTUAL_DISPLAY_FLAGS, mEglProjectionManager.getGlSurface(), null, mHandler);
        } catch (SecurityException securityException) {
            Log.e(TAG, "createVirtualDisplay SecurityException.");
            throw new IllegalStateException("createVirtualDisplay SecurityException.", securityException);
        }
        // Display index to degrees: index 3 gives 3 * 90 % 360 = 270. FIXED capture always reports
        // 0 whatever the device orientation.
        if (mCaptureType == ScreenCaptureType.FIXED) {
            mEglProjectionManager.setRotation(0);
        } else {
            mEglProjectionManager.setRotation(mRotation * 90 % 360);
        }
        // The callback is delivered on mHandler, so onStop runs on the same EGL thread as every
        // other capture step.
        mMediaProjection.registerCallback(mProjectionStopCallback, mHandler);
    }

    /**
     * eglInit.
     *
     */
    private void eglInit() {
        Log.i(TAG, "Enter eglInit");
        mEglProjectionManager = EglProjectionManager.getInstance();
        mEglProjectionManager.eglInit();
    }

    /**
     * Egl uninit.
     *
     */
    private void eglUnInit() {
        Log.i(TAG, "eglUnInit");
        if(mEglProjectionManager != null) {
            mEglProjectionManager.eglProjectionUninit();
        }
    }

    /**
     * Exchange size.
     *
     */
    private void exchangeSize() {
        Log.i(TAG, "exchange the capture size when conflict with the rotation, size " + mWidth + "*" + mHeight);
        int temp = mWidth;
        mWidth = mHeight;
        mHeight = temp;
    }

    /**
     * Gets the media projection.
     *
     * @throws MediaCaptureException
     *             the media capture exception
     */
    private void getMediaProjection() throws MediaCaptureException {
        int retryTimes = 0;
        // Each attempt is made at once with no delay. A null result and an exception both count as
        // a failed attempt, and after ten failures the method throws.
        while (mMediaProjection == null) {
            if (retryTimes >= GET_PROJECTION_RETRY_TIMES) {
                Log.w(TAG, "getMediaProjection exceed the max times(10) return. ");
                throw new MediaCaptureException("getMediaProjection exceed the max times(10) return.");
            }

            try {
                mMediaProjection = mProjectionManager.getMediaProjection(Activity.RESULT_OK, mResultData);
            } catch (Exception e) {
                Log.e(TAG, "getMediaProjection exception, need to retry, retryTimes " + retryTimes, e);
            }
            retryTimes++;
        }
    }

    /**
     * Gets the screen info.
     *
     * @param width
     *            the width
     * @param height
     *            the height
     * @throws MediaCaptureException
     *             the media capture exception
     */
    private void getScreenInfo(int width, int height) throws MediaCaptureException {
        if (mContext == null) {
            Log.e(TAG, "mContext is null");
            throw new MediaCaptureException("mContext is null");
        }
        WindowManager mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        if (mWindowManager == null) {
            Log.e(TAG, "mWindowManager is null");
            throw new MediaCaptureException("mWindowManager is null");
        }
        mDisplay = mWindowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics includes system decoration areas, so the size is that of the whole
        // physical screen in its current orientation.
        mDisplay.getRealMetrics(metrics);
        mDensityDpi = metrics.densityDpi;
        mWidth = width;
        mHeight = height;

        // If the requested size differs from the real display metrics,
		// the display values are used.
        int displayWidth = metrics.widthPixels;
        // The checks here and below replace any requested size with the display's real size.
        // Example: asking for 1280x720 on a 1080x2340 screen captures 1080x2340.
        if (width != displayWidth) {
            mWidth = displayWidth;
        }

        int displayHeight = metrics.heightPixels;
        if (height != displayHeight) {
            mHeight = displayHeight;
        }
    }

    /**
     * Initializes the capture.
     *
     * @param resultData
     *            the result data
     * @param captureType
     *            the capture type
     * @throws MediaCaptureException
     *             the media capture exception
     */
    private void init(Intent resultData, int width, int height, ScreenCaptureType captureType)
			throws MediaCaptureException {
        Log.i(TAG, "ScreenProjectionManager");
        if (mContext == null) {
            Log.e(TAG, "mContext is null");
            throw new MediaCaptureException("mContext is null");
        }
        mProjectionManager = (MediaProjectionManager) mContext
                                .getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        if (mProjectionManager == null) {
            Log.e(TAG, "mProjectionManager is null");
            throw new MediaCaptureException("mProjectionManager is null");
        }

        if (mIsStarted) {
            Log.e(TAG, "has already started.");
            throw new MediaCaptureException("has already started.");
        }

        // Set before the asynchronous work starts, so a second start that arrives while setup is
        // still queued is rejected.
        mIsStarted = true;
        mResultData = resultData;
        mCaptureType = captureType;
        // get screen size
        getScreenInfo(width, height);
        // Must run before the message below, because sendHandlerMsg posts through the handler that
        // it creates.
        startHandlerThread();
        sendHandlerMsg(MSG_EGL_INIT);
    }

    /**
     * on rotation changed.
     *
     */
	private void onRotationChanged() {
        // A rotation message can still be queued after a stop. This check drops it once mIsStarted
        // has been cleared.
        if (!mIsStarted) {
            return;
        }

        Log.i(TAG, "onRotationChanged");
        restartScreenCapture();
    }

    /**
     * release.
     *
     */
    private void release() {
        Log.i(TAG, "Enter.release");
        // Cleared first so that rotation messages and projection callbacks that are already queued
        // see the capture as stopped.
        mIsStarted = false;
        // Stop is posted before EGL uninit, so the virtual display and projection are released
        // while the GL surface still exists.
        sendHandlerMsg(MSG_STOP_SCREEN_CAPTURE);
        sendHandlerMsg(MSG_EGL_UNINIT);
    }

    /**
     * release virtual display.
     *
     */
    private void releaseVirtualDisplay() {
        if (mVirtualDisplay != null) {
            Log.i(TAG, "releaseVirtualDisplay");
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
    }

    /**
     * restart screen capture.
     *
     */
    private void restartScreenCapture() {
        if (!mIsStarted) {
            Log.i(TAG, "not started yet, no need to restart.");
            return;
        }

        try {
            // Runs on the EGL thread, so the stop, uninit, init and start messages posted here all
            // run after this message returns, in that order. The saved width and height are fine
            // to reuse because getScreenInfo replaces them with the real metrics.
            stopScreenCapture();
            startScreenCapture(mResultData, mWidth, mHeight, mCaptureType);
        } catch (MediaCaptureException e) {
            Log.e(TAG, "onStop: restart ScreenCapture failed.", e);
        }
    }

    private void sendHandlerMsg(final int msgType) {
        // Removing a pending message of the same type leaves at most one of each type queued on
        // this handler, so a burst of rotation changes causes one restart.
        if (mHandler.hasMessages(msgType)) {
            mHandler.removeMessages(msgType);
        }

        mHandler.sendEmptyMessage(msgType);
    }

    private void startCapture() {
        try {
            try {
                // Must come before the EGL sizes are set, so the GL surface and the virtual
                // display get the same oriented size.
                verifyDisplaySizeByRotation();
                mEglProjectionManager.setWidth(mWidth);
                mEglProjectionManager.setHeight(mHeight);
                mEglProjectionManager.eglCaptureInit();
                getMediaProjection();
            } catch (MediaCaptureException e) {
                Log.e(TAG, "getMediaProjection exception");
                // Any capture error, whether caught here or as IllegalStateException or
                // IllegalArgumentException below, ends in release. That resets mIsStarted and
                // posts the usual stop and uninit.
                release();
                return;
            }
            // Needs both the GL surface from eglCaptureInit and the projection obtained just
            // above.
            createVirtualDisplay();
            startCheckRotation();
        } catch (IllegalStateException | IllegalArgumentException exception) {
            Log.e(TAG, "IllegalStateException or IllegalArgumentException, need to release.", exception);
            release();
        }
    }

    private void startCheckRotation() {
    	// Polling runs on its own thread, so it never waits behind EGL work queued on mHandler.
    	mRotationCheckThread = new HandlerThread(ROTATION_CHECK_HANDLER);
        mRotationCheckThread.start();
        mRotationCheckHandler = new Handler(mRotationCheckThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                 switch (msg.what) {
                     case MSG_CHECK_ROTATION:
                         checkRotation();
                         break;
                     default:
                         Log.e(TAG, "not implement");
                         break;
                 }
             }
         };

        mRotationCheckHandler.sendEmptyMessageDelayed(MSG_CHECK_ROTATION, ROTATION_CHECK_DELAY);
    }

    private void startHandlerThread() {
        // Each init builds a new Handler on the shared EGL looper. Messages posted through an
        // older handler object still run on that same thread in FIFO order.
        mHandler = new Handler(EglHandler.getHandlerThread().getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_EGL_INIT:
                        eglInit();
                        break;
                    case MSG_EGL_UNINIT:
                        eglUnInit();
                        break;
                    case MSG_START_SCREEN_CAPTURE:
                        startCapture();
                        break;
                    case MSG_STOP_SCREEN_CAPTURE:
                        stopCapture();
                        break;
                    case MSG_ROTATION_CHANGED:
                        onRotationChanged();
                        break;
                    default:
                        Log.e(TAG, "not implement");
                        break;
                }
            }
        };
    }

    /**
     * capture stop.
     *
     */
    private void stopCapture() {
        // The virtual display is released before the projection that created it is stopped.
        releaseVirtualDisplay();
        stopMediaProjection();
        stopCheckRotation();
    }

    private void stopCheckRotation() {
    	if(mRotationCheckThread != null) {
            mRotationCheckThread.quitSafely();
            try {
                // Runs on the EGL thread and waits for the polling thread to finish, so no
                // checkRotation call can run after this returns. If the wait is interrupted, the
                // fields keep their values.
                mRotationCheckThread.join();
                mRotationCheckThread = null;
                mRotationCheckHandler = null;
            } catch (InterruptedException e) {
                Log.e(TAG, "stopCheckRotation InterruptedException");
            }
        }
    }

    /**
     * stop media projection.
     *
     */
    private void stopMediaProjection() {
        if (mMediaProjection != null) {
            Log.i(TAG, "stopMediaProjection");
            // The callback is unregistered before stop(), so stopping the projection here does not
            // fire onStop and trigger a restart.
            mMediaProjection.unregisterCallback(mProjectionStopCallback);
            mMediaProjection.stop();
            mMediaProjection = null;
        }
    }

    private void verifyDisplaySizeByRotation() {
        mRotation = mDisplay.getRotation();
        Log.i(TAG, "verifyDisplaySizeByRotation, mRotation is " + mRotation);
        // Rotations 0 and 2 are portrait, so width must not exceed height; 1 and 3 are landscape.
        // Example: 2340x1080 read at rotation 0 becomes 1080x2340.
        if (mRotation == 0 || mRotation == 2) {
            if (mWidth > mHeight) {
                exchangeSize();
            }
        } else if (mRotation == 1 || mRotation == 3) {
            if (mWidth < mHeight) {
                exchangeSize();
            }
        } else {
            Log.e(TAG, "invalid display rotation.");
        }
    }

    private class MediaProjectionStopCallback extends MediaProjection.Callback {
        @Override
        public void onStop() {            
        	// the projection was stopped while capturing, so restart the capture.
            Log.i(TAG, "Enter.Call callback onStop");
            // Restarts only while a capture is running. A projection stopped by the system, rather
            // than by stopMediaProjection, gets a new projection from the same result data.
            if(mIsStarted) {
            	restartScreenCapture();
            }
        }
    }
}
