/*
 * Receives camera frames, rotates them, draws them onto a surface through CameraEglManager and,
 * when capture is enabled, passes the drawn texture to HwCallApi together with an encode rotation.
 * processFrame runs on the caller's thread: it rotates the frame and posts it to a Handler on the
 * shared EGL handler thread. All drawing, EGL setup and release happen on that thread. setSurface
 * must come first: it creates the handler and posts the start message, and frames are dropped
 * until that message has run. surfaceDisable posts a release. The static latch makes a following
 * setSurface or updateSurface wait, for a bounded time, until that release has finished.
 */
package com.huawei.hiclass.businessdelivery.media.render;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Size;
import android.view.Surface;

import com.huawei.caas.calladapter.HwCallApi;
import com.huawei.hiclass.businessdelivery.capture.EglUtil;
import com.huawei.hiclass.businessdelivery.media.common.LocalVideoRenderMode;
import com.huawei.hiclass.businessdelivery.media.opengl.CameraEglManager;
import com.huawei.hiclass.businessdelivery.media.opengl.EglHandlerThreadHolder;
import com.huawei.hiclass.common.ui.utils.ScreenUtil;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.CommonUtils;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.mediacapture.util.CommonUtil;

import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Define two-dimensional preview render used to display video frame
 *
 */
public class PreviewRender {
    private static final String TAG = "PreviewRender";

    /**
     * Longest time in milliseconds that setSurface and updateSurface block while a posted release
     * is still pending.
     */
    private static final int SWITCH_TIMEOUT = 400;

    private static final int MSG_START_RENDERING = 1;

    private static final int MSG_CAMERA_FRAME_AVAILABLE = 2;

    private static final int MSG_RELEASE_GL_SURFACE = 3;

    /**
     * Created by surfaceDisable and counted down by release on the EGL thread. It is shared by
     * every instance and is never cleared, so once counted down, later awaits return at once.
     */
    private static volatile CountDownLatch sCameraCloseAndOpen;

    private Context mContext;

    private Handler mHandler;

    private Surface mSurface;

    private CameraEglManager mRenderer;

    private RenderRotateCalculator mRotateCalculator;

    private RenderOrientation mRenderOrientation;

    /**
     * Set only on the EGL thread by startRendering and cleared by release. It gates processFrame
     * and surfaceDisable.
     */
    private boolean mRendering = false;

    /**
     * Rotation sent with each captured texture. updateRotation recomputes it, and it stays 0 while
     * mCameraType is 1.
     */
    private int mEncodeRotation = 270;

    private int mCameraType;

    private boolean mIsFrontCamera = true;

    /**
     * Layout code, one of 0, 1, 8 or 9. surfaceDisable resets it to 1, which is also the value
     * setCameraConfig passes on when no rotation update has run yet.
     */
    private int mLayout = 1;

    /**
     * Starts at -1, so the first updateRotation never counts as unchanged.
     */
    private int mRotation = -1;

    private Integer mSensorRotation = -1;

    /**
     * Screen ratio at the last applied rotation. A change in ratio alone is enough to redo the
     * rotation.
     */
    private float mScreenRatio;

    private boolean mCaptureEnabled = true;

    private boolean mIsVirtualCamera;

    /**
     * Constructor of two-dimensional preview render
     *
     * @param context context
     * @param renderer Define two-dimensional EGL render used to display video frame
     */
    public PreviewRender(Context context, CameraEglManager renderer) {
        this.mContext = context;
        this.mRenderer = renderer;
        this.mRotateCalculator = new RenderRotateCalculatorImpl();
    }

    private Optional<Size> calculateRotateSize(int width, int height) {
        return mRotateCalculator.calculateRotateSize(width, height, mRenderOrientation);
    }

