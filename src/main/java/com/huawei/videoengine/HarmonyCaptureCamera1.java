/*
 * Drives an Android camera through an OpenGL ES pipeline and hands each frame to a native layer.
 * init starts a looper thread whose Handler runs all EGL and camera work; startCapture,
 * stopCapture and setPreviewSurface post tasks there and block on a wait object until the task
 * signals or a timeout passes. Camera frames land in an external SurfaceTexture, and TextureClient
 * copies each one into a 2D frame buffer and passes it to provideTextureFrame. It also forwards
 * the frame to PreviewClient for on-screen drawing and to ImageClient, whose ImageReader output
 * reaches provideArgbFrame. The expected order is init, startCapture, stopCapture, then uninit,
 * with the static captureSysLock serializing construction, start, stop and flash control across
 * all instances.
 */
package com.huawei.videoengine;

import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.Image;
import android.media.ImageReader;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class HarmonyCaptureCamera1 {
    final private static String TAG = "hme-video";
    final private static String java_version="HME 3.0.1.11";
    final private static String model =  Build.MODEL;
    private Camera mCamera;
    /**
     * Static, so construction, start, stop and flash control are serialized across every instance
     * in the process, not just this one.
     */
    private static ReentrantLock captureSysLock = new ReentrantLock();
    private static int LOGLEVEL = 2;
    /**
     * Fixed at class load from LOGLEVEL; with 2 it is true, so the verbose start and stop logs
     * depend only on LogFile.isOpenLogcat().
     */
    private static boolean DEBUG = LOGLEVEL > 1;
    /**
     * Window to draw the preview into, read by eglCapInit at start and by the rebuild task in
     * setPreviewSurface; null means no on-screen preview.
     */
    private Surface mPreviewSurface = null;
    /**
     * Handler of the CapLooper thread created in init; every EGL call and every camera open or
     * release runs through it, so the GL context stays on one thread.
     */
    private Handler mHandler = null;
    /**
     * Each wait object and flag pair lets a caller block until a task posted to mHandler finishes:
     * the caller clears the flag, posts, then waits, and the task sets the flag and calls
     * notifyAll in a finally block so the caller wakes even if the task throws.
     */
    private final Object mHandlerStartWait = new Object();
    private Boolean mHandlerStartWaitNotified = false;
    private final Object mHandlerStopWait = new Object();
    private Boolean mHandlerStopWaitNotified = false;
    private final Object mHandlerSurfaceWait = new Object();
    private boolean mHandlerSurfaceWaitNotified = false;
    private EglCore mEglCore = null;
    private FullFrameRect mFullFrameBlitExt = null;
    private FullFrameRect mFullFrameBlit2D = null;
    /**
     * Offscreen surface of 180x180 that keeps the EGL context current when no window surface is
     * bound, for example while clients are torn down.
     */
    private OffscreenSurface mOffscreenSurface = null;
    private SurfaceTexture mSurfaceTexture = null;
    /**
     * External texture the camera writes into through mSurfaceTexture; -1 until eglCapInit creates
     * it, 0 after eglCapUninit deletes it.
     */
    private int mTextureId = -1;
    /**
     * Set on the looper thread once the preview starts and cleared in tryStopCapture; startCapture
     * reads it after its wait to decide success.
     */
    private boolean isRunning = false;
    /**
     * Rotation in degrees; PreviewClient.getMVP handles 0, 90, 180 and 270.
     */
    private int mOrientation = 0;

    private CaptureCapabilityAndroid mCapability = null;

    // 2 fills the preview window (cropping); other values fit the whole frame inside it.
    private int mAspectMode = 2;

    private ImageReader mImageReader = null;
    private ImageClient mImageClient = null;
    private PreviewClient mPreviewClient = null;
    /**
     * Read only in eglCapInit, so it must be set before startCapture; when true the ImageReader
     * path is built.
     */
    private boolean mDeliverYUV = false;
    /**
     * Read on every frame in TextureClient.processFrame, so it can change while capture runs.
     */
    private boolean mDeliverTexture = true;
    private TextureClient mTextureClient = null;
    /**
     * Recomputed by startCapture from the frame size, used when the frame buffer is built and
     * handed to EGL clients by regEglClient.
     */
    private boolean mEnableMipmap = true;

    /**
     * Opaque handle passed back unchanged with every native frame call.
     */
    private long mNativeInstance ;

    private String mCameraName;
    /**
     * PreviewClient mirrors the picture horizontally when this is true.
     */
    private boolean mIsFaceFront;

    public HarmonyCaptureCamera1(String cameraName, long iNativeInstance) {
        if (LogFile.isOpenLogcat()) {
            Log.i(TAG, "java version:" + java_version);
            Log.i(TAG, "Enter HarmonyCaptureCamera1. name " + cameraName);
        }
        // Only stores settings under the shared lock; no camera or GL work happens until init and
        // startCapture. cameraName must be non-null, since contains is called on it.
        captureSysLock.lock();
        try {
            mCapability = new CaptureCapabilityAndroid();
            mNativeInstance = iNativeInstance;
            mCameraName = cameraName;
            mIsFaceFront = mCameraName.contains("Facing front");
        } finally {
            captureSysLock.unlock();
        }
    }

    private void eglCapInit()
    {
        // Runs on the looper thread with the EGL context already current and builds the
        // per-session objects at the requested size: TextureClient always, ImageClient only when
        // mDeliverYUV is set, PreviewClient only when a preview surface exists.
        if (mDeliverYUV) {
            // RGBA_8888 with up to two images held; the listener runs on mHandler, the same thread
            // that draws into the reader.
            mImageReader = ImageReader.newInstance(mCapability.width,
                    mCapability.height, PixelFormat.RGBA_8888, 2);
            mImageReader.setOnImageAvailableListener(mImageAvailable, mHandler);
            mImageClient = new ImageClient(mImageReader.getSurface());
            mImageClient.init(mEglCore);
        }

        mTextureClient = new TextureClient(mCapability.width, mCapability.height);

        if (mPreviewSurface != null) {
            mPreviewClient = new PreviewClient(mPreviewSurface);
            mPreviewClient.init(mEglCore);
        }

        // The external texture is created first because the SurfaceTexture is bound to that
        // texture id.
        mTextureId = mFullFrameBlitExt.createTextureObject();
        mSurfaceTexture = new SurfaceTexture(mTextureId);
        // Makes the camera's output buffers match the capture width and height.
        mSurfaceTexture.setDefaultBufferSize(mCapability.width, mCapability.height);
        mSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                try {
                    // Milliseconds scaled by 90, so 1000 ms becomes 90000.
                    long timeStamp = System.currentTimeMillis();
                    // Latches the newest camera frame into mTextureId; this needs the EGL context
                    // current, which is why all EGL setup lives on the looper thread.
                    surfaceTexture.updateTexImage();
                    mTextureClient.onFrameAvailable(mTextureId,
                            mCapability.width, mCapability.height,
                            mOrientation, timeStamp * 90);
                } catch (Exception e) {
                    // Exceptions are only logged so one bad frame does not stop later callbacks.
                    Log.e(TAG, "onFrameAvailable : failed message =" + e.getMessage());
                }
            }
        });
    }

    private void eglCapUninit()
    {
        // Tears down eglCapInit's objects in dependency order: the window-backed clients, then the
        // ImageReader they draw into, the frame buffer, and finally the SurfaceTexture and its
        // texture.
        Log.i(TAG, "Enter eglCapUninit");
        // The offscreen surface is made current so the GL deletions below have a valid context
        // even after the clients' window surfaces are gone.
        mOffscreenSurface.makeCurrent();
        if (null != mPreviewClient) {
            mPreviewClient.destroy();
            mPreviewClient = null;
        }
        if (null != mImageClient) {
            mImageClient.destroy();
            mImageClient = null;
        }

        if (null != mImageReader) {
            mImageReader.close();
            mImageReader = null;
        }
        if (null != mTextureClient) {
            mTextureClient.destroy();
            mTextureClient = null;
        }
        if (null != mSurfaceTexture) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }
        // The > 0 check skips both the initial -1 and the 0 left by a previous call, so a second
        // teardown does not delete the texture again.
        if (mTextureId > 0) {
            mFullFrameBlitExt.deleteTextureObject(mTextureId);
            mTextureId = 0;
        }
    }

    private void eglContextInit() {
        // Runs on the looper thread, posted by init: creates the context, makes it current on the
        // offscreen surface, and builds two blitters, TEXTURE_EXT to sample the camera's external
        // texture and TEXTURE_2D to sample the frame buffer's texture.
        Log.i(TAG, "Enter eglContextInit");
        mEglCore = new EglCore(null, 1);
        mOffscreenSurface = new OffscreenSurface(mEglCore, 180, 180);
        mOffscreenSurface.makeCurrent();
        mFullFrameBlitExt = new FullFrameRect(
                new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT));
        mFullFrameBlit2D = new FullFrameRect(
                new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D));
    }

    private void eglContextUninit() {
        // Reverse of eglContextInit: the blit programs are released while the context is still
        // current, then the context is detached before the offscreen surface and EglCore are
        // released.
        Log.i(TAG, "Enter eglContextUninit");

        if (null != mFullFrameBlitExt) {
            mFullFrameBlitExt.release(true);
            mFullFrameBlitExt = null;
        }
        if (null != mFullFrameBlit2D) {
            mFullFrameBlit2D.release(true);
            mFullFrameBlit2D = null;
        }
        if (null != mEglCore) {
            mEglCore.makeNothingCurrent();
        }
        if (null != mOffscreenSurface) {
            mOffscreenSurface.release();
            mOffscreenSurface = null;
        }
        if (null != mEglCore) {
            mEglCore.release();
            mEglCore = null;
        }
    }

    /**
     * @param width:          Picture width to set.
     * @param height:         Picture height to set.
     * @param desiredMaxFps:  Desired Frame Rate.
     * @return Returns 0 if success
     */
    private int setupCameraParam(int width, int height, int desiredMaxFps) {
        // Camera must already be open; size, focus and fps go out in one setParameters call.
        // Always returns 0, since a rejected parameter set surfaces as a RuntimeException from the
        // camera.
        Camera.Parameters parameters = mCamera.getParameters();
        parameters.setPreviewSize(width, height);
        List<String> list = parameters.getSupportedFocusModes();
        // Continuous video focus is used only when the device lists it; otherwise the default
        // focus mode stays.
        if (list.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        List<int[]> supportedFpsRanges = parameters.getSupportedPreviewFpsRange();
        if (supportedFpsRanges != null) {
            int maxFps = 0;
            int minFps = 0;
            // Camera ranges are usually reported as fps times 1000; if the first range's minimum
            // exceeds 1000 the target is scaled to match, so 30 becomes 30000.
            if (supportedFpsRanges.get(0)[0] > 1000) {
                desiredMaxFps *= 1000;
            }
            // Picks the range whose maximum is at or above the target with the smallest gap; the
            // strict < keeps the earlier range on ties, and a gap of 30000 or more is never
            // picked. Example: target 30000 with ranges [15000,30000] and [30000,30000] picks the
            // first, gap 0.
            int diffMinFpsAndMaxFps = 30000;
            for (int i = 0; i < supportedFpsRanges.size(); i++) {
                int[] range = supportedFpsRanges.get(i);
                if (desiredMaxFps <= range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] &&
                        (range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] - desiredMaxFps) < diffMinFpsAndMaxFps) {
                    diffMinFpsAndMaxFps = range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] - desiredMaxFps;
                    minFps = range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX];
                    maxFps = range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
                }
            }
            // When no range qualifies, the last range, which has the highest maximum, is used.
            if (maxFps == 0) {
                int[] range = supportedFpsRanges.get(supportedFpsRanges.size() - 1);
                minFps = range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX];
                maxFps = range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
            }
            if (LogFile.isOpenLogcat()) {
                Log.i(TAG,"set fps range " + minFps  + " " + maxFps);
            }
            parameters.setPreviewFpsRange(minFps, maxFps);
        } else {
            // Without range data a fixed 30 fps rate is requested.
            parameters.setPreviewFrameRate(30);
        }

        int[] fpsRange = new int[2];
        // Reads back from the parameters object, not the device, so it logs the value just chosen.
        parameters.getPreviewFpsRange(fpsRange);
        if (LogFile.isOpenLogcat()) {
            Log.d(TAG, "minFps:" + fpsRange[0] + " maxFps:" + fpsRange[1] + " model:" + model);
        }

        mCamera.setParameters(parameters);
        return 0;
    }

    private void tryStopCapture() {
        // Runs on the looper thread. isRunning is cleared first, and the camera is released before
        // eglCapUninit so it stops writing into the SurfaceTexture before that is released. The
        // finally block wakes stopCapture even when no camera was open or release throws.
        try {
            if (mCamera != null) {
                isRunning = false;
                mCamera.stopPreview();
                mCamera.release();
                mCamera = null;
                eglCapUninit();
            }
        } finally {
            synchronized (mHandlerStopWait) {
                mHandlerStopWaitNotified = true;
                mHandlerStopWait.notifyAll();
            }
        }
    }

    int init() {
        // Must be called first: starts the CapLooper thread, waits for its Handler, then queues
        // eglContextInit on it. Returns -1 when the Handler does not appear within 500 polls of 2
        // ms, about one second.
        Log.i(TAG, "Enter. init");
        Thread worker = new Thread() {
            @Override
            public void run() {
                // prepare must come before new Handler() so the Handler binds to this thread's
                // queue; loop() then blocks until uninit quits it.
                Looper.prepare();
                mHandler = new Handler();
                Looper.loop();
            }
        };
        worker.setName("CapLooper");
        worker.start();

        // mHandler is written by the worker thread, so this polls for it; an interrupt only logs
        // and polling continues.
        for (int i = 0; i < 500; ++i) {
            if (mHandler != null) {
                break;
            }
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                Log.i(TAG, "ERR: Dead loop");
            }
        }

        if (null == mHandler) {
            Log.i(TAG, "Handler is null");
            return -1;
        }

        // Returns before the EGL context exists; tasks posted later still run after it because the
        // looper handles messages in order.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                eglContextInit();
            }
        });

        return 0;
    }

    public int openFlashLight(boolean open) {
        // Runs on the caller's thread under the shared lock, not on the looper. Returns -1 when no
        // camera is open or setting parameters throws, 0 otherwise.
        Log.d(TAG, "OpenFlashLight:" + open);
        captureSysLock.lock();
        try {
            if (mCamera == null) {
                Log.e(TAG, "Camera not initialized!");
                return -1;
            }

            Camera.Parameters parameters = mCamera.getParameters();

            if (open) {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                Log.e(TAG, "open device FlashLight!");
            } else {
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                Log.e(TAG, "close device FlashLight!");
            }

            mCamera.setParameters(parameters);
        } catch (Exception ex) {
            Log.e(TAG, "Failed to OpenFlashLight");
            Log.e(TAG, "Message" + ex.getMessage());
            return -1;
        } finally {
            captureSysLock.unlock();
        }

        return 0;
    }

    // Hands the capture EGL context to the callback.
    public int regEglClient(EglFrameCallback callback) {
        // mEglCore is set only after the eglContextInit task posted by init has run, so calling
        // this earlier throws NullPointerException; the callback's result is returned as is.
        Log.i(TAG, "Enter regEglClient");
        return callback.onEglContextChanged(mEglCore.getContext(), mEnableMipmap);
    }

    public void setDeliverFrameType(boolean deliverYUV, boolean deliverTexture) {
        // mDeliverYUV takes effect at the next startCapture, since only eglCapInit reads it.
        mDeliverYUV = deliverYUV;
        mDeliverTexture = deliverTexture;
    }

    public int setDisplayMode(int mode) {
        // Not validated; PreviewClient reads it on every frame, so a change shows from the next
        // frame.
        Log.i(TAG, "Enter setDisplayMode mode = " + mode);
        mAspectMode =  mode;
        return 0;
    }

    public int setPreviewRotation(int rotation)
    {
        // Only stores the angle; TextureClient passes it with each frame and PreviewClient rotates
        // by it, so changes apply from the next frame.
        if (LogFile.isOpenLogcat()) {
            Log.i(TAG, "SetPreviewRotation start, rotation=" + rotation);
        }
        mOrientation = rotation;
        return 0;
    }

    public void setPreviewSurface(Surface surface) {
        Log.i(TAG, "enter setPreviewSurface");
        mPreviewSurface = surface;
        // Before capture starts, storing the surface is enough because eglCapInit builds the
        // PreviewClient from it.
        if (!isRunning) {
            return;
        }

        // Clearing before posting stops a signal left by an earlier call from satisfying this
        // wait.
        synchronized (mHandlerSurfaceWait) { mHandlerSurfaceWaitNotified = false; }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The offscreen surface is made current before the old window surface is
                    // destroyed so the context stays valid; a null surface just removes the
                    // preview.
                    if (null != mPreviewClient) {
                        mOffscreenSurface.makeCurrent();
                        mPreviewClient.destroy();
                        mPreviewClient = null;
                    }
                    if (null != mPreviewSurface) {
                        mPreviewClient = new PreviewClient(mPreviewSurface);
                        mPreviewClient.init(mEglCore);
                    }
                } finally {
                    synchronized (mHandlerSurfaceWait) {
                        mHandlerSurfaceWaitNotified = true;
                        mHandlerSurfaceWait.notifyAll();
                    }
                }
            }
        });
        // Waits at most once for up to one second: the flag is set true after the first wait, so
        // the loop exits whether or not the task finished, and it is then cleared for the next
        // call.
        try {
            synchronized (mHandlerSurfaceWait) {
                while (!mHandlerSurfaceWaitNotified) {
                    mHandlerSurfaceWait.wait(1000);
                    mHandlerSurfaceWaitNotified = true;
                }
                mHandlerSurfaceWaitNotified = false;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();

        }
    }

    public int startCapture(final int width, final int height, final int maxFPS) {
        // Holds the shared lock for the whole start, posts the camera opening to the looper thread
        // and blocks up to two seconds. Returns 0 when the preview runs, -1 when mCapability is
        // null or the camera did not start, -2 for a checked exception; runtime exceptions
        // propagate.
        if (DEBUG) {
            if (LogFile.isOpenLogcat()) {
                Log.d(TAG, "StartCapture width:" + width + " height:" + height + " fps:" + maxFPS);
            }
        }
        // Breaking out of this labeled block skips the success return and falls through to return
        // -1.
        session:
        {
            captureSysLock.lock();
            try {
                if (mCapability == null) {
                    if (LogFile.isOpenLogcat()) {
                        Log.e(TAG, "null == mCapability in StartCapture!");
                    }
                    return -1;
                }
                mCapability.width = width;
                mCapability.height = height;
                mCapability.maxFPS = maxFPS;
                // Mipmaps only above 640x480: 1280x720 gives 921600 > 307200 and enables them,
                // 640x480 does not. It must be set before eglCapInit, which builds the frame
                // buffer with it.
                mEnableMipmap = width * height > 640 * 480;
                synchronized (mHandlerStartWait) { mHandlerStartWaitNotified = false; }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try  {
                            // eglCapInit runs before the camera opens so the SurfaceTexture exists
                            // for setPreviewTexture.
                            eglCapInit();
                            int index = VideoCaptureDeviceInfoAndroid.getIndex(mCameraName);
                            mCamera = Camera.open(index);
                            if (mCamera == null) {
                                if (LogFile.isOpenLogcat()) {
                                    Log.e(TAG, "Can't open Camera");
                                }
                                return;
                            }
                            // Preview texture and parameters are set before startPreview, and
                            // isRunning is set only after startPreview returns.
                            mCamera.setPreviewTexture(mSurfaceTexture);
                            setupCameraParam(mCapability.width, mCapability.height, mCapability.maxFPS);
                            mCamera.startPreview();
                            isRunning = true;
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.e(TAG, "IOException");
                        } catch (RuntimeException e) {
                            Log.e(TAG, "Failed to start camera: " + e.getMessage());
                        }
                        finally {
                            // When opening failed, the session objects from eglCapInit are torn
                            // down again so a later start builds them fresh.
                            if (mCamera == null) {
                                eglCapUninit();
                            }
                            synchronized (mHandlerStartWait) {
                                mHandlerStartWaitNotified = true;
                                mHandlerStartWait.notifyAll();
                            }
                        }
                    }
                });
                try {
                    synchronized (mHandlerStartWait) {
                        while (!mHandlerStartWaitNotified) {
                            // Up to two seconds, once, with the same flag pattern as
                            // setPreviewSurface.
                            mHandlerStartWait.wait(2000);
                            mHandlerStartWaitNotified = true;
                        }
                        mHandlerStartWaitNotified = false;
                    }
                } catch (InterruptedException e) {
                    Log.e(TAG, "mHandlerStartWait wait failed!");
                }
                // isRunning is written on the looper thread; here it tells whether the posted task
                // got as far as startPreview.
                if (!isRunning) {
                    break session;
                }
                return 0;
            } catch (RuntimeException ex) {
                throw ex;
            } catch (Exception ex) {
                if (LogFile.isOpenLogcat()) {
                    Log.e(TAG, "Failed to start mCamera");
                }
                return -2;
            } finally {
                captureSysLock.unlock();
            }
        }
        return -1;
    }

    public int stopCapture() {
        // Posts tryStopCapture to the looper thread under the shared lock and waits up to one
        // second; returns 0 even when no camera was open or the wait timed out.
        if (DEBUG) {
            if (LogFile.isOpenLogcat()) {
                Log.d(TAG, "Enter java StopCapture! isRunning:" + isRunning);
            }
        }
        captureSysLock.lock();
        try {
            synchronized (mHandlerStopWait) { mHandlerStopWaitNotified = false; }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    tryStopCapture();
                }
            });
            try {
                synchronized (mHandlerStopWait) {
                    while (!mHandlerStopWaitNotified) {
                        mHandlerStopWait.wait(1000);
                        mHandlerStopWaitNotified = true;
                    }
                    mHandlerStopWaitNotified = false;
                }
            } catch (InterruptedException e) {
                Log.e(TAG, "mHandlerStopWait wait failed!");
            }
            return 0;
        } catch (RuntimeException ex) {
            Log.e(TAG, "stop mCamera RuntimeException");
            throw ex;
        } catch (Exception ex) {
            Log.e(TAG, "Failed to stop mCamera");
            Log.e(TAG, "Message" + ex.getMessage());
        } finally {
            captureSysLock.unlock();
        }
        // Reached only when a checked exception was caught above; the normal path returns inside
        // the try.
        if (LogFile.isOpenLogcat()) {
            Log.d(TAG, "leave java StopCapture! isRunning:" + isRunning);
        }
        return 0;
    }

    void uninit() {
        // Posts context teardown, then quitSafely still delivers messages already queued, so
        // eglContextUninit runs before the thread ends. Call after stopCapture; mHandler is
        // cleared, so init must run again before further capture calls.
        Log.i(TAG, "Enter. uninit");

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                eglContextUninit();
            }
        });

        mHandler.getLooper().quitSafely();
        mHandler = null;
    }

    public int unregEglClient(EglFrameCallback callback) {
        Log.i(TAG, "Enter unregEglClient");
        // Passes a null context with mipmaps off and returns the callback's result.
        return callback.onEglContextChanged(null, false);
    }

    /**
     * extract argb data from image and then call native interface.
     */
    private ImageReader.OnImageAvailableListener mImageAvailable
            = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            // acquireLatestImage skips older queued images, so only the newest reaches the native
            // layer; null means nothing new.
            Image image = reader.acquireLatestImage();

            if (null == image) {
                return;
            }

            // RGBA_8888 has a single plane, so plane 0 holds all pixels; the strides let the
            // native side step over row padding.
            Image.Plane [] planes = image.getPlanes();

            provideArgbFrame(image.getWidth(),
                    image.getHeight(), planes[0].getBuffer(),
                    planes[0].getPixelStride(),
                    planes[0].getRowStride(), mNativeInstance);

            // Closing returns the buffer to the reader, which holds at most two images; later
            // frames can only be acquired once it is back.
            image.close();
        }
    };

    /**
     * Delivers a rendered texture frame to the native layer;
     * called when mDeliverTexture is set.
     */
    public native void provideTextureFrame(int width, int height,
                                    int textureId, int orientation, long nativeInstance);

    /**
     * Delivers a raw ARGB frame from the ImageReader to the native layer;
     * the reader exists when mDeliverYUV is set.
     */
    public native void provideArgbFrame(int width, int height,
                   ByteBuffer buffer, int pixelStride, int rowStride,long nativeInstance);

    /**
     * Draws the frame-buffer texture into the ImageReader's surface so it can be read back as RGBA
     * pixels.
     */
    class ImageClient extends EglFrameCallback {
        private WindowSurface mWindowSurface;
        private float[] mDisplayProjectionMatrix = new float[16];
        private float[] mProjectionM = new float[16];
        private float[] mModelViewM = new float[16];
        private Surface mSurface;

        public ImageClient(Surface surface) {
            mSurface = surface;
        }

        private void getMVP(float[] retMatrix, int winWidth, int winHeight) {
            // Orthographic projection in window pixels, origin moved to the window center, then
            // scaled by half the texture size with y negated to flip vertically; unlike
            // PreviewClient it ignores rotation and aspect mode.
            Matrix.orthoM(mProjectionM, 0, 0, winWidth, 0, winHeight, -1, 1);
            Matrix.setIdentityM(mModelViewM, 0);
            Matrix.translateM(mModelViewM, 0, winWidth / 2f, winHeight / 2f, 0);
            Matrix.scaleM(mModelViewM, 0, mTextureWidth / 2f, -mTextureHeight / 2f, 1.0f);
            Matrix.multiplyMM(retMatrix, 0, mProjectionM, 0, mModelViewM, 0);
        }

        public void destroy() {
            mWindowSurface.release();
            mWindowSurface = null;
        }

        @Override
        public int onEglContextChanged(EGLContext eglContext, boolean enableMipmap) {
            return 0;
        }

        public void init(EglCore eglCore) {
            // Must run on the looper thread with eglCore live; binds a window surface to the
            // reader's Surface and leaves it current.
            mWindowSurface = new WindowSurface(eglCore, mSurface);
            mWindowSurface.makeCurrent();
        }

        public void makeCurrent() {
            mWindowSurface.makeCurrent();
        }

        @Override
        protected void processFrame() {
            // Called on the looper thread by TextureClient after the frame buffer is filled;
            // errors are logged so the caller carries on.
            try {
                if (mWindowSurface != null) {
                    mWindowSurface.makeCurrent();
                    int winWidth  = mWindowSurface.getWidth();
                    int winHeight = mWindowSurface.getHeight();
                    getMVP(mDisplayProjectionMatrix, winWidth, winHeight);

                    GLES20.glViewport(0, 0, winWidth, winHeight);
                    // Uses the 2D program because the source is a regular texture, not the
                    // camera's external one.
                    mFullFrameBlit2D.drawFrame(mTextureId, mDisplayProjectionMatrix,
                            GlUtil.getIdentityMatrix());
                    mWindowSurface.swapBuffers();
                    GlUtil.checkGlesError("draw done");
                }
            } catch (Exception e) {
                Log.e(TAG, "onFrameAvailable : failed message =" + e.getMessage());
            }
        }
    }

    /**
     * First stage for every camera frame: turns the external texture into a regular 2D texture of
     * capture size, then feeds it to the native layer and the other clients.
     */
    class TextureClient extends EglFrameCallback {
        private EglFrameBuffer mFrameBuffer;

        public TextureClient(int bufferWidth, int bufferHeight) {
            // Reads mEnableMipmap when built, so it uses the value startCapture set just before
            // eglCapInit.
            mFrameBuffer = new EglFrameBuffer(bufferWidth, bufferHeight, mEnableMipmap);
        }

        public void destroy() {
            mFrameBuffer.destroy();
        }

        @Override
        public int onEglContextChanged(EGLContext eglContext, boolean enableMipmap) {
            return 0;
        }

        @Override
        protected void processFrame() {
            // mTextureWidth and mTextureHeight come from EglFrameCallback; resizing each time lets
            // a size change pass without a rebuild.
            mFrameBuffer.resize(mTextureWidth, mTextureHeight);
            mFrameBuffer.bind();

            GLES20.glViewport(0, 0, mTextureWidth, mTextureHeight);
            // Identity matrices keep the camera image unchanged; rotation and mirroring are left
            // to consumers through the orientation value.
            mFullFrameBlitExt.drawFrame(mTextureId,
                    GlUtil.getIdentityMatrix(), GlUtil.getIdentityMatrix());

            // Mipmap levels are rebuilt after each draw so they match the new frame.
            if (mEnableMipmap) {
                mFrameBuffer.generateMipmap();
            }

            mFrameBuffer.unbind();

            // The native layer gets the frame-buffer texture id, not the camera's external
            // texture.
            if (mDeliverTexture)
                provideTextureFrame(mTextureWidth, mTextureHeight,
                        mFrameBuffer.getTextureId(), mOrientation, mNativeInstance);

            // mPreviewClient and mImageClient are replaced only by tasks on this same looper
            // thread, so they cannot change during this call.
            if (mPreviewClient != null) {
                mPreviewClient.onFrameAvailable(mFrameBuffer.getTextureId(),
                        mTextureWidth, mTextureHeight, mOrientation, mTimeStamp);
            }
            if (mImageClient != null) {
                mImageClient.onFrameAvailable(mFrameBuffer.getTextureId(),
                        mTextureWidth, mTextureHeight, mOrientation, mTimeStamp);
            }
        }
    }

    /**
     * Draws each frame into the app's preview window, sized by mAspectMode and rotated or mirrored
     * by mOrientation and camera facing.
     */
    class PreviewClient extends EglFrameCallback {
        private WindowSurface mWindowSurface;
        private float[] mDisplayProjectionMatrix = new float[16];
        private float[] mProjectionM = new float[16];
        private float[] mModelViewM = new float[16];
        private Surface mSurface;

        public PreviewClient(Surface surface) {
            mSurface = surface;
        }

        private void getMVP(float[] retMatrix, int winWidth, int winHeight) {
            // Computes the on-screen quad size in pixels. At 0 or 180 degrees, texture 640x480 in
            // a 480x480 window: 640*480 > 480*480, so mode 2 gives 640x480 with the sides cropped,
            // while other modes give 480x360, letterboxed.
            float mvpWidth, mvpHeight;
            // At 90 or 270 degrees the quad is rotated, so its width lies along the window height
            // and the axes swap. Texture 640x480 in a 480x640 window: 307200 is not greater than
            // 307200, so 640x480, which after rotation fills the window exactly.
            if (mOrientation % 180 != 0) {
                if (mAspectMode == 2) {
                    if (mTextureWidth * winWidth > winHeight * mTextureHeight) {
                        mvpWidth = mTextureWidth * winWidth / (float)mTextureHeight;
                        mvpHeight = winWidth;
                    } else {
                        mvpWidth = winHeight;
                        mvpHeight = mTextureHeight * winHeight / (float)mTextureWidth;
                    }
                } else {
                    if (mTextureWidth * winWidth <= winHeight * mTextureHeight) {
                        mvpWidth = mTextureWidth * winWidth / (float)mTextureHeight;
                        mvpHeight = winWidth;
                    } else {
                        mvpWidth = winHeight;
                        mvpHeight = mTextureHeight * winHeight / (float)mTextureWidth;
                    }
                }
            } else {
                if (mAspectMode == 2) {
                    if (mTextureWidth * winHeight > winWidth * mTextureHeight) {
                        mvpWidth = mTextureWidth * winHeight / (float)mTextureHeight;
                        mvpHeight = winHeight;
                    } else {
                        mvpWidth = winWidth;
                        mvpHeight = mTextureHeight * winWidth / (float)mTextureWidth;
                    }
                } else {
                    if (mTextureWidth * winHeight <= winWidth * mTextureHeight) {
                        mvpWidth = mTextureWidth * winHeight / (float)mTextureHeight;
                        mvpHeight = winHeight;
                    } else {
                        mvpWidth = winWidth;
                        mvpHeight = mTextureHeight * winWidth / (float)mTextureWidth;
                    }
                }
            }

            Matrix.orthoM(mProjectionM, 0, 0, winWidth, 0, winHeight, -1, 1);
            Matrix.setIdentityM(mModelViewM, 0);
            Matrix.translateM(mModelViewM, 0, winWidth / 2f, winHeight / 2f, 0);
            // Negative y flips the image vertically, and a front camera also gets negative x,
            // mirroring it; at 180 both signs are the opposite of the 0-degree case for either
            // camera, a half turn of the same picture.
            if (mOrientation == 0) {
                Matrix.scaleM(mModelViewM, 0, (mIsFaceFront ? -1 : 1) * mvpWidth / 2f, -mvpHeight / 2f, 1.0f);
            } else if (mOrientation == 90) {
                // At 90 and 270 the quad is turned about the window center before scaling,
                // opposite directions for the two angles.
                Matrix.rotateM(mModelViewM, 0, -90f, 0, 0, 1);
                Matrix.scaleM(mModelViewM, 0, mvpWidth / 2f, -mvpHeight / 2f, 1.0f);
            } else if (mOrientation == 180) {
                Matrix.scaleM(mModelViewM, 0, (mIsFaceFront ? 1 : -1) * mvpWidth / 2f, mvpHeight / 2f, 1.0f);
            } else if (mOrientation == 270) {
                Matrix.rotateM(mModelViewM, 0, 90f, 0, 0, 1);
                Matrix.scaleM(mModelViewM, 0, mvpWidth / 2f, mvpHeight / 2f, 1.0f);
            }

            Matrix.multiplyMM(retMatrix, 0, mProjectionM, 0, mModelViewM, 0);
        }

        public void destroy() {
            // Releases the window surface but leaves the field set; callers drop the whole client
            // afterwards.
            mWindowSurface.release();
        }

        @Override
        public int onEglContextChanged(EGLContext eglContext, boolean enableMipmap) {
            return 0;
        }

        public void init(EglCore eglCore) {
            mWindowSurface = new WindowSurface(eglCore, mSurface);
            mWindowSurface.makeCurrent();
        }

        @Override
        protected void processFrame() {
            try {
                // Skips drawing once the app's Surface has been destroyed, before any EGL call.
                if (!mSurface.isValid()) {
                    return;
                }
                if (mWindowSurface != null) {
                    mWindowSurface.makeCurrent();
                    int winWidth  = mWindowSurface.getWidth();
                    int winHeight = mWindowSurface.getHeight();

                    getMVP(mDisplayProjectionMatrix, winWidth, winHeight);

                    GLES20.glViewport(0, 0, winWidth, winHeight);
                    mFullFrameBlit2D.drawFrame(mTextureId, mDisplayProjectionMatrix,
                            GlUtil.getIdentityMatrix());
                    mWindowSurface.swapBuffers();
                    GlUtil.checkGlesError("draw done");
                }
            } catch (Exception e) {
                Log.e(TAG, "onFrameAvailable : failed message =" + e.getMessage());
            }
        }
    }
}
