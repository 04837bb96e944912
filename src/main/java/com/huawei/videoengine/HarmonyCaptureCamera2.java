/*
 * Opens a Camera2 device and streams its preview into a SurfaceTexture whose external texture
 * lives in an EGL context owned by a dedicated looper thread. On each camera frame, TextureClient
 * copies that texture into a frame buffer and hands the copy to native code through
 * provideTextureFrame. It also forwards the copy, when present, to PreviewClient, which draws it
 * onto an app Surface with rotation and aspect fitting, and to ImageClient, which renders it into
 * an ImageReader whose RGBA images reach native code through provideArgbFrame. Callers run init,
 * startCapture, stopCapture and destroy in that order; each posts work to the looper's Handler.
 */
package com.huawei.videoengine;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;
import android.media.ImageReader;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Range;
import android.view.Surface;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Holds one camera and one EGL context. Camera and ImageReader callbacks, and the posted EGL setup
 * and teardown, run on the CapLooper thread through mHandler; the public methods run on the
 * caller's thread and reach that thread by posting.
 */
public class HarmonyCaptureCamera2 {
    /**
     * Draws each forwarded frame onto the app's preview Surface through its own EGL window
     * surface, fitting and rotating it by mAspectMode, mOrientation and mIsFaceFront.
     */
    class PreviewClient extends EglFrameCallback {
        private Surface mSurface;
        private WindowSurface mWindowSurface;

        /**
         * Scratch matrices reused on every frame so getMVP allocates nothing;
         * mDisplayProjectionMatrix receives the product.
         */
        private float[] mDisplayProjectionMatrix = new float[16];
        private float[] mProjectionM = new float[16];
        private float[] mModelViewM = new float[16];

        public PreviewClient(Surface surface) {
            mSurface = surface;
        }

        /**
         * Builds the MVP for drawing the frame centred on a width x height surface. For 90 and 270
         * degrees, newWidth and newHeight are measured before the rotation, so newWidth ends up
         * along the surface height and the compares swap width and height. Mode 2 covers the
         * surface and crops the overflow; any other mode fits inside it. Example at 0 degrees with
         * a 640x480 texture and a 1080x1920 surface: mode 2 gives 2560x1920, cropping the sides,
         * while fit gives 1080x810, leaving bars above and below.
         */
        private void getMVP(float[] mvp, int width, int height) {
            float newHeight = 0;
            float newWidth = 0;
            if (mOrientation % 180 != 0) {
                if (mAspectMode == 2) {
                    if ((mTextureWidth * width) > (height * mTextureHeight)) {
                        newHeight = width;
                        newWidth = (float) (mTextureWidth * width) / mTextureHeight;
                    } else {
                        newHeight = (float) (mTextureHeight * height) / mTextureWidth;
                        newWidth = height;
                    }
                } else {
                    if ((mTextureWidth * width) <= (height * mTextureHeight)) {
                        newHeight = width;
                        newWidth = (float) (mTextureWidth * width) / mTextureHeight;
                    } else {
                        newHeight = (float) (mTextureHeight * height) / mTextureWidth;
                        newWidth = height;
                    }
                }
            } else {
                if (mAspectMode == 2) {
                    if ((mTextureWidth * height) > (width * mTextureHeight)) {
                        newHeight = height;
                        newWidth = (float) (mTextureWidth * height) / mTextureHeight;
                    } else {
                        newHeight = (float) (mTextureHeight * width) / mTextureWidth;
                        newWidth = width;
                    }
                } else {
                    if ((mTextureWidth * height) <= (width * mTextureHeight)) {
                        newHeight = height;
                        newWidth = (float) (mTextureWidth * height) / mTextureHeight;
                    } else {
                        newHeight = (float) (mTextureHeight * width) / mTextureWidth;
                        newWidth = width;
                    }
                }
            }
            // Orthographic projection in surface pixels with the origin at the bottom-left, so the
            // model only needs a translation to the surface centre.
            Matrix.orthoM(mProjectionM, 0, 0, width, 0, height, -1, 1);
            Matrix.setIdentityM(mModelViewM, 0);
            Matrix.translateM(mModelViewM, 0, width / 2f, height / 2f, 0);
            // Halves of newWidth and newHeight are passed as scale factors. The negative y factor
            // flips the frame vertically, and at 0 degrees a front camera's negative x factor
            // mirrors it horizontally.
            if (mOrientation == 0) {
                Matrix.scaleM(mModelViewM, 0, (mIsFaceFront ? -1 : 1) * newWidth / 2f, -newHeight / 2f, 1);
            } else if (mOrientation == 90) {
                Matrix.rotateM(mModelViewM, 0, -90, 0, 0, 1);
                Matrix.scaleM(mModelViewM, 0, newWidth / 2f, -newHeight / 2f, 1);
            } else if (mOrientation == 180) {
                // At 180 degrees both factors change sign relative to the 0-degree case for either
                // camera, turning the image by a half-turn.
                Matrix.scaleM(mModelViewM, 0, (mIsFaceFront ? 1 : -1) * newWidth / 2f, newHeight / 2f, 1);
            } else if (mOrientation == 270) {
                Matrix.rotateM(mModelViewM, 0, 90, 0, 0, 1);
                Matrix.scaleM(mModelViewM, 0, newWidth / 2f, newHeight / 2f, 1);
            }
            // Projection is applied after the model-view, giving mvp = projection x modelView.
            Matrix.multiplyMM(mvp, 0, mProjectionM, 0, mModelViewM, 0);
        }