    /**
     * Surface rotation used when a fold screen reports rotation 180. It offsets the sensor
     * rotation by layout, and a front camera on a folded device flips the sign of the 90-degree
     * offset. For example, with sensor 270 and layout 0, a front camera on a folded device gives
     * (270+90)%360 = 0, otherwise (270-90+360)%360 = 180. Unknown layouts return -1.
     */
    private int getFoldRotationByLayout(int layout) {
        boolean isFoldedState = CommonUtil.isFoldedState(mContext);
        Logger.info(TAG, "getFoldRotationByLayout. layout = {0}, isFoldedState = {1}, mIsFrontCamera = {2}",
                layout, isFoldedState, mIsFrontCamera);
        Integer rotation = mSensorRotation;
        switch (layout) {
            case 0:
                if (mIsFrontCamera && isFoldedState) {
                    return (rotation + 90) % 360;
                } else {
                    return (rotation - 90 + 360) % 360;
                }
            case 1:
                return rotation;
            case 8:
                if (mIsFrontCamera && isFoldedState) {
                    return (rotation - 90 + 360) % 360;
                } else {
                    return (rotation + 90) % 360;
                }
            case 9:
                return (rotation + 180) % 360;
            default:
                return -1;
        }
    }

    private void initHandler() {
        // The handler is bound to the shared EGL thread's looper, so start, draw and release run
        // one after another on one thread.
        mHandler = new Handler(EglHandlerThreadHolder.getHandlerThread().getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_START_RENDERING:
                        startRendering();
                        break;
                    case MSG_CAMERA_FRAME_AVAILABLE:
                        processCaptureMessage(msg);
                        break;
                    case MSG_RELEASE_GL_SURFACE:
                        release();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private int getSensorRotation() {
        return mSensorRotation;
    }

    private boolean isFoldScreenRotated(int rotation) {
        return CommonUtils.isFoldScreen() && rotation == 180;
    }

    /**
     * Update the surface of previewRender.
     *
     * @param surface new surface
     */
    public void updateSurface(Surface surface) {
        Logger.info(TAG, "updateSurface: {0}", surface);
        // Waits for a release posted by surfaceDisable. An interruption is only logged and the
        // method goes on.
        if (sCameraCloseAndOpen != null) {
            try {
                Logger.debug(TAG, "sCameraCloseAndOpen start await");
                sCameraCloseAndOpen.await(SWITCH_TIMEOUT, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Logger.error(TAG, "sCameraCloseAndOpen latch await error.");
            }
        }
        Logger.debug(TAG, "sCameraCloseAndOpen end await");
        // Only swaps an already attached surface. With no current surface, or a null, invalid or
        // identical one, nothing changes; setSurface handles the first attach.
        if (mSurface == null || surface == null || !surface.isValid() || EglUtil.isSameSurface(mSurface, surface)) {
            Logger.info(TAG, "no pre surface or surface is invalid or equals.");
            return;
        }
        mSurface = surface;
        mRenderer.updateSurface(surface);
    }

    public void setCameraType(int cameraType) {
        this.mCameraType = cameraType;
    }

    private void captureInputData(int textureId, int width, int height, int rotation) {
        if (textureId < 0) {
            Logger.error(TAG, "PreviewRender textureId < 0");
            return;
        }
        Logger.info(TAG,
                "captureInputData: {0}, textureId:{1}, encodeWidth: {2}, encodeHeight: {3}, rotation: {4}",
                mCameraType, textureId, width, height, rotation);
        // The camera type chosen in PreviewMediaRender, 0 or 1, goes with each frame together with
        // the rotated size and the encode rotation.
        HwCallApi.captureInputData(mCameraType, (short) 301, textureId, width, height, rotation);
    }

    /**
     * Set the valid surface used by previewRender to render the surface and start rendering it.
     *
     * @param surface new surface
     */
    public void setSurface(Surface surface) {
        Logger.info(TAG, "setSurface: {0}", surface);
        if (sCameraCloseAndOpen != null) {
            try {
                Logger.debug(TAG, "sCameraCloseAndOpen start await");
                sCameraCloseAndOpen.await(SWITCH_TIMEOUT, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Logger.error(TAG, "sCameraCloseAndOpen latch await error.");
            }
        }
        Logger.debug(TAG, "sCameraCloseAndOpen end await");

        // When a surface is already attached, rendering is running, so the renderer only switches
        // surfaces and no new start message is posted.
        if (mSurface != null) {
            mRenderer.updateSurface(surface);
            mSurface = surface;
            return;
        }
        mSurface = surface;
        // The handler is created lazily on the first attach and kept for later attaches.
        if (mHandler == null) {
            initHandler();
        }
        mRenderer.setSurface(surface);
        mHandler.sendEmptyMessage(MSG_START_RENDERING);
    }

    private boolean isInvalidRenderOrientation(RenderOrientation renderOrientation) {
        if (renderOrientation == null) {
            Logger.warn(TAG, "isInvalidRenderOrientation -> orientation is null.");
            return true;
        }
        // The value is looked up again through the enum, so any non-null constant passes.
        return !RenderOrientation.getRenderOrientationFromValue(renderOrientation.getValue()).isPresent();
    }

    /**
     * Release the surface of previewRender
     */
    private void release() {
        if (mHandler != null) {
            // Queued frames are dropped first, so no draw runs after the EGL objects are released.
            mHandler.removeMessages(MSG_CAMERA_FRAME_AVAILABLE);
        }
        if (mRenderer != null) {
            mRenderer.release();
            mRenderer.surfaceRelease();
        }
        mRendering = false;

        // Unblocks any setSurface or updateSurface call waiting on the latch, after the GL objects
        // are gone.
        if (sCameraCloseAndOpen != null) {
            Logger.debug(TAG, "sCameraCloseAndOpen cout down");
            sCameraCloseAndOpen.countDown();
        }

        if (mRotateCalculator != null) {
            mRotateCalculator.release();
        }
    }

    /**
     * Rotate frame
     *
     * @param data   Rotate data
     * @param width  Rotate data width
     * @param height Rotate data height
     * @return byte[]
     */
    private byte[] rotateFrame(byte[] data, int width, int height) {
        return mRotateCalculator.rotateFrame(data, width, height, mRenderOrientation);
    }

    /**
     * Set iIs virtual camera
     *
     * @param isVirtualCamera true is virtual camera
     */
    public void setVirtualCamera(boolean isVirtualCamera) {
        this.mIsVirtualCamera = isVirtualCamera;
        // Any camera other than a virtual one is forced to crop mode, so the constructor of
        // PreviewMediaRender sets crop for normal and pop-up cameras. Marking a camera virtual
        // leaves the current render mode as it is.
        if (mRenderer != null && !isVirtualCamera) {
            mRenderer.setRenderMode(LocalVideoRenderMode.MODE_CROP);
        }
    }

    private int calculateEncodeRotation(int rotation, int rotationByLayout) {
        // Type 1 cameras always encode at 0. Otherwise the encode rotation is the rotation plus
        // the layout rotation, with an extra 180 on a fold screen at rotation 180. Example:
        // rotation 90 with layout rotation 270 gives 0; rotation 180 on a fold screen with layout
        // rotation 90 gives (180+90+180)%360 = 90.
        if (mCameraType == 1) {
            return 0;
        }
        int encodeRotation;
        if (isFoldScreenRotated(rotation)) {
            encodeRotation = (rotation + rotationByLayout + 180) % 360;
        } else {
            encodeRotation = (rotation + rotationByLayout) % 360;
        }
        return encodeRotation;
    }

    /**
     * Maps the layout code to a surface rotation. On an expanded fold screen, layouts 0 and 8 swap
     * 0 and 180. Layouts 1 and 9 depend on the camera facing: layout 1 with the front camera gives
     * 270. Unknown layouts return -1.
     */
    private int getRotationByLayout(int layout) {
        boolean isFullScreen = false;
        if (CommonUtils.isFoldScreen()
                && CommonUtils.isFoldScreenExpanded(ApplicationUtil.getApplication())) {
            isFullScreen = true;
        }
        switch (layout) {
            case 0:
                return isFullScreen ? 180 : 0;
            case 1:
                return !mIsFrontCamera ? 90 : 270;
            case 8:
                return isFullScreen ? 0 : 180;
            case 9:
                return mIsFrontCamera ? 90 : 270;
            default:
                return -1;
        }
    }

    /**
     * Update capture size of previewRender
     *
     * @param width  capture width
     * @param height capture height
     */
    public void setCaptureSize(int width, int height) {
        Logger.info(TAG, "setCaptureSize: {0}, x{1}", width, height);
        mRenderer.setCaptureSize(width, height);
    }

    /**
     * Set render orientation
     *
     * @param renderOrientation new render orientation
     */
    void setRenderOrientation(RenderOrientation renderOrientation) {
        // A null or unknown orientation falls back to DEFAULT, which leaves frames unrotated.
        if (isInvalidRenderOrientation(renderOrientation)) {
            Logger.warn(TAG, "setRenderOrientation -> isInvalidRenderOrientation.");
            mRenderOrientation = RenderOrientation.DEFAULT;
            return;
        }
        Logger.info(TAG, "setRenderOrientation: {0}", renderOrientation.getValue());
        mRenderOrientation = renderOrientation;
    }

    private void startRendering() {
        if (mRenderer != null) {
            mRenderer.eglInit();
        }
        mRendering = true;
    }

    public void surfaceDisable() {
        Logger.info(TAG, "surfaceDisable");
        // Does nothing unless the start message has already run, so the latch is only created when
        // a release will really be posted.
        if (!mRendering) {
            return;
        }
        if (mHandler != null) {
            Logger.debug(TAG, "sCameraCloseAndOpen init latch");
            // The latch is created before the release message is posted, so a setSurface call that
            // follows right away sees it and waits.
            sCameraCloseAndOpen = new CountDownLatch(1);
            mHandler.sendEmptyMessage(MSG_RELEASE_GL_SURFACE);
        }
        // Clearing mSurface makes the next setSurface take the full attach path and post a new
        // start message.
        mLayout = 1;
        mSurface = null;
    }

    /**
     * Process the frame
     *
     * @param data byte buffer
     * @param width width
     * @param height height
     */
    public void processFrame(byte[] data, int width, int height) {
        if (!mRendering) {
            return;
        }

        Handler handler = mHandler;

        // The rotated frame and its size both follow mRenderOrientation. For LEFT or RIGHT, width
        // and height swap, for example 640x480 becomes 480x640.
        byte[] renderData = rotateFrame(data, width, height);
        if (!calculateRotateSize(width, height).isPresent()) {
            Logger.error(TAG, "calculateSizeByRenderOrientation fatal error");
            return;
        }
        Size actualSize = calculateRotateSize(width, height).get();
        // The renderer's capture size is updated for every frame, before the frame is queued.
        setCaptureSize(actualSize.getWidth(), actualSize.getHeight());

        if (handler != null) {
            // arg1 and arg2 carry the rotated width and height to processCaptureMessage on the EGL
            // thread.
            Message message = handler.obtainMessage(MSG_CAMERA_FRAME_AVAILABLE, actualSize.getWidth(),
                    actualSize.getHeight(), renderData);

            handler.sendMessage(message);
        }
    }

    /**
     * Set LocalVideoRenderMode to preview render
     *
     * @param renderMode LocalVideoRenderMode
     */
    public void setRenderMode(LocalVideoRenderMode renderMode) {
        if (mRenderer != null) {
            mRenderer.setRenderMode(renderMode);
        }
    }

    /**
     * Update the rotation of the preview screen in portrait and landscape mode
     *
     * @param rotation   Current rotation state
     * @param layout     Current device landscape mode and local device landscape mode
     * @param isFullScreen Whether the remote state is full screen
     */
    public void updateRotation(int rotation, int layout, boolean isFullScreen) {
        float currentRatio = ScreenUtil.getScreenRatio(mContext);
        Logger.info(TAG, "check rotation rotation:{0} layout {1}, currentRatio = {2}, mScreenRatio = {3}",
                rotation, layout, currentRatio, mScreenRatio);
        // Skips the work when rotation, layout and screen ratio are unchanged. A full-screen
        // request always goes through.
        if (!isRotationChanged(rotation, layout, isFullScreen, currentRatio)) {
            // Indicates that no change is required
            Logger.debug(TAG, "the rotation is not change, do nothing");
            return;
        }
        mLayout = layout;
        int rotationByLayout;
        // Type 1 cameras only check that the layout is known and use surface rotation 0. Other
        // cameras use the fold-specific table when a fold screen reports rotation 180.
        if (mCameraType == 1) {
            rotationByLayout = validateLayout(layout);
        } else {
            if (isFoldScreenRotated(rotation)) {
                rotationByLayout = getFoldRotationByLayout(layout);
            } else {
                rotationByLayout = getRotationByLayout(layout);
            }
        }
        if (rotationByLayout == -1) {
            Logger.error(TAG, "rotationByLayout is invalid: {0}", rotationByLayout);
            return;
        }
        mEncodeRotation = calculateEncodeRotation(rotation, rotationByLayout);
        Logger.info(TAG, "check rotation mEncodeRotation {0}, mIsVirtualCamera: {1}",
                mEncodeRotation, mIsVirtualCamera);
        Logger.info(TAG, "rotationByLayout: {0}", rotationByLayout);
        // The layout rotation goes to the renderer as the surface rotation. mScreenRatio and
        // mRotation are saved after it, so they are left as they were when the layout is invalid.
        mRenderer.setSurfaceRotation(rotationByLayout);
        mScreenRatio = currentRatio;
        mRotation = rotation;
    }

    private boolean isRotationChanged(int rotation, int layout, boolean isFullScreen, float currentRatio) {
        // Passing true for isFullScreen makes this true whatever the other values are.
        return mRotation != rotation || mLayout != layout
                || isFullScreen || mScreenRatio != currentRatio;
    }

    /**
     * Set the camera and sensor config
     *
     * @param isFrontCamera     isFrontCamera
     * @param sensorRotation    sensor rotation
     */
    public void setCameraConfig(boolean isFrontCamera, Integer sensorRotation) {
        this.mIsFrontCamera = isFrontCamera;
        this.mSensorRotation = sensorRotation;
        mRenderer.setFrontCamera(mIsFrontCamera);
        // Full-screen is passed as true so the rotation is always recomputed from the new sensor
        // rotation and the current layout.
        updateRotation(getSensorRotation(), mLayout, true);
    }

    /**
     * Set the capture enabled or not
     *
     * @param captureEnabled captureEnabled
     */
    public void setCaptureEnabled(boolean captureEnabled) {
        this.mCaptureEnabled = captureEnabled;
    }

    private void processCaptureMessage(Message msg) {
        Object obj = msg.obj;
        if (!(obj instanceof byte[])) {
            return;
        }
        if (mRenderer == null) {
            return;
        }
        // Draws the frame on the EGL thread. The texture id it returns is sent on only while
        // capture is enabled, and captureInputData drops negative ids.
        int textureId = mRenderer.drawNv21((byte[]) obj, msg.arg1, msg.arg2);
        if (mCaptureEnabled) {
            captureInputData(textureId, msg.arg1, msg.arg2, mEncodeRotation);
        }
    }

    /**
     * Accepts the same layout codes as the other tables, 0, 1, 8 and 9, but always maps them to
     * rotation 0. Any other code gives -1.
     */
    private int validateLayout(int layout) {
        switch (layout) {
            case 0:
            case 1:
            case 8:
            case 9:
                return 0;
            default:
                return -1;
        }
    }
}
