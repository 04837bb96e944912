/*
 * Captures the screen through a media projection into a virtual display, redraws each frame with
 * OpenGL ES on a private looper thread, and passes it to native code either as a GL texture or as
 * an RGBA pixel buffer. init starts the looper thread and creates the EGL context on it.
 * setProjectionResult must store the permission result before startProjection builds the textures,
 * surfaces and virtual display on that thread and waits for them. Rotation is checked by a
 * once-per-second thread and by an orientation listener; a change recreates the virtual display
 * with width and height swapped, feeding a second texture. stopProjection and release tear down on
 * the same thread.
 */
package com.huawei.videoengine;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Most EGL, texture and projection work runs on the looper thread behind handler; public methods
 * post to it and, where they need a result, block with a timeout.
 */
public class HarmonyCaptureScreen {
    private final static String TAG = "ScreenCap";
    /**
     * Makes the virtual display public and limits it to its own content instead of mirroring
     * another display.
     */
    private final static int VIRTUAL_DISPLAY_FLAGS =
        DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC |
        DisplayManager.VIRTUAL_DISPLAY_FLAG_OWN_CONTENT_ONLY;

    private Context mContext = null;

    private MediaProjectionManager mProjectionManager;
    /**
     * Static, so the permission result stored once by setProjectionResult is shared by every
     * instance; startProjection fails while mResultData is null.
     */
    private static Intent mResultData;
    private static int mResultCode;
    private Display mDisplay = null;
    /**
     * Taken from the default display's metrics and reused for every virtual display created.
     */
    private int mDensityDpi = 0;

    private EglCore mEglCore = null;
    private WindowSurface mWindowSurfaceVertical = null;
    private WindowSurface mWindowSurfaceHorizontal = null;
    private FullFrameRect mFullFrameBlit = null;

    private MediaProjection mMediaProjection = null;
    private VirtualDisplay mVirtualDisplay = null;
    private int mTextureIdVertical = 0;
    private Surface mGlSurfaceVertical = null;
    private SurfaceTexture mTextureVertical = null;

    private int mTextureIdHorizontal = 0;
    private Surface mGlSurfaceHorizontal = null;
    private SurfaceTexture mTextureHorizontal = null;

    /**
     * Shared by both texture listeners and rewritten on every frame: a 90-degree matrix for
     * portrait-converted input, otherwise the identity.
     */
    private float[] mDisplayProjectionMatrix = new float[16];

    private ImageReader mImageReaderVertical = null;
    private ImageReader mImageReaderHorizontal = null;

    private MediaProjectionStopCallback mProjectionStopCallback = new MediaProjectionStopCallback();
    private OrientationChangeCallback mOrientationChangeCallback;

    /**
     * Last seen display rotation constant, 0 to 3; odd values (90 and 270 degrees) mean landscape
     * and select the horizontal texture path.
     */
    private int mRotation = 0;
    private int mWidth = 0;
    private int mHeight = 0;

    private Handler handler;
    /**
     * Set true only at the end of a successful start on the handler thread; it also keeps the
     * rotation polling thread alive.
     */
    private boolean mStarted = false;
    private boolean mStopSucceed = false;
    /**
     * Starts true; cleared just before the projection is stopped and set again by onStop, and
     * startProjection refuses to run while it is false.
     */
    private boolean mOnStopCalled = true;
    /**
     * Lock and flag used by stopProjection to wait for the teardown it posts to the handler
     * thread.
     */
    private final Object mHandlerWait = new Object();
    private boolean mHandlerWaitSecNotified = false;
    /**
     * Chooses texture delivery through mFrameBuffer or pixel delivery through the ImageReaders;
     * eglProjectionInit reads it, so set it before startProjection.
     */
    private boolean mDeliverTexture = true;

    private EglFrameBuffer mFrameBuffer = null;
    private OffscreenSurface mOffScreenSurface = null;
    // landscape frames are rotated into portrait output
    private boolean mOnlyPortrait = true;

    /**
     * Handle passed back to every native callback; release sets it to zero.
     */
    private long mNativeObj = 0;

    private TextureListenr mTextureVerticalListener = null;
    private TextureListenr mTextureHorizontalListener = null;

