/*
 * Draws camera frames onto a preview surface through the shared EglManager and passes each drawn
 * texture to the VideoEncoder. All GL work runs on a Handler bound to the EglHandler thread:
 * public methods only post messages for init, NV21 draw, segmented-frame draw and release, so EGL
 * calls stay on one thread. setSurface must come first, since it creates the handler and posts EGL
 * init; until init has run, renderYuvData and sendSegmentData drop frames. Camera facing, sensor
 * orientation, screen layout and screen ratio together decide both the surface rotation handed to
 * EglManager and the rotation passed to the encoder.
 */
package com.huawei.mediacapture.capture;

import android.content.Context;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import com.huawei.mediacapture.api.IEglCallBack;
import com.huawei.mediacapture.api.IExternalEglCallBack;
import com.huawei.mediacapture.api.LocalVideoRenderMode;
import com.huawei.mediacapture.api.MediaCaptureException;
import com.huawei.mediacapture.encoder.VideoEncoder;
import com.huawei.mediacapture.opengl.EglHandler;
import com.huawei.mediacapture.opengl.EglManager;
import com.huawei.mediacapture.util.ArgbBuffer;
import com.huawei.mediacapture.util.CommonUtil;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class PreviewRender {
    /**
     * Invalid rotation.
     */
    private static final int INVALID_ROTATION = -1;
    /**
     * Front camera rotation.
     */
    private static final int FRONT_CAMERA_ROTATION = 270;
    /**
     * SCREEN_ORIENTATION_LANDSCAPE 0.
     */
    private static final int SCREEN_ORIENTATION_LANDSCAPE = 0;
    /**
     * SCREEN_ORIENTATION_PORTRAIT 1.
     */
    private static final int SCREEN_ORIENTATION_PORTRAIT = 1;
    /**
     * SCREEN_ORIENTATION_REVERSE_LANDSCAPE 8.
     */
    private static final int SCREEN_ORIENTATION_REVERSE_LANDSCAPE = 8;
    /**
     * SCREEN_ORIENTATION_REVERSE_PORTRAIT 9.
     */
    private static final int SCREEN_ORIENTATION_REVERSE_PORTRAIT = 9;
    /**
     * ROTATION_90 90.
     */
    private static final int ROTATION_90 = 90;
    /**
     * ROTATION_180 180.
     */
    private static final int ROTATION_180 = 180;
    /**
     * ROTATION_270 270.
     */
    private static final int ROTATION_270 = 270;
    /**
     * ROTATION_360 360.
     */
    private static final int ROTATION_360 = 360;
    /**
     * Invalid texture ID.
     */
    private static final int INVALID_TEXTUREID = -1;
    /**
     * MSG_EGL_INIT.
     */
    private static final int MSG_EGL_INIT = 1;
    /**
     * MSG_DRAWBYNV21.
     */
    private static final int MSG_DRAWBYNV21 = 2;
    /**
     * MSG_SURFACE_RELEASE.
     */
    private static final int MSG_SURFACE_RELEASE = 3;
    /**
     * MSG_EXTERNAL_DRAW.
     */
    private static final int MSG_EXTERNAL_DRAW = 4;
    /**
     * MSG_EXTERNAL_RELEASE.
     */
    private static final int MSG_EXTERNAL_RELEASE = 5;
    /**
     * MSG_DRAW_BLUR.
     */
    private static final int MSG_DRAW_BLUR = 6;
    /**
     * Tag for logs.
     */
    private static final String TAG = "Media_capture:" + PreviewRender.class.getSimpleName();

    private Context mContext;

    private EglManager mEglManager;

    private Handler mHandler;

    /**
     * Volatile because it is written on the EGL handler thread and read on the callers' threads in
     * renderYuvData and sendSegmentData.
     */
    private volatile boolean isEglInit = false;

    /**
     * Rotation passed to the encoder with each texture; setRotation replaces it on every call,
     * forcing 0 for a virtual camera.
     */
    private int mEncodeRotation = ROTATION_270;

    private boolean mIsFrontCamera = true;

    private int layoutOrientation = SCREEN_ORIENTATION_PORTRAIT;

    /**
     * Stays -1 until setCameraAttribute supplies a value; it must not be null by then, because
     * getEncodeRotation unboxes it into an int.
     */
    private Integer mCameraSensorOrientation = INVALID_ROTATION;

    private boolean mIsVirtualCamera;

    /**
     * Copy-on-write, so callbacks can be added or removed from any thread while the handler thread
     * iterates; adding the same callback twice keeps one entry.
     */
    private Set<IExternalEglCallBack> mExternalEglCallbacks = new CopyOnWriteArraySet<>();

    /**
     * Screen ratio at the last surface-rotation refresh; it starts at 0, so the first setRotation
     * refreshes whenever the current ratio is nonzero.
     */
    private float mScreenRatio;

    /**
     * Selects which draw message sendSegmentData posts.
     */
    public enum TargetBackGroundType {
        BLUR_BACKGROUND, RESOURCE_BACKGROUND
    }

    /**
     * Non-null once a surface has been handed to EglManager, so the next valid surface goes to
     * updateSurface instead of setSurface.
     */
    private Surface mSurface;

    /**
     * PreviewRender constructor.
     */

    public PreviewRender() {
        mEglManager = EglManager.getsInstance();
    }

    /**
     * Encoder failures are logged and swallowed, so a failed frame does not break the handler loop
     * and later frames are still encoded.
     */
    private void encodeTexture(int textureId, int width, int height, int rotation) {
        try {
            VideoEncoder.getInstance().encodeTexture(textureId, width, height, rotation);
        } catch (MediaCaptureException e) {
            Log.e(TAG, "encodeTexture fail ");
        }
    }

    private int getEncodeRotation() {
        return mCameraSensorOrientation;
    }

    /**
     * Maps a screen layout to the preview surface rotation from the sensor orientation and camera
     * facing. Example: a front camera with sensor 270 in landscape gives (270 + 90) % 360 = 0, and
     * in reverse portrait it gives (270 + 180) % 360 = 90. Unknown layouts return -1.
     */
    private int getRotationByLayout(int layout) {
        int rotation = INVALID_ROTATION;
        int sensorOrientation = mCameraSensorOrientation;
        Log.i(TAG, "getRotationByLayout. layout=" + layout
                + " isFrontCamera=" + mIsFrontCamera
                + " sensorOrientation=" + sensorOrientation);
        // A sensor orientation of 0 returns 0 for every layout, including unknown ones, so the
        // switch and its -1 result are never reached.
        if (sensorOrientation == 0) {
            return 0;
        }
        switch (layout) {
            case SCREEN_ORIENTATION_LANDSCAPE:
                if (mIsFrontCamera) {
                    rotation = (sensorOrientation + ROTATION_90) % ROTATION_360;
                } else {
                    // Adding 360 before the modulo keeps the dividend non-negative, because Java's
                    // % keeps the sign of its left operand.
                    rotation = (sensorOrientation - ROTATION_90 + ROTATION_360) % ROTATION_360;
                }
                break;
            case SCREEN_ORIENTATION_PORTRAIT:
                rotation = sensorOrientation;
                break;
            case SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                // Reverse landscape uses the opposite direction from landscape for each facing.
                if (mIsFrontCamera) {
                    rotation = (sensorOrientation - ROTATION_90 + ROTATION_360) % ROTATION_360;
                } else {
                    rotation = (sensorOrientation + ROTATION_90) % ROTATION_360;
                }
                break;
            case SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                Log.i(TAG, "check rotation SCREEN_ORIENTATION_REVERSE_PORTRAIT.");
                rotation = (sensorOrientation + ROTATION_180) % ROTATION_360;
                break;
            default:
                break;
        }
        return rotation;
    }

    private void startThread() {
        // Bound to the looper of the shared EglHandler thread, so messages, and the EGL calls they
        // make, run one at a time in posting order.
        mHandler = new Handler(EglHandler.getHandlerThread().getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                int externalEgltextureId;
                switch (msg.what) {
                    case MSG_EGL_INIT:
                        // Each setSurface call posts an init, so this guard makes EGL init run
                        // only once until a surface release clears the flag.
                        if (!isEglInit) {
                            mEglManager.eglInit();
                            isEglInit = true;
                        }
                        break;
                    case MSG_DRAWBYNV21:
                        // arg1 and arg2 carry width and height, and obj carries the NV21 bytes;
                        // the texture returned by the draw is encoded at the current encode
                        // rotation.
                        externalEgltextureId = mEglManager.eglDrawNv21((byte[]) msg.obj, msg.arg1, msg.arg2);
                        encodeTexture(externalEgltextureId, msg.arg1, msg.arg2, mEncodeRotation);
                        break;
                    case MSG_SURFACE_RELEASE:
                        // Releases only after a successful init. Clearing the flag makes later
                        // frames drop and lets the next setSurface run init again.
                        if (isEglInit) {
                            mEglManager.elgReleaseResource();
                            mEglManager.surfaceRelease();
                            isEglInit = false;
                        }
                        break;
                    case MSG_EXTERNAL_DRAW:
                        // Every registered callback draws in turn. Each texture it returns is
                        // encoded with width and height swapped and 90 added to the rotation; with
                        // an encode rotation of 270, the value passed is 360.
                        for (IExternalEglCallBack callBack : mExternalEglCallbacks) {
                            externalEgltextureId = callBack.onEglDraw(mEglManager, msg.obj);
                            int width = msg.arg1;
                            int height = msg.arg2;
                            // A return of -1 means the callback produced no texture, so nothing is
                            // encoded for it.
                            if (externalEgltextureId != INVALID_TEXTUREID) {
                                encodeTexture(externalEgltextureId, height, width, (mEncodeRotation + ROTATION_90));
                            }
                        }
                        break;
                    case MSG_EXTERNAL_RELEASE:
                        // Release notifications run on the EGL thread, so callbacks can free their
                        // GL objects with the right context current.
                        mExternalEglCallbacks.forEach(IExternalEglCallBack::onEglRelease);
                        break;
                    case MSG_DRAW_BLUR:
                        ArgbBuffer argbBuffer = (ArgbBuffer) msg.obj;
                        externalEgltextureId = mEglManager.eglDrawBackGroundBlur(argbBuffer);
                        // Only a positive texture id is encoded; a result of 0 or less skips the
                        // frame.
                        if (externalEgltextureId > 0) {
                            encodeTexture(externalEgltextureId, argbBuffer.getmWidth(), argbBuffer.getmHeight(), mEncodeRotation);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * get egl context.
     *
     * @return EGLContext: egl context
     */
    public EGLContext getEglContext() {
        return mEglManager.getEGLContext();
    }

    /**
     * Is camera front.
     *
     * @return true: is front camera. or false: is not front camera.
     */
    public boolean isCameraFront() {
        return mIsFrontCamera;
    }

    /**
     * on surface destroyed.
     */
    public void onSurfaceDestroyed() {
        mEglManager.onSurfaceDestroyed();
    }

    /**
     * register external egl callback.
     *
     * @param callBack egl callback
     */
    public void registerExternalEglCallback(IExternalEglCallBack callBack) {
        if (callBack != null) {
            mExternalEglCallbacks.add(callBack);
        }
    }

    /**
     * remove external egl callback.
     *
     * @param callBack egl callback
     */
    public void removeExternalEglCallback(IExternalEglCallBack callBack) {
        if (callBack != null) {
            mExternalEglCallbacks.remove(callBack);
        }
    }


    /**
     * render yuv data.
     *
     * @param data   data
     * @param width  width
     * @param height height
     */
    public void renderYuvData(byte[] data, int width, int height) {
        if (!isEglInit) {
            Log.w(TAG, "renderYuvData egl has not been initialized.");
            return;
        }
        if (mHandler != null) {
            // Width goes in arg1, height in arg2 and the array reference in obj; the bytes are
            // read later on the EGL thread.
            Message message = mHandler.obtainMessage(MSG_DRAWBYNV21, width, height, data);
            mHandler.sendMessage(message);
        }
    }

    /**
     * send external egl release.
     */
    public void sendExternalEglRelease() {
        if (mHandler != null) {
            // Posted whether or not EGL is initialized; it only needs a handler, which exists once
            // setSurface has succeeded.
            mHandler.sendEmptyMessage(MSG_EXTERNAL_RELEASE);
        }
    }

    /**
     * send segment data.
     *
     * @param data                data
     * @param width               width
     * @param height              height
     * @param targetBackGroundType targetBackGroundType
     */
    public void sendSegmentData(Object data, int width, int height, TargetBackGroundType targetBackGroundType) {
        // Frames arriving before EGL init are dropped without logging.
        if (!isEglInit) {
            return;
        }
        if (mHandler == null) {
            Log.e(TAG, "handler is null.");
            return;
        }
        Message message = null;
        // Blur messages require data to be an ArgbBuffer, because the handler casts it; resource
        // messages pass data unchanged to each external callback. A null type throws
        // NullPointerException, since a switch on a null enum does.
        switch (targetBackGroundType) {
            case BLUR_BACKGROUND:
                message = mHandler.obtainMessage(MSG_DRAW_BLUR, width, height, data);
                break;
            case RESOURCE_BACKGROUND:
                message = mHandler.obtainMessage(MSG_EXTERNAL_DRAW, width, height, data);
                break;
            default:
                Log.e(TAG, "invalid targetBackGroundType : " + targetBackGroundType);
        }
        if (message != null) {
            mHandler.sendMessage(message);
        }
    }

    /**
     * set camera attribute.
     *
     * @param isFrontCamera     isFrontCamera
     * @param sensorOrientation sensorOrientation
     */
    public void setCameraAttribute(boolean isFrontCamera, Integer sensorOrientation) {
        // Stores the new facing and orientation and then refreshes with forceRefresh set, so the
        // surface rotation is recomputed even when the layout is unchanged; the encode rotation
        // becomes the sensor orientation.
        mIsFrontCamera = isFrontCamera;
        mCameraSensorOrientation = sensorOrientation;
        mEglManager.setCameraFront(isFrontCamera);
        setRotation(getEncodeRotation(), layoutOrientation, true);

    }

    /**
     * set capture size.
     *
     * @param width  width
     * @param height height
     */
    public void setCaptureSize(int width, int height) {
        Log.i(TAG, "setCaptureSize: " + width + "x" + height);
        mEglManager.setCaptureSize(width, height);
    }

    /**
     * set context.
     *
     * @param context context
     */
    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * set egl callback.
     *
     * @param callBack callBack
     */
    public void setEglCallBack(IEglCallBack callBack) {
        mEglManager.setCallback(callBack);
    }

    /**
     * set is virtual camera.
     *
     * @param isVirtualCamera isVirtualCamera
     */
    public void setIsVirtualCamera(boolean isVirtualCamera) {
        mIsVirtualCamera = isVirtualCamera;
        // For a real camera this forces crop mode and replaces any mode set earlier through
        // setLocalVideoRenderMode, so call order decides which mode remains.
        if (mEglManager != null && !isVirtualCamera) {
            mEglManager.setLocalVideoRenderMode(LocalVideoRenderMode.MODE_CROP);
        }
    }

    /**
     * setLocalVideoRenderMode.
     *
     * @param localVideoRenderMode localVideoRenderMode
     */
    public void setLocalVideoRenderMode(LocalVideoRenderMode localVideoRenderMode) {
        if (mEglManager != null) {
            mEglManager.setLocalVideoRenderMode(localVideoRenderMode);
        }
    }

    /**
     * For a virtual camera, each of the four known layouts maps to 0; any other layout gives -1.
     */
    private int getVirCameraRotationByLayout(int layout) {
        int rotation = INVALID_ROTATION;
        switch (layout) {
            case SCREEN_ORIENTATION_LANDSCAPE:
            case SCREEN_ORIENTATION_PORTRAIT:
            case SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
            case SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                rotation = 0;
                break;
            default:
                break;
        }
        return rotation;
    }


    /**
     * setRotation.
     *
     * @param rotation     rotation
     * @param layout       layout
     * @param forceRefresh forceRefresh
     */
    public void setRotation(int rotation, int layout, boolean forceRefresh) {
        // The encode rotation is updated on every call, even when the surface rotation below is
        // not refreshed.
        mEncodeRotation = mIsVirtualCamera ? 0 : rotation;
        float currentRatio = CommonUtil.getScreenRatio(mContext);
        Log.i(TAG, "check rotation mEncodeRotation " + mEncodeRotation + " mIsVirtualCamera:" + mIsVirtualCamera);
        Log.i(TAG, "check rotation layout " + layout + "currentRatio = " + currentRatio + "mScreenRatio = " + mScreenRatio);
        // Refreshes when the layout changes, when forced, or when the screen ratio differs by
        // exact float comparison from the last refresh.
        if (layoutOrientation != layout || forceRefresh || mScreenRatio != currentRatio) {
            layoutOrientation = layout;
            int rotationByLayout;
            if (mIsVirtualCamera) {
                rotationByLayout = getVirCameraRotationByLayout(layout);
            } else {
                rotationByLayout = getRotationByLayout(layout);
            }
            // On an invalid result, layoutOrientation has already been stored while mScreenRatio
            // stays unchanged. A later call with the same layout then refreshes only if it is
            // forced or the ratio has changed.
            if (rotationByLayout == INVALID_ROTATION) {
                Log.e(TAG, "rotationByLayout is invalid: " + rotationByLayout);
                return;
            }
            Log.i(TAG, "rotationByLayout: " + rotationByLayout);
            mEglManager.setSurfaceRotation(rotationByLayout);
            mScreenRatio = currentRatio;
        }
    }

    /**
     * setSurface.
     *
     * @param surface surface
     */
    public void setSurface(Surface surface) {
        Log.i(TAG, "setSurface: " + surface);
        // A null or invalid surface returns before any state changes and posts no init.
        if (surface == null || !surface.isValid()) {
            Log.w(TAG, "setSurface: surface is invalid.");
            return;
        }
        if (mSurface != null) {
            mEglManager.updateSurface(surface);
        } else {
            mEglManager.setSurface(surface);
        }
        mSurface = surface;
        // The handler is created once and reused, including after surfaceDisable.
        if (mHandler == null) {
            startThread();
        }
        // Init is posted on every successful call; the isEglInit guard on the handler thread keeps
        // repeats harmless.
        mHandler.sendEmptyMessage(MSG_EGL_INIT);
    }

    /**
     * surface disable.
     */
    public void surfaceDisable() {
        Log.i(TAG, "surfaceDisable");
        if (mHandler != null) {
            // The release runs later on the EGL thread. The state below is reset at once, so the
            // next setSurface takes the setSurface path again and posts a new init.
            mHandler.sendEmptyMessage(MSG_SURFACE_RELEASE);
        }
        // Resetting to portrait means a later setRotation with any other layout triggers a
        // surface-rotation refresh.
        layoutOrientation = SCREEN_ORIENTATION_PORTRAIT;
        mSurface = null;
    }

}