        /**
         * Releases the window surface. Callers make the offscreen surface current first, as
         * doSetPreview and eglCapUninit do.
         */
        public void destroy() {
            mWindowSurface.release();
        }

        /**
         * Must run on the looper thread while mEglCore is live; it leaves the new window surface
         * current.
         */
        public void init(EglCore eglCore) {
            mWindowSurface = new WindowSurface(eglCore, mSurface);
            mWindowSurface.makeCurrent();
        }

        @Override
        public int onEglContextChanged(EGLContext new_context, boolean force_recreate_egl) {
            return 0;
        }

        @Override
        protected void processFrame() {
            try {
                // Skips the frame once the app's Surface is no longer valid, so no draw targets a
                // dead window.
                if (!mSurface.isValid()) {
                    return;
                }
                if (mWindowSurface != null) {
                    // Several clients share one context, so each frame rebinds this client's own
                    // window surface before drawing.
                    mWindowSurface.makeCurrent();
                    // Size is read on every frame, so a resized surface is fitted again on the
                    // next frame.
                    int width = mWindowSurface.getWidth();
                    int height = mWindowSurface.getHeight();
                    getMVP(mDisplayProjectionMatrix, width, height);
                    GLES20.glViewport(0, 0, width, height);
                    // Draws with the 2D-texture program, which matches the frame buffer texture
                    // that TextureClient forwards.
                    mFullFrameBlit2D.drawFrame(mTextureId, mDisplayProjectionMatrix, GlUtil.getIdentityMatrix());
                    mWindowSurface.swapBuffers();
                    GlUtil.checkGlesError("draw done");
                }
            } catch (Exception e) {
                Log.e(TAG, "onFrameAvailable : failed message =" + e.getMessage());
            }
        }
    }

    /**
     * Renders each forwarded frame into the ImageReader's Surface so that the reader yields RGBA
     * images of it. No rotation or aspect fitting is applied.
     */
    class ImageClient extends EglFrameCallback {
        private Surface mSurface;
        private WindowSurface mWindowSurface;

        private float[] mDisplayProjectionMatrix = new float[16];
        private float[] mProjectionM = new float[16];
        private float[] mModelViewM = new float[16];

        public ImageClient(Surface surface) {
            mSurface = surface;
        }

        /**
         * Uses scale factors of half the texture size around the surface centre, with the same
         * vertical flip as the preview. The reader is created at the capture size, so a 1280x720
         * frame drawn into a 1280x720 reader lines up with it edge to edge.
         */
        private void getMVP(float[] mvp, int width, int height) {
            Matrix.orthoM(mProjectionM, 0, 0, width, 0, height, -1, 1);
            Matrix.setIdentityM(mModelViewM, 0);
            Matrix.translateM(mModelViewM, 0, width / 2f, height / 2f, 0);
            Matrix.scaleM(mModelViewM, 0, mTextureWidth / 2f, -mTextureHeight / 2f, 1);
            Matrix.multiplyMM(mvp, 0, mProjectionM, 0, mModelViewM, 0);
        }

        public void destroy() {
            mWindowSurface.release();
            // Nulling the field makes processFrame skip any later frame instead of drawing to a
            // released surface.
            mWindowSurface = null;
        }

        public void init(EglCore eglCore) {
            mWindowSurface = new WindowSurface(eglCore, mSurface);
            mWindowSurface.makeCurrent();
        }

        public void makeCurrent() {
            mWindowSurface.makeCurrent();
        }

        @Override
        public int onEglContextChanged(EGLContext new_context, boolean force_recreate_egl) {
            return 0;
        }

        @Override
        protected void processFrame() {
            try {
                if (mWindowSurface != null) {
                    mWindowSurface.makeCurrent();
                    int width = mWindowSurface.getWidth();
                    int height = mWindowSurface.getHeight();
                    getMVP(mDisplayProjectionMatrix, width, height);
                    GLES20.glViewport(0, 0, width, height);
                    mFullFrameBlit2D.drawFrame(mTextureId, mDisplayProjectionMatrix, GlUtil.getIdentityMatrix());
                    mWindowSurface.swapBuffers();
                    GlUtil.checkGlesError("draw done");
                }
            } catch (Exception e) {
                Log.e(TAG, "onFrameAvailable : failed message =" + e.getMessage());
            }
        }
    }