    /**
     * Only stores the handle and context; init must run before the other instance methods.
     */
    HarmonyCaptureScreen(long nativeObj,  Context context){
        Log.i(TAG, "Enter HarmonyCaptureScreen");
        mNativeObj = nativeObj;
        mContext = context;
    }

    /**
     * Native sink for pixel mode: receives the RGBA plane of an ImageReader image, its strides and
     * a rotation in degrees from ImageAvailableListener.
     */
    public native void provideScreenFrame(
        int width , int height , ByteBuffer buffer,
        int pixelStride ,int rowStride, long nativeObj, int rotation);

    /**
     * Native sink for texture mode: receives the framebuffer's texture id and output size; the
     * only call here passes 0 as target.
     */
    public native void provideTextureFrame(
        int textureID, int width, int height, int target, long nativeObj);

    /**
     * Must be called with the screen capture permission result before startProjection; the values
     * go into static fields.
     */
    public static void setProjectionResult(int result_code, Intent result){
        Log.i(TAG, "Enter.setProjectionResult  resultCode " + result_code);

        mResultCode = result_code;
        mResultData = result;
    }

    /**
     * Called from both the polling thread and the orientation listener; only a real change in
     * display rotation posts work. The virtual display is rebuilt on the handler thread because
     * its size and target surface depend on orientation, and the stop callback is unregistered
     * around the rebuild and registered again afterwards.
     */
    private void checkRotation() {
        int rotation = mDisplay.getRotation();
        if (rotation !=  mRotation) {
            Log.i(TAG, "change from " + mRotation + " to " + rotation);
            mRotation = rotation;
            handler.post(new Runnable() {
                public void run () {
                    // The projection may have been stopped between posting and running.
                    if (mStarted == false || mMediaProjection == null) {
                        return;
                    }
                    if (mVirtualDisplay != null) {
                        mVirtualDisplay.release();
                        mVirtualDisplay = null;
                    }
                    mMediaProjection.unregisterCallback(mProjectionStopCallback);
                    createVirtualDisplay();
                    mMediaProjection.registerCallback(mProjectionStopCallback, handler);
                }
            });
        }
    }