    /**
     * First stage of the frame path: copies the camera's external texture into a 2D frame buffer
     * texture, then delivers that texture to native code and to the other clients.
     */
    class TextureClient extends EglFrameCallback {
        private EglFrameBuffer mFrameBuffer;

        public TextureClient(int width, int height) {
            // Reads mEnableMipmap when built, so startCapture sets it before posting
            // doStartCapture, which builds this client through eglCapInit.
            mFrameBuffer = new EglFrameBuffer(width, height, mEnableMipmap);
        }

        public void destroy() {
            mFrameBuffer.destroy();
        }

        @Override
        public int onEglContextChanged(EGLContext new_context, boolean force_recreate_egl) {
            return 0;
        }

        @Override
        protected void processFrame() {
            // Matches the buffer to the incoming frame size before binding it as the draw target.
            mFrameBuffer.resize(mTextureWidth, mTextureHeight);
            mFrameBuffer.bind();
            GLES20.glViewport(0, 0, mTextureWidth, mTextureHeight);
            // Copies the camera texture into the frame buffer without any transform
            mFullFrameBlitExt.drawFrame(mTextureId, GlUtil.getIdentityMatrix(), GlUtil.getIdentityMatrix());
            // Mipmaps are built after the draw and before unbinding, so they hold this frame. They
            // are on only for frames above 640x480.
            if (mEnableMipmap) {
                mFrameBuffer.generateMipmap();
            }
            // Unbinding restores the default target, so the later clients draw to their own window
            // surfaces rather than into this buffer.
            mFrameBuffer.unbind();
            // Native code receives the frame buffer's texture id, not the camera texture, together
            // with the current rotation.
            if (mDeliverTexture) {
                provideTextureFrame(mTextureWidth, mTextureHeight, mFrameBuffer.getTextureId(), mOrientation,
                        mNativeClassInstance);
            }
            // The preview and image clients receive the same copied texture and timestamp; each is
            // null when it is not configured.
            if (mPreviewClient != null) {
                mPreviewClient.onFrameAvailable(mFrameBuffer.getTextureId(), mTextureWidth, mTextureHeight,
                        mOrientation, mTimeStamp);
            }
            if (mImageClient != null) {
                mImageClient.onFrameAvailable(mFrameBuffer.getTextureId(), mTextureWidth, mTextureHeight, mOrientation,
                        mTimeStamp);
            }
        }
    }

    private static final String TAG = "hme_engine_java";
    private static final String java_version = "HME 3.0.1.11";

    /**
     * Handler of the CapLooper thread; every camera, session and ImageReader callback, and all
     * posted setup and teardown, run through it.
     */
    private Handler mHandler;

    /**
     * Opaque handle from the constructor, passed back on every native frame call.
     */
    private long mNativeClassInstance;
    /**
     * Camera's external texture; 0 means none is allocated, which eglCapUninit checks before
     * deleting.
     */
    private int mTextureId;
    private int mMaxWidth;
    private int mMaxHeight;
    private CameraDevice mCameraDevice;
    private CameraCaptureSession mCaptureSession = null;
    private CaptureRequest.Builder mPreviewBuilder;
    private int mCapWidth = 0;
    private int mCapHeight = 0;
    private int mCapFps = 0;
    /**
     * Preview rotation in degrees. getMVP acts on 0, 90, 180 and 270, and the value is also passed
     * to native code with each texture frame.
     */
    private int mOrientation = 0;
    /**
     * A value of 2 makes the preview cover the surface and crop the overflow; any other value fits
     * the preview inside the surface.
     */
    private int mAspectMode = 2;
    /**
     * When true, mirrors the preview at 0 degrees. It is set from the camera characteristics on
     * open, and set to false for ids of 1000 or more.
     */
    private boolean mIsFaceFront = true;
    private ImageReader mImageReader = null;
    private Range<Integer>[] mFpsRanges;
    private Surface mPreviewSurface = null;
    private EglCore mEglCore = null;
    private FullFrameRect mFullFrameBlitExt = null;
    private FullFrameRect mFullFrameBlit2D = null;
    private SurfaceTexture mTexture = null;
    private Surface mGlSurface = null;
    /**
     * True once a capture session has been requested, and cleared by doStopCapture.
     * setPreviewSurface uses it to decide whether to rebuild the preview at once.
     */
    private boolean mStarted = false;
    private CameraManager mCameraManager = null;
    /**
     * Set by allocateCamera for the availability callback, which opens a camera only while the
     * flag is set and the id matches. The callback clears the flag once the open request is
     * accepted.
     */
    private boolean mCameraNeedOpen;
    private int mCameraIdToOpen;
    /**
     * Monitor and flag for allocateCamera's wait; the availability callback sets the flag and
     * notifies.
     */
    private final Object mHandlerCreateWait = new Object();
    private boolean mHandlerCreateWaitNotified = false;
    private ImageClient mImageClient = null;
    private PreviewClient mPreviewClient = null;
    private OffscreenSurface mOffscreenSurface = null;
    /**
     * Read by eglCapInit, so it must be set before startCapture for the ImageReader path to be
     * created. mDeliverTexture, by contrast, is read on every frame.
     */
    private boolean mDeliverYUV = false;
    private boolean mDeliverTexture = true;
    private TextureClient mTextureClient = null;
    /** frames > 640 * 480 will enable mipmaps **/
    private boolean mEnableMipmap = true;

    /**
     * Held while a frame is processed and while eglCapUninit tears down the clients, so teardown
     * never frees a client in the middle of a frame.
     */
    private Object mFrameProcessLock = new Object();

    /**
     * Static, so shared by every instance. An id of 1000 or more selects a direct open by that id
     * and the capture size set by setHilinkCameraParam.
     */
    private static int sHilinkCameraId;
    private static int sCapWidth;
    private static int sCapHeight;
    private static int sCapFps;

    /**
     * Only logs. Frames arrive through the SurfaceTexture, not through these capture results.
     */
    private CameraCaptureSession.CaptureCallback mCaptureCallback = new CameraCaptureSession.CaptureCallback() {
        @Override
        public void onCaptureBufferLost(CameraCaptureSession session, CaptureRequest request, Surface target, long frameNumber) {
            Log.i(TAG, "Enter onCaptureBufferLost");
        }

        @Override
        public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        }

        @Override
        public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
            Log.i(TAG, "Enter onCaptureFailed");
        }

        @Override
        public void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult partialResult) {
            Log.i(TAG, "Enter onCaptureProgressed");
        }

        @Override
        public void onCaptureSequenceAborted(CameraCaptureSession session, int sequenceId) {
            Log.i(TAG, "Enter onCaptureSequenceAborted");
        }

        @Override
        public void onCaptureSequenceCompleted(CameraCaptureSession session, int sequenceId, long frameNumber) {
            Log.i(TAG, "Enter onCaptureSequenceCompleted");
        }

        @Override
        public void onCaptureStarted(CameraCaptureSession session, CaptureRequest request, long timestamp, long frameNumber) {
        }
    };

    /**
     * Runs on mHandler. mCameraDevice is the only record of an open camera, and waitCamera polls
     * it, so both closing callbacks reset it to null.
     */
    private CameraDevice.StateCallback mStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onDisconnected(CameraDevice camera) {
            // The method called when a camera device is no longer available for use.
            Log.i(TAG, "Enter. StateCallback onDisconnected");
            camera.close();
            mCameraDevice = null;
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            // The method called when a camera device has encountered a serious error.
            Log.i(TAG, "Enter. StateCallback  onError: " + error);
            camera.close();
            mCameraDevice = null;
        }

        @Override
        public void onOpened(CameraDevice camera) {
            // The method called when a camera device has been opened and is available for use.
            Log.i(TAG, "Enter. StateCallback onOpened");
            mCameraDevice = camera;
        }
    };

    private CameraManager.AvailabilityCallback mAvailabilityCallback = new CameraManager.AvailabilityCallback() {
        @Override
        public void onCameraAvailable(String cameraId) {
            Log.i(TAG, "Enter onCameraAvailable " + cameraId);
            // Ignores events unless allocateCamera is waiting for exactly this id. Ids are
            // compared as decimal strings, so an mCameraIdToOpen of 1 matches "1".
            if (!mCameraNeedOpen) {
                return;
            }
            if (!cameraId.equals(Integer.toString(mCameraIdToOpen))) {
                return;
            }
            try {
                Log.i(TAG, "Start process " + cameraId);
                CameraCharacteristics cs = mCameraManager.getCameraCharacteristics(cameraId);
                // These fps ranges are what setPreviewBuilder later chooses from.
                mFpsRanges = cs.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
                mMaxWidth = cs.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE).right;
                mMaxHeight = cs.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE).bottom;
                mIsFaceFront = Camera2Characteristic.isFaceFront(mCameraManager, cameraId);
                // Opening is asynchronous, and onOpened stores the device later. The flag is
                // cleared only when the request was accepted, which is how allocateCamera tells
                // success from failure.
                mCameraManager.openCamera(cameraId, mStateCallback, mHandler);
                mCameraNeedOpen = false;
            } catch (CameraAccessException e) {
                Log.e(TAG, "CameraAccessException, maybe cameraDevice has been disconnected");
                e.printStackTrace();
            } catch (NullPointerException e) {
                Log.e(TAG, "NULL PointerEx");
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } finally {
                synchronized (mHandlerCreateWait) {
                    mHandlerCreateWaitNotified = true;
                    mHandlerCreateWait.notifyAll();
                }
            }
        }

        @Override
        public void onCameraUnavailable(String cameraId) {
            Log.i(TAG, "Enter onCameraUnavailable " + cameraId);
        }
    };

    private ImageReader.OnImageAvailableListener mImageAvailable = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader imageReader) {
            // Takes the newest image and drops any older queued ones.
            Image image = imageReader.acquireLatestImage();
            if (image == null) {
                return;
            }
            Image.Plane[] planes = image.getPlanes();
            Image.Plane plane = planes[0];
            // Passes the single RGBA plane with its strides, because a row may be longer than the
            // width times the pixel stride.
            provideArgbFrame(image.getWidth(), image.getHeight(), plane.getBuffer(), plane.getPixelStride(), plane.getRowStride(), mNativeClassInstance);
            // Closing right after the native call returns the buffer to the reader, whose queue
            // holds 2 images, so the native side must copy whatever it needs during the call.
            image.close();
        }
    };

    public HarmonyCaptureCamera2(long instance) {
        Log.i(TAG, "enter HarmonyCaptureCamera2! java version:" + java_version);
        mNativeClassInstance = instance;
    }

    /**
     * Returns 0 once an open request is issued, -2 without a CameraManager, and -3 when the open
     * failed or the camera did not become available in time. The device itself arrives later
     * through onOpened.
     */
    private int allocateCamera(int id, Context context) {
        Log.i(TAG, "Enter allocateCamera. id " + id);
        mCameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (mCameraManager == null) {
            Log.e(TAG, "get camera manager failed");
            return -2;
        }
        // Ids of 1000 or more are opened directly, without waiting for an availability event, and
        // are treated as not front-facing.
        if (sHilinkCameraId >= 1000) {
            try {
                String cameraIDToOpen = Integer.toString(sHilinkCameraId);
                CameraCharacteristics cs = mCameraManager.getCameraCharacteristics(cameraIDToOpen);
                mFpsRanges = cs.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
                mMaxWidth = cs.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE).right;
                mMaxHeight = cs.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE).bottom;
                mIsFaceFront = false;
                Log.e(TAG, "w: " + mMaxWidth + "h: " + mMaxHeight + "id: " + sHilinkCameraId);
                mCameraManager.openCamera(cameraIDToOpen, mStateCallback, mHandler);
            } catch (CameraAccessException e) {
                Log.e(TAG, "CameraAccessException, maybe cameraDevice has been disconnected");
                e.printStackTrace();
                return -3;
            } catch (NullPointerException e) {
                Log.e(TAG, "NULL PointerEx");
                e.printStackTrace();
                return -3;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return -3;
            }
            return 0;
        }
        // Cleared before registering, because registering can fire the callback on mHandler for
        // cameras that are already available.
        synchronized (mHandlerCreateWait) {
            mHandlerCreateWaitNotified = false;
        }
        mCameraNeedOpen = true;
        mCameraIdToOpen = id;
        mCameraManager.registerAvailabilityCallback(mAvailabilityCallback, mHandler);
        try {
            synchronized (mHandlerCreateWait) {
                // Ends after one wait: either the callback's notify or the 2 s timeout wakes it,
                // and the loop then sets the flag anyway.
                while (!mHandlerCreateWaitNotified) {
                    mHandlerCreateWait.wait(2000);
                    mHandlerCreateWaitNotified = true;
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Resetting the id and the flag makes later availability events do nothing. A flag still
        // set at this point means no open request was made, which gives -3.
        mCameraIdToOpen = -1;
        int ret = mCameraNeedOpen?-3:0;
        mCameraNeedOpen = false;
        return ret;
    }

    /**
     * Runs on the looper. Swaps the preview window surface for the newly set Surface, or drops the
     * preview when that Surface is null. The offscreen surface is made current first so the old
     * window surface is not current when it is released.
     */
    private void doSetPreview() {
        if (mPreviewClient != null) {
            mOffscreenSurface.makeCurrent();
            mPreviewClient.destroy();
            mPreviewClient = null;
        }
        if (mPreviewSurface != null) {
            mPreviewClient = new PreviewClient(mPreviewSurface);
            mPreviewClient.init(mEglCore);
        }
    }

    /**
     * Builds the GL side before the session, because the session's only output is mGlSurface. If
     * no device appears, it returns with mStarted false, so startCapture reports -1; the clients
     * already built stay until stopCapture.
     */
    private void doStartCapture() {
        try {
            eglCapInit();
            if (waitCamera() != 0) {
                return;
            }
            setPreviewBuilder();
            ArrayList<Surface> surfaces = new ArrayList<>();
            surfaces.add(mGlSurface);
            mPreviewBuilder.addTarget(mGlSurface);
            mCameraDevice.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
                    Log.e(TAG, "capture session onConfigureFailed");
                }

                @Override
                public void onConfigured(CameraCaptureSession cameraCaptureSession) {
                    Log.i(TAG, "capture session onConfigured");
                    mCaptureSession = cameraCaptureSession;
                    try {
                        // The repeating request starts only here, after configuration. mStarted is
                        // already true by then, so success from startCapture means the session was
                        // requested, not yet configured.
                        mCaptureSession.setRepeatingRequest(mPreviewBuilder.build(), mCaptureCallback,
                                mHandler);
                    } catch (CameraAccessException e) {
                        Log.e(TAG, "setRepeatingRequest exception");
                    }
                }

                @Override
                public void onReady(CameraCaptureSession session) {
                    super.onReady(session);
                }
            }, mHandler);
            mStarted = true;
        } catch (CameraAccessException e) {
            Log.e(TAG, "Camera access exception");
        }
    }

    private void doStopCapture() {
        try {
            if (mCaptureSession != null) {
                // A disconnected camera or a closed session cannot stop repeating; the session is
                // closed and the capture torn down all the same.
                try {
                    mCaptureSession.stopRepeating();
                } catch (CameraAccessException | IllegalStateException e) {
                    e.printStackTrace();
                    Log.i(TAG, "stopCapture exception");
                }
                mCaptureSession.close();
                mCaptureSession = null;
            }
            eglCapUninit();
            // eglCapUninit normally closes the reader already; this check keeps a second close
            // from running.
            if (mImageReader != null) {
                mImageReader.close();
                mImageReader = null;
            }
            mStarted = false;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.i(TAG, "stopCapture exception 2");
        }
    }

    /**
     * Implemented in native code. It receives plane 0 of an RGBA image with its pixel and row
     * strides, plus the handle given to the constructor.
     */
    public native void provideArgbFrame(int width, int height, ByteBuffer data, int pixStride, int rowStride,
            long instance);

    /**
     * Receives the frame buffer texture id, which is valid in this EGL context, together with the
     * frame size and rotation.
     */
    public native void provideTextureFrame(int width, int height, int texId, int orientation, long instance);

    /**
     * Runs on the looper while the EGL context is live. It builds the optional ImageReader client,
     * the frame buffer client and the preview client, then the external camera texture and the
     * Surface the camera writes to.
     */
    private void eglCapInit() {
        if (mDeliverYUV) {
            // RGBA images at the capture size with up to 2 queued; ImageClient renders into the
            // reader's Surface.
            mImageReader = ImageReader.newInstance(mCapWidth, mCapHeight, PixelFormat.RGBA_8888, 2);
            mImageReader.setOnImageAvailableListener(mImageAvailable, mHandler);
            mImageClient = new ImageClient(mImageReader.getSurface());
            mImageClient.init(mEglCore);
        }
        mTextureClient = new TextureClient(mCapWidth, mCapHeight);
        if (mPreviewSurface != null) {
            mPreviewClient = new PreviewClient(mPreviewSurface);
            mPreviewClient.init(mEglCore);
        }
        mTextureId = mFullFrameBlitExt.createTextureObject();
        mTexture = new SurfaceTexture(mTextureId);
        // Sizing the SurfaceTexture to the capture size makes the camera produce frames of that
        // size.
        mTexture.setDefaultBufferSize(mCapWidth, mCapHeight);
        mTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                // This lock is shared with eglCapUninit. A null mTextureClient means teardown has
                // already happened, so the frame is dropped.
                synchronized (mFrameProcessLock) {
                    if (mTextureClient == null) {
                        return;
                    }
                    try {
                        long ts = System.currentTimeMillis();
                        // Latches the newest camera image into the external texture before the
                        // copy.
                        surfaceTexture.updateTexImage();
                        // The timestamp is wall-clock milliseconds times 90, so 1000 ms becomes
                        // 90000.
                        mTextureClient.onFrameAvailable(mTextureId, mCapWidth, mCapHeight, mOrientation, ts * 90);
                    } catch (Exception e) {
                        Log.e(TAG, "onFrameAvailable : failed message =" + e.getMessage());
                    }
                }
            }
        });
        mGlSurface = new Surface(mTexture);
    }

    /**
     * The listener is removed before taking the lock so no new frame starts, and the lock waits
     * out any frame in progress. The offscreen surface is made current so GL objects can still be
     * deleted after the window surfaces are gone.
     */
    private void eglCapUninit() {
        Log.i(TAG, "Enter eglCapUninit");
        mOffscreenSurface.makeCurrent();
        if (mTexture != null) {
            mTexture.setOnFrameAvailableListener(null);
        }
        synchronized (mFrameProcessLock) {
            if (mPreviewClient != null) {
                mPreviewClient.destroy();
                mPreviewClient = null;
            }
            if (mImageClient != null) {
                mImageClient.destroy();
                mImageClient = null;
            }
            if (mImageReader != null) {
                mImageReader.close();
                mImageReader = null;
            }
            if (mGlSurface != null) {
                mGlSurface.release();
                mGlSurface = null;
            }
            if (mTexture != null) {
                mTexture.release();
                mTexture = null;
            }
            if (mTextureClient != null) {
                mTextureClient.destroy();
                mTextureClient = null;
            }
            if (mTextureId > 0) {
                mFullFrameBlitExt.deleteTextureObject(mTextureId);
                mTextureId = 0;
            }
        }
    }

    /**
     * Runs on the looper thread, which then owns the context. The offscreen surface keeps a
     * surface current when no window surface is; the two programs serve the external camera
     * texture and 2D textures.
     */
    private void eglContextInit() {
        Log.i(TAG, "Enter eglContextInit");
        mEglCore = new EglCore(null, 1);
        mOffscreenSurface = new OffscreenSurface(mEglCore, 180, 180);
        mOffscreenSurface.makeCurrent();
        mFullFrameBlitExt = new FullFrameRect(new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT));
        mFullFrameBlit2D = new FullFrameRect((new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D)));
    }

    /**
     * Programs are released while the context is still current. Nothing is made current before the
     * offscreen surface and then the core are released.
     */
    private void eglContextUninit() {
        Log.i(TAG, "Enter eglContextUninit");
        if (mFullFrameBlitExt != null) {
            mFullFrameBlitExt.release(true);
            mFullFrameBlitExt = null;
        }
        if (mFullFrameBlit2D != null) {
            mFullFrameBlit2D.release(true);
            mFullFrameBlit2D = null;
        }
        if (mEglCore != null) {
            mEglCore.makeNothingCurrent();
        }
        if (mOffscreenSurface != null) {
            mOffscreenSurface.release();
            mOffscreenSurface = null;
        }
        if (mEglCore != null) {
            mEglCore.release();
            mEglCore = null;
        }
    }

    public static int getHilinkCameraId() {
        Log.e(TAG,"getHilinkCameraId: " + sHilinkCameraId);
        return sHilinkCameraId;
    }

    /**
     * Static values shared by all instances; allocateCamera reads the id during init, and
     * startCapture reads the size.
     */
    public static void setHilinkCameraParam(int hilinkCameraId, int width, int height, int fps) {
        sHilinkCameraId = hilinkCameraId;
        sCapWidth = width;
        sCapHeight = height;
        sCapFps = fps;
        Log.e(TAG,"setHilinkCameraId: " + hilinkCameraId);
    }

    // Preview request; picks the fps range whose upper bound lies closest above the requested fps
    private void setPreviewBuilder() throws CameraAccessException {
        mPreviewBuilder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
        // A non-numeric id leaves 0 here, which takes the automatic-mode branch below.
        int cameraIdInt = 0;
        try {
             cameraIdInt = Integer.parseInt(mCameraDevice.getId());
        } catch (NumberFormatException e){
            Log.e(TAG, "NumberFormatException, cameraid is " + mCameraDevice.getId());
        }
        // Ids below 1000 get automatic exposure, white balance and continuous video focus; the
        // others keep the template's settings.
        if (cameraIdInt < 1000) {
            mPreviewBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO);
            mPreviewBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
            mPreviewBuilder.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_AUTO);
            mPreviewBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_VIDEO);
        } else {
            Log.i(TAG, "cameraid is larger than 1000, actually: " + cameraIdInt);
        }
        // Starting at 30, a range wins outright only if its upper bound lies less than 30 above
        // mCapFps; on a tie, the higher lower bound wins. Example: with ranges [15,15], [15,30],
        // [30,30] and 25 fps, [15,30] gives 5, then [30,30] ties at 5 with a lower bound of 30 and
        // wins. With no qualifying range, the first range stays chosen.
        int minDis = 30;
        int minId = 0;
        for (int i = 0; i < mFpsRanges.length; i++) {
            Range<Integer> t = mFpsRanges[i];
            if (mCapFps <= t.getUpper()) {
                int dis = t.getUpper() - mCapFps;
                if (dis < minDis) {
                    minId = i;
                    minDis = dis;
                } else if (dis == minDis) {
                    if (t.getLower() > mFpsRanges[minId].getLower()) {
                        minId = i;
                    }
                }
            }
        }
        mPreviewBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, mFpsRanges[minId]);
        Log.i(TAG, "cameraid : "+cameraIdInt+", range [" + mFpsRanges[minId].getLower() + ", " + mFpsRanges[minId].getUpper() + "]");
    }

    /**
     * Polls for the opened device up to 5 times, 10 ms apart, about 50 ms in all. startCapture
     * polls on its own thread first, as onOpened comes through the looper that a poll there blocks.
     */
    private int waitCamera() {
        // Sleeps only while the device is missing, so an already open camera returns at once.
        for (int i = 0; i < 5 && mCameraDevice == null; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Log.e(TAG, "wait camera2 ready, but =" + e.getMessage());
            }
        }
        if (mCameraDevice == null) {
            Log.e(TAG, "CameraDevice is null");
            return -1;
        }
        return 0;
    }

    /**
     * Unregisters availability, closes the device, then tears down the EGL context on the looper;
     * quitSafely lets that already posted teardown run before the loop ends. It does not wait for
     * the teardown, and capture resources are freed only by stopCapture.
     */
    public int destroy() {
        Log.i(TAG, "Enter. destroy");
        mCameraManager.unregisterAvailabilityCallback(mAvailabilityCallback);
        try {
            if (mCameraDevice != null) {
                mCameraDevice.close();
                mCameraDevice = null;
            }
        } catch (IllegalStateException e) {
            Log.i(TAG, "mCameraDevice close failed");
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                eglContextUninit();
            }
        });
        mHandler.getLooper().quitSafely();

        Log.i(TAG, "destroy succeed");
        return 0;
    }

    /**
     * Starts the CapLooper thread and polls up to 100 times, 10 ms apart, for its Handler. It
     * returns -1 if none appears within about 1 s, and allocateCamera's result otherwise.
     */
    public int init(int id, Context context) {
        Log.i(TAG, "Enter. init");
        Thread thread = new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                mHandler = new Handler();
                Looper.loop();
            }
        };
        thread.setName("CapLooper");
        thread.start();
        for (int i = 0; i < 100 && mHandler == null; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Log.e(TAG, "sleep message =" + e.getMessage());
            }
        }
        if (mHandler == null) {
            return -1;
        }
        // Posted before allocateCamera registers callbacks on the same Handler, so the context is
        // built ahead of the queued camera callbacks and any later capture work.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                eglContextInit();
            }
        });
        return allocateCamera(id, context);
    }

    public int regEglClient(EglFrameCallback callback) {
        Log.i(TAG, "Enter regEglClient");
        // Gives an external client the shared EGL context, with mEnableMipmap as the second
        // argument; eglContextInit must have run first.
        return callback.onEglContextChanged(mEglCore.getContext(), mEnableMipmap);
    }

    public void setDeliverFrameType(boolean deliverYUV, boolean deliverTexture) {
        mDeliverYUV = deliverYUV;
        mDeliverTexture = deliverTexture;
    }

    public int setDisplayMode(int mode) {
        Log.i(TAG, "Enter setDisplayMode mode = " + mode);
        mAspectMode = mode;
        return 0;
    }

    public void setPreviewRotation(int degrees) {
        Log.i(TAG, "Enter setPreviewRotation: " + degrees);
        mOrientation = degrees;
    }

    /**
     * Before capture starts, the surface is only stored, and eglCapInit picks it up. During
     * capture, the swap runs on the looper and the caller waits up to 1 s. A null surface removes
     * the preview.
     */
    public void setPreviewSurface(Surface surface) {
        Log.i(TAG, "enter setPreviewSurface");
        mPreviewSurface = surface;
        if (!mStarted) {
            return;
        }
        FutureTask<String> f = new FutureTask<String>(new Runnable() {
            @Override
            public void run() {
                doSetPreview();
            }
        }, "complete");
        mHandler.post(f);
        try {
            f.get(1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            e.printStackTrace();
        }
    }

    public int startCapture(int width, int height, int fps) {
        Log.i(TAG, "Enter startCapture, width * height: " + width + " * " + height + " ,fps: " + fps);
        mCapWidth = width;
        mCapHeight = height;
        // Ids of 1000 or more replace the requested size with the one from setHilinkCameraParam.
        if (sHilinkCameraId >= 1000) {
            mCapWidth = sCapWidth;
            mCapHeight = sCapHeight;
            mCapFps = sCapFps;

            Log.i(TAG, "after width * height: " + mCapWidth + " * " + mCapHeight + " ,fps: " + fps);
        }
        mCapFps = fps;
        // Example: 1280x720 is 921600 pixels, above 307200, so mipmaps are on; 640x480 itself is
        // not above that and leaves them off.
        mEnableMipmap = (mCapWidth * mCapHeight) > 640 * 480;
        waitCamera();
        FutureTask<String> f = new FutureTask<String>(new Runnable() {
            @Override
            public void run() {
                doStartCapture();
            }
        }, "complete");
        mHandler.post(f);
        String res = "";
        try {
            // The direct-open path gets 3 s instead of 2 s.
            if (sHilinkCameraId >= 1000) {
                res = f.get(3000, TimeUnit.MILLISECONDS);
            } else {
                res = f.get(2000, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            e.printStackTrace();
        }
        // res is "complete" only if the task ran without throwing before the timeout. A task that
        // timed out may still run later on the looper.
        if (mStarted && res.equals("complete")) {
            Log.i(TAG, "startCapture succeed");
            return 0;
        } else {
            Log.e(TAG, "startCapture timeout or failed");
            return -1;
        }
    }

    /**
     * Succeeds only if doStopCapture finished within 1 s and cleared mStarted.
     */
    public int stopCapture() {
        Log.i(TAG, "Enter. stopcapture");
        FutureTask<String> f = new FutureTask<String>(new Runnable() {
            @Override
            public void run() {
                doStopCapture();
            }
        }, "complete");
        mHandler.post(f);
        String res = "";
        try {
            res = f.get(1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            e.printStackTrace();
        }
        if (!mStarted && res.equals("complete")) {
            Log.i(TAG, "stopCapture succeed");
            return 0;
        } else {
            Log.e(TAG, "stopCapture timeout or failed");
            return -1;
        }
    }

    public int unregEglClient(EglFrameCallback callback) {
        Log.i(TAG, "Enter unregEglClient");
        // Passes a null context so the client detaches from the shared one.
        return callback.onEglContextChanged(null, false);
    }
}