    /**
     * Returns 0 on success, or -1 when a system service is missing or the looper thread does not
     * publish its handler within about one second (100 polls of 10 ms).
     */
    public int init(){
        Log.i(TAG, "Enter init");
        mProjectionManager = (MediaProjectionManager) mContext.getSystemService(
            Context.MEDIA_PROJECTION_SERVICE);
        if (mProjectionManager == null) {
            Log.e(TAG, "mProjectionManager is null");
            return -1;
        }

        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            Log.e(TAG, "mWindowManager is null");
            return -1;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        mDisplay =  windowManager.getDefaultDisplay();
        mDisplay.getMetrics(metrics);
        mDensityDpi = metrics.densityDpi;
        mOrientationChangeCallback = new OrientationChangeCallback(mContext);

        // Dedicated looper thread; every later EGL and projection task is posted to its handler.
        new Thread() {
            public void run() {
                Looper.prepare();//1,初始化Looper
                handler = new Handler();//2,关联Looper
                Looper.loop();//3.调用loop();
            }
        }.start();

        int count = 0;
        while ((count < 100) && (handler == null)) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Log.e(TAG, "sleep message =" + e.getMessage());
            }
            count++;
        }
        if (handler == null) {
            Log.e(TAG, "handler is null");
            return -1;
        }
        // EGL context creation is posted, not awaited, so init returns before mEglCore exists.
        handler.post( new  Runnable() {
            public void run () {
                eglContextInit();
            }
        });

        return 0;
    }

    /**
     * Passes mEglCore's context to the client's callback and returns its result; unregEglClient
     * passes null instead, both with false as the second argument.
     */
    public int regEglClient(EglFrameCallback callback) {
        Log.i(TAG, "Enter regEglClient");
        return callback.onEglContextChanged(mEglCore.getContext(), false);
    }

    public int unregEglClient(EglFrameCallback callback) {
        Log.i(TAG, "Enter unregEglClient");
        return callback.onEglContextChanged(null, false);
    }

    /**
     * Posts context teardown and then quits the looper with quitSafely, which still runs messages
     * already queued, so eglContextUninit executes before the thread ends.
     */
    public void release() {
        Log.i(TAG, "Enter.release");
        handler.post( new  Runnable() {
            public void run () {
                eglContextUninit();
            }
        });
        mNativeObj = 0;
        handler.getLooper().quitSafely();
        handler = null;
        mOrientationChangeCallback = null;
        mProjectionStopCallback = null;
        mDisplayProjectionMatrix = null;
    }

    public void setDeliverFrameType(boolean isTexture) {
        mDeliverTexture = isTexture;
    }

    /**
     * Blocks up to about one second while postStartProjection runs on the handler thread, then
     * judges success by mStarted. On success it starts a thread that calls checkRotation once per
     * second until stopProjection clears mStarted. Returns -1 if no permission result is stored or
     * the previous projection has not reported onStop.
     */
    public int startProjection(int width, int height) {
        Log.i(TAG, "Enter.startProjection  width " + width + " height " + height);
        if (mResultData == null) {
            Log.e(TAG, "Not start projection yet...");
            return -1;
        }

        if (mOnStopCalled == false) {
            Log.e(TAG, "OnStop not called yet, internal state error");
            return -1;
        }

        mWidth = width;
        mHeight = height;

        // Cleared so that only the posted start task can mark success.
        mStarted = false;

        postStartProjection();
        if (mStarted == false) {
            Log.e(TAG, "startProjection timeout or failed");
            return -1;
        }
        new Thread() {
            public void run() {
                while (mStarted == true) {
                    checkRotation();
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        Log.e(TAG, "sleep message =" + e.getMessage());
                    }
                }
            }
        }.start();
        return 0;
    }

    /**
     * Returns -1 if not started. Both listeners are stopped first so no more frames are drawn,
     * then the projection stop and GL teardown are posted to the handler thread and awaited.
     */
    public int stopProjection(){
        Log.i(TAG, "Enter.stopProjection");
        if (mStarted == false) {
            Log.e(TAG, "not started yet");
            return -1;
        }
        mStarted = false;
        mTextureHorizontalListener.stop();
        mTextureVerticalListener.stop();

        if (mOrientationChangeCallback != null) {
            mOrientationChangeCallback.disable();
        }

        // Reset before posting so a result left by an earlier stop cannot be mistaken for this
        // one.
        mStopSucceed = false;
        synchronized(mHandlerWait) {
            mHandlerWaitSecNotified = false;
        }

        handler.post(new Runnable() {
            public void run () {
                try {
                    if (mMediaProjection != null) {
                        // maybe call by mProjectionStopCallback + onStop, that will not call stop again!
                        Log.i(TAG, "call stop");
                        // Cleared before stop so startProjection is refused until onStop runs and
                        // sets it again.
                        mOnStopCalled = false;
                        mMediaProjection.stop();
                    }
                    eglProjectionUninit();
                    mStopSucceed = true;
                } catch (Exception e) {
                    Log.e(TAG, "stopProjection failed");
                    e.printStackTrace();
                } finally {
                     // Notifies in finally so the waiter also wakes when teardown throws.
                     synchronized(mHandlerWait) {
                        mHandlerWaitSecNotified = true;
                        mHandlerWait.notifyAll();
                    }
                }
            }
        });

        try {
            synchronized(mHandlerWait) {
                // wait returns after notifyAll or after 1000 ms and the flag is then forced true,
                // so the loop waits at most once; success is then judged by mStopSucceed alone.
                while (mHandlerWaitSecNotified == false) {
                    // wait Timeout: 1, in case onStop() not called as expect
                    //               2, if onStop() called, notify will be called either
                    mHandlerWait.wait(1000);
                    mHandlerWaitSecNotified = true;
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (mStopSucceed) {
            return 0;
        }

        Log.e(TAG, "stopProjection timeout or failed");
        return -1;
    }

    /**
     * Runs on the handler thread: creates the EGL core and a 180 by 180 offscreen surface and
     * makes it current, so GL calls have a current context before any window surface exists.
     */
    private void eglContextInit() {
        Log.i(TAG, "Enter eglContextInit");
        mEglCore = new EglCore(null, 1);
        mOffScreenSurface = new OffscreenSurface(mEglCore, 180, 180);
        mOffScreenSurface.makeCurrent();
    }

    /**
     * Releases the surface before the core that created it.
     */
    private void eglContextUninit() {
        Log.i(TAG, "Enter eglContextUninit");
        if (mOffScreenSurface != null) {
            mOffScreenSurface.release();
            mOffScreenSurface = null;
        }

        if (mEglCore != null) {
            mEglCore.release();
            mEglCore = null;
        }
    }

    /**
     * Runs on the handler thread inside the start task. Texture mode needs only a framebuffer of
     * mWidth by mHeight. Pixel mode needs two RGBA ImageReaders holding up to 2 images each, one
     * portrait (mWidth by mHeight) and one landscape (mHeight by mWidth), each wrapped by an EGL
     * window surface that the draw calls target.
     */
    private void eglProjectionInit() {
        Log.i(TAG, "eglProjectionInit");
        if(mDeliverTexture) {
            mFrameBuffer = new EglFrameBuffer(mWidth, mHeight, false);
        } else {
            mImageReaderVertical = ImageReader.newInstance(mWidth, mHeight, PixelFormat.RGBA_8888, 2);
            mImageReaderVertical.setOnImageAvailableListener(new ImageAvailableListener(), handler);
            mImageReaderHorizontal = ImageReader.newInstance(mHeight, mWidth, PixelFormat.RGBA_8888, 2);
            mImageReaderHorizontal.setOnImageAvailableListener(new ImageAvailableListener(), handler);

            mWindowSurfaceVertical = new WindowSurface(mEglCore, mImageReaderVertical.getSurface());
            mWindowSurfaceHorizontal = new WindowSurface(mEglCore, mImageReaderHorizontal.getSurface());
        }

        // One blit program for external textures draws both inputs; each SurfaceTexture below gets
        // its own texture object from it.
        mFullFrameBlit = new FullFrameRect(
                new Texture2dProgram(Texture2dProgram.
                ProgramType.TEXTURE_EXT));
        //vertical
        mTextureIdVertical = mFullFrameBlit.createTextureObject();
        mTextureVertical = new SurfaceTexture(mTextureIdVertical);
        // Default buffer size matches the portrait virtual display.
        mTextureVertical.setDefaultBufferSize(mWidth, mHeight);
        mTextureVerticalListener = new TextureListenr("vertical", mTextureIdVertical, mWindowSurfaceVertical);
        mTextureVerticalListener.setOutSize(mWidth, mHeight);
        mTextureVertical.setOnFrameAvailableListener(mTextureVerticalListener);
        mGlSurfaceVertical = new Surface(mTextureVertical);

        //horizontal
        mTextureIdHorizontal = mFullFrameBlit.createTextureObject();
        mTextureHorizontal = new SurfaceTexture(mTextureIdHorizontal);
        // Width and height swapped to match the landscape virtual display.
        mTextureHorizontal.setDefaultBufferSize(mHeight, mWidth);
        // In portrait-only mode the landscape listener shares the portrait window surface and
        // output size. With mWidth 720 and mHeight 1280, landscape input of 1280 by 720 is drawn
        // turned 90 degrees and output as 720 by 1280; otherwise it stays 1280 by 720 in its own
        // surface.
        mTextureHorizontalListener = new TextureListenr("Horizon", mTextureIdHorizontal,
                mOnlyPortrait ? mWindowSurfaceVertical : mWindowSurfaceHorizontal);
        if (mOnlyPortrait) {
            mTextureHorizontalListener.portraitTextureIn();
            mTextureHorizontalListener.setOutSize(mWidth, mHeight);
        } else {
            mTextureHorizontalListener.setOutSize(mHeight, mWidth);
        }
        mTextureHorizontal.setOnFrameAvailableListener(mTextureHorizontalListener);
        mGlSurfaceHorizontal = new Surface(mTextureHorizontal);
    }

    /**
     * Releases everything eglProjectionInit created, each step guarded by a null or zero check, so
     * it also runs after a partly failed start. Surfaces and SurfaceTextures go before their
     * texture ids, then the framebuffer and blit program, then the window surfaces before the
     * ImageReaders that own their Surfaces.
     */
    private void eglProjectionUninit() {
        Log.i(TAG, "eglProjectionUninit");
        if (mGlSurfaceVertical != null) {
            mGlSurfaceVertical.release();
            mGlSurfaceVertical = null;
        }

        if (mGlSurfaceHorizontal != null) {
            mGlSurfaceHorizontal.release();
            mGlSurfaceHorizontal = null;
        }

        if (mTextureVertical != null) {
            mTextureVertical.release();
            mTextureVertical = null;
        }

        if (mTextureHorizontal != null) {
            mTextureHorizontal.release();
            mTextureHorizontal = null;
        }

        if (mTextureIdVertical > 0) {
            mFullFrameBlit.deleteTextureObject(mTextureIdVertical);
            mTextureIdVertical = 0;
        }

        if (mTextureIdHorizontal > 0) {
            mFullFrameBlit.deleteTextureObject(mTextureIdHorizontal);
            mTextureIdHorizontal = 0;
        }

        if (mFrameBuffer != null) {
            mFrameBuffer.destroy();
            mFrameBuffer = null;
        }

        if (mFullFrameBlit != null){
            mFullFrameBlit.release(true);
            mFullFrameBlit = null;
        }

        if (mWindowSurfaceVertical != null) {
            mWindowSurfaceVertical.release();
            mWindowSurfaceVertical = null;
        }

        if (mWindowSurfaceHorizontal != null) {
            mWindowSurfaceHorizontal.release();
            mWindowSurfaceHorizontal = null;
        }

        if (mImageReaderVertical != null) {
            // Listener removed before close so no callback reaches a closed reader.
            mImageReaderVertical.setOnImageAvailableListener(null, null);
            mImageReaderVertical.close();
            mImageReaderVertical = null;
        }

        if (mImageReaderHorizontal != null) {
            mImageReaderHorizontal.setOnImageAvailableListener(null, null);
            mImageReaderHorizontal.close();
            mImageReaderHorizontal = null;
        }
    }

    /**
     * Frame callback for one SurfaceTexture: draws its external texture with the blit program,
     * into mFrameBuffer for texture delivery or into the current window surface for pixel
     * delivery. createVirtualDisplay starts only the listener that matches the current
     * orientation.
     */
    private class TextureListenr implements SurfaceTexture.OnFrameAvailableListener {
        private int mTexureInID = 0;
        private WindowSurface mWindowSurface = null;
        private int mWidthOut = 0;
        private int mHeightOut = 0;
        private String mName = null;
        private boolean mPortrait = false;
        /**
         * Toggled by createVirtualDisplay and stopProjection; a stopped listener still consumes
         * frames but draws nothing.
         */
        private boolean mStart = false;

        public TextureListenr(String name, int id, WindowSurface windowsurface) {
            mTexureInID = id;
            mWindowSurface = windowsurface;
            mName = name;
        }

        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            try {
                // Latched before the mStart check so the pending frame is consumed even when this
                // listener is idle.
                surfaceTexture.updateTexImage();
                if (mStart == false) {
                    return;
                }
                if (mPortrait) {
                    // rotate landscape input into portrait output
                    getMVP(mDisplayProjectionMatrix, 90, mWidthOut, mHeightOut);
                } else {
                    mDisplayProjectionMatrix = GlUtil.getIdentityMatrix();
                }

                if (mDeliverTexture) {
                    Log.i(TAG, "devliver Texture " + mName);
                    // The framebuffer is shared by both listeners, so it is resized to this
                    // listener's output on each frame before drawing.
                    mFrameBuffer.resize(mWidthOut, mHeightOut);
                    mFrameBuffer.bind();
                    GLES20.glViewport(0, 0, mWidthOut, mHeightOut);
                    mFullFrameBlit.drawFrame(mTexureInID, mDisplayProjectionMatrix, GlUtil.getIdentityMatrix());
                    mFrameBuffer.unbind();
                    provideTextureFrame(
                        mFrameBuffer.getTextureId(), mWidthOut, mHeightOut, 0, mNativeObj);
                } else {
                    Log.i(TAG, "Deliver yuv " + mName);
                    // Draws into whichever window surface createVirtualDisplay made current.
                    GLES20.glViewport(0, 0, mWidthOut, mHeightOut);
                    mFullFrameBlit.drawFrame(mTexureInID, mDisplayProjectionMatrix, GlUtil.getIdentityMatrix());
                    // swapBuffers queues the drawn frame to the ImageReader surface, which then
                    // triggers ImageAvailableListener.
                    mWindowSurface.swapBuffers();
                    GlUtil.checkGlesError("draw done");
                }
             } catch (Exception e) {
                 Log.e(TAG, "onFrameAvailable : failed message =" + e.getMessage());
             }
        }

        public void portraitTextureIn() {
            mPortrait = true;
        }
        public void setOutSize(int width, int height) {
            mWidthOut = width;
            mHeightOut = height;
        }
        public void start() {
            mStart = true;
        }
        public void stop() {
            mStart = false;
        }
    }

    /**
     * Runs on the handler thread after mRotation is set. Odd rotations start the horizontal
     * listener, stop the vertical one and create a landscape virtual display (mHeight by mWidth)
     * on the horizontal surface; even rotations do the reverse. The window surface the active
     * listener draws to is made current; in texture mode both window surfaces are null and the
     * current surface is left unchanged.
     */
    private void createVirtualDisplay() {
        if (mRotation % 2 != 0) {
            mTextureHorizontalListener.start();
            mTextureVerticalListener.stop();
            // reverse to change surfaceview's orientation
            mVirtualDisplay = mMediaProjection.createVirtualDisplay(
                    "ScreenCapHorizontal", mHeight, mWidth, mDensityDpi,
                    VIRTUAL_DISPLAY_FLAGS, mGlSurfaceHorizontal, null, handler);
            if (mOnlyPortrait) {
                if (mWindowSurfaceVertical != null) {
                    mWindowSurfaceVertical.makeCurrent();
                }
            } else {
                if (mWindowSurfaceHorizontal != null) {
                    mWindowSurfaceHorizontal.makeCurrent();
                }
            }
        } else {
            mTextureHorizontalListener.stop();
            mTextureVerticalListener.start();
            mVirtualDisplay = mMediaProjection.createVirtualDisplay(
                    "ScreenCapVertical", mWidth, mHeight, mDensityDpi,
                    VIRTUAL_DISPLAY_FLAGS, mGlSurfaceVertical, null, handler);
            if (mWindowSurfaceVertical != null) {
                mWindowSurfaceVertical.makeCurrent();
            }
        }
    }

    /**
     * Builds the GL objects, obtains the projection from the stored permission result, creates the
     * virtual display for the current rotation and registers the stop callback, all on the handler
     * thread; mStarted is set only if every step succeeds. On an exception the projection is
     * stopped and the partial GL state released. The caller waits at most 1000 ms, only logs
     * interruption, failure or timeout, and then reads mStarted.
     */
    private void postStartProjection() {
        FutureTask<String> task = new FutureTask<>(new Runnable() {
            public void run () {
                try {
                    eglProjectionInit();

                    mMediaProjection = mProjectionManager.getMediaProjection(mResultCode, mResultData);
                    mRotation = mDisplay.getRotation();
                    Log.i(TAG, "init mRotation " + mRotation);
                    createVirtualDisplay();

                    mMediaProjection.registerCallback(mProjectionStopCallback, handler);
                    if (mOrientationChangeCallback.canDetectOrientation()) {
                        mOrientationChangeCallback.enable();
                    }
                    mStarted = true;
                } catch (Exception e){
                    if (mMediaProjection != null){
                        mMediaProjection.stop();
                    }
                    eglProjectionUninit();
                    e.printStackTrace();
                }
            }
        }, "complete");

        handler.post(task);
        try {
            task.get(1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registered with the handler, so it runs on the handler thread when the projection ends. It
     * releases the virtual display, drops the projection and sets mOnStopCalled so a new start is
     * accepted.
     */
    private class MediaProjectionStopCallback extends MediaProjection.Callback {
        @Override
        public void onStop() {
            Log.i(TAG, "Enter.Call callback onStop");

            if (mVirtualDisplay != null) {
                mVirtualDisplay.release();
                mVirtualDisplay = null;
            }

            mMediaProjection.unregisterCallback(this);
            mMediaProjection = null;
            mOnStopCalled = true;
        }
    }

    /**
     * Builds a matrix that maps the -1..1 square onto a width by height viewport, turned by the
     * given degrees: an orthographic projection over 0..width and 0..height, times a translate to
     * the centre, a rotate about z and a scale by half sizes, swapped for 90 and 270. With width
     * 720, height 1280 and rotation 90, corner (1,1) scales to (640,360), rotates to (-360,640),
     * translates to (0,1280) and projects to (-1,1).
     */
    private void getMVP(float[] MVP, int rotation, int width, int height) {
        float[] P = new float[16];
        float[] V = new float[16];

        Matrix.orthoM(P, 0, 0f, width, 0.0f, height, -1, 1f);

        Matrix.setIdentityM(V, 0);
        Matrix.translateM(V, 0, ((float)width)/2, ((float)height)/2, 0.0f);
        Matrix.rotateM(V, 0, rotation, 0, 0.0f, 1.0f);
        if ((rotation == 90) || (rotation == 270)) {
            Matrix.scaleM(V, 0, ((float)height)/2, ((float)width)/2, 1.0f);
        } else {
            // Negative y scale flips the image vertically for 0 and 180 degrees.
            Matrix.scaleM(V, 0, ((float)width)/2, ((float)height)/-2, 1.0f);
        }

        Matrix.multiplyMM(MVP, 0, P, 0, V, 0);
    }

    // vertical flip only, no rotation
    private void getMVP(float[] MVP, int width, int height) {
        float[] P = new float[16];
        float[] V = new float[16];

        Matrix.orthoM(P, 0, 0f, width, 0.0f, height, -1, 1f);

        Matrix.setIdentityM(V, 0);
        Matrix.translateM(V, 0, ((float)width)/2, ((float)height)/2, 0.0f);
        Matrix.scaleM(V, 0, ((float)width)/2, ((float)height)/-2, 1.0f);

        Matrix.multiplyMM(MVP, 0, P, 0, V, 0);
    }

    /**
     * Runs on the handler thread when an ImageReader has a frame, and does nothing unless started.
     * The first plane of the latest image, which holds all pixels for RGBA_8888, goes to native
     * with its strides and a rotation in degrees, and the image is closed so the reader can
     * refill.
     */
    private class ImageAvailableListener implements ImageReader.OnImageAvailableListener {
        @Override
        public void onImageAvailable(ImageReader reader) {
            if (mStarted == false) {
                return;
            }
            Image image = null;
            // acquireLatestImage drops older queued images; null means nothing new is available.
            image = reader.acquireLatestImage();
			if (image == null) {
				return;
			}
			Image.Plane[] planes = image.getPlanes();
            int orientation = 0;
            // In portrait-only mode mRotation 0 gives 0, 1 gives 90, 2 gives (90+180)%360 = 270
            // and 3 gives (90+270)%360 = 0; otherwise the result is 90 times mRotation.
            if (mOnlyPortrait) {
                if (mRotation / 2 != 0) {
                    orientation  = (90 +  90 * mRotation) % 360;
                } else {
                   orientation = 90 *  mRotation;
                }
            } else {
                orientation = 90 *  mRotation;
            }
            Log.i(TAG, "scap: mRotation:"+mRotation+",oriate:"+orientation);
            provideScreenFrame(
                image.getWidth(),
                image.getHeight(),
                planes[0].getBuffer(),
                planes[0].getPixelStride(),
                planes[0].getRowStride(), mNativeObj, orientation);

            image.close();
        }
    }

    /**
     * Sensor callback: every reported angle calls checkRotation, which acts only when the display
     * rotation has changed. It is enabled at start if the device can detect orientation and
     * disabled by stopProjection.
     */
    private class OrientationChangeCallback extends OrientationEventListener {
        private OrientationChangeCallback(Context mContext) {
            super(mContext);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            checkRotation();
        }
    }
}
