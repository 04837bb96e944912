/*
 * Renders video frames onto an Android Surface with OpenGL ES 2.0, doing all GL work on one Looper
 * thread that init starts and that runs eglInit. Each onFrame method posts a job to that thread
 * which uploads or crops the frame, builds the display matrix from the aspect, orientation,
 * mirror, scale and move settings, draws and swaps buffers, while the caller blocks on
 * mHandlerWait for up to about a second. onFrameTexure rebuilds the EGL state whenever the
 * caller's shared context changes. uninit posts eglUninit, waits the same way, then stops the
 * looper.
 */
package com.huawei.videoengine;

import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import java.nio.ByteBuffer;

public class SurfaceRender {

    private static final String TAG = "HmeSurfaceRender";
    private Surface mSurface;
    private EglCore mEglCore = null;
    private WindowSurface mWindowSurface = null;
    /**
     * Draws three single-channel planes through one program; used for both I420 and YUV444
     * uploads.
     */
    private FullFrameRect mFullFrameBlitI420 = null;
    private FullFrameRect mFullFrameBlit2D = null;
    private FullFrameRect mFullFrameBlitExt = null;
    /**
     * A second external-texture program, used only by cropFrame to draw into mCroppedFrameBuffer,
     * separate from the one that draws to the window.
     */
    private FullFrameRect mFullFrameBlitExtForQC = null;
    /**
     * Off-screen target for cropped frames; created at 1920x1080 and resized to the source size on
     * every crop.
     */
    private EglFrameBuffer mCroppedFrameBuffer;

    private String platForm = null;
    private boolean mIsNeedClear = true;

    /**
     * Texture ids created in eglInit; mTextureY also holds the whole RGB image in onFrameRgb.
     */
    private int mTextureY = 0;
    private int mTextureU = 0;
    private int mTextureV = 0;

    private float[] mDisplayProjectionMatrix = new float[16];

    /**
     * Scratch matrices for getMVP and getCropMVP, reused every frame rather than allocated per
     * call.
     */
    private float[] pM = new float[16];
    private float[] mvM = new float[16];
    private float[] tmpMatrix = new float[16];
    private float[] mCropProjectionMatrix = new float[16];
    private float[] moveMatrix = new float[16];

    private Handler mHandler = null;
    /**
     * Lock and flag for the caller/render-thread handshake: the caller clears the flag before
     * posting, and the posted job sets it in a finally block and calls notifyAll.
     */
    private final Object mHandlerWait = new Object();
    private boolean mHandlerWaitNotified = false;

    /**
     * Visible frame size, set on the render thread before each draw; getMVP and getCropMVP read
     * it.
     */
    private int mSrcWidth;
    private int mSrcHeight;
    // 1: letter box, 2: pan scan, other: full frame
    private int mAspectMode = 2;
    /**
     * Rotation in degrees about the screen axis; only exactly 90 or 270 swap the window's width
     * and height when fitting.
     */
    private int mOrientation = 0;

    /**
     * Decoder buffer size including padding, set by isNeedCrop; zero means no padding is known.
     */
    private int mPaddedDecoderHeight = 0;
    private int mPaddedDecoderWidth = 0;
    /**
     * Context the EglCore shares with; compared by reference in onFrameTexure to decide whether to
     * rebuild EGL.
     */
    private EGLContext mSharedEglContext = null;
    private int mProcessCount = 0;

    /**
     * Extra factor multiplied into both scale axes in getMVP; 1.0 leaves the fitted size
     * unchanged.
     */
    private float mScaleRatio = 1.0f;

    private float[] mProjectionM = new float[16];
    private float[] mModelViewM = new float[16];

    /**
     * Offsets applied before the scale in getMVP, so they are in the frame's own units, not window
     * pixels.
     */
    private float mMoveWidth = .0f;
    private float mMoveHeight = .0f;
    private int mMirrorX = 0;
    private int mMirrorY = 0;

    public SurfaceRender(Surface surface) {
        Log.i(TAG, "Enter SurfaceRender");
        mSurface = surface;
    }

    /**
     * Uploads the three I420 planes: Y is w*h bytes, U and V are w/2 by h/2, so each wraps size/4
     * bytes. The unpack alignment is picked so the half-width chroma rows also divide evenly:
     * w=1280 gives 4 (chroma rows of 640), w=100 gives 2 (chroma rows of 50), w=90 gives 1 (chroma
     * rows of 45). A plane array shorter than its size makes wrap throw, and the posting job
     * catches and logs it.
     */
    private void bindI420ToTexture(byte[] ydata, byte[] udata, byte[] vdata, int w, int h) {
        int texture_width = w;
        int texture_height = h;
        {
            final int stride = texture_width;
            final int size = stride * texture_height;
            if (stride % 4 != 0) {
                GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
            } else if (stride % 8 != 0) {
                GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 2);
            } else {
                GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 4);
            }
            ByteBuffer buffer0 = ByteBuffer.wrap(ydata, 0, size);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureY);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE,
                    texture_width, texture_height, 0,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, buffer0);

            ByteBuffer buffer1 = ByteBuffer.wrap(udata, 0, size / 4);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureU);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE,
                    texture_width / 2, texture_height / 2, 0,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, buffer1);

            ByteBuffer buffer2 = ByteBuffer.wrap(vdata, 0, size / 4);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureV);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE,
                    texture_width / 2, texture_height / 2, 0,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, buffer2);
        }
    }

    /**
     * Uploads packed RGB, 3 bytes per pixel, into mTextureY. A row is 3*w bytes, so odd w gives an
     * odd row and alignment 1; even w not divisible by 4 gives 2; w divisible by 4 makes 3*w
     * divisible by 4, so 4.
     */
    private void bindRgbToTexture(byte[] rgbdata, int w, int h) {
        int texture_width = w;
        int texture_height = h;
        {
            final int stride = texture_width;
            final int size = stride * texture_height;
            if (stride % 2 != 0) {
                GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
            } else if (stride % 4 != 0) {
                GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 2);
            } else {
                GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 4);
            }
            ByteBuffer buffer0 = ByteBuffer.wrap(rgbdata, 0, size * 3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureY);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGB,
                    texture_width, texture_height, 0,
                    GLES20.GL_RGB, GLES20.GL_UNSIGNED_BYTE, buffer0);
        }
    }

    /**
     * Uploads full-resolution Y, U and V planes of w*h bytes each. Since every row is w bytes,
     * alignment follows w alone: 1 if odd, 2 if even but not a multiple of 4, else 4.
     */
    private void bindYUV444ToTexture(byte[] ydata, byte[] udata, byte[] vdata, int w, int h) {
        int texture_width = w;
        int texture_height = h;
        {
            final int stride = texture_width;
            final int size = stride * texture_height;
            if (stride % 2 != 0) {
                GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
            } else if (stride % 4 != 0) {
                GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 2);
            } else {
                GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 4);
            }
            ByteBuffer buffer0 = ByteBuffer.wrap(ydata, 0, size);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureY);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE,
                    texture_width, texture_height, 0,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, buffer0);

            ByteBuffer buffer1 = ByteBuffer.wrap(udata, 0, size);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureU);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE,
                    texture_width, texture_height, 0,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, buffer1);

            ByteBuffer buffer2 = ByteBuffer.wrap(vdata, 0, size);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureV);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE,
                    texture_width, texture_height, 0,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, buffer2);
        }
    }

    /**
     * Must run on the render thread. It makes the window surface current before creating programs,
     * the crop framebuffer and textures, since those calls need a current context.
     */
    private void eglInit() {
        Log.i(TAG, "Enter eglInit");
        mEglCore = new EglCore(mSharedEglContext, 1);
        mWindowSurface = new WindowSurface(mEglCore, mSurface);
        mWindowSurface.makeCurrent();

        mFullFrameBlitI420 = new FullFrameRect(new
                Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_I420));
        mFullFrameBlit2D = new FullFrameRect(
                new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_2D));
        mFullFrameBlitExt = new FullFrameRect(
                new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT));
        mFullFrameBlitExtForQC = new FullFrameRect(
                new Texture2dProgram(Texture2dProgram.ProgramType.TEXTURE_EXT));
        mCroppedFrameBuffer = new EglFrameBuffer(1920, 1080, false);

        mTextureY = mFullFrameBlitI420.createTextureObject();
        mTextureU = mFullFrameBlitI420.createTextureObject();
        mTextureV = mFullFrameBlitI420.createTextureObject();
        mIsNeedClear = DeviceInfo.isNeedClearScene();
        Log.i(TAG, "leave eglInit");
    }

    /**
     * Releases textures, programs and the framebuffer while the context is still current, then
     * detaches it, then frees the window surface before the EglCore that owns it. Null checks let
     * it run when eglInit never ran or failed partway, and it is run again before each rebuild in
     * onFrameTexure.
     */
    private void eglUninit() {
        Log.i(TAG, "Enter eglUninit");

        if (mFullFrameBlitI420 != null) {
            mFullFrameBlitI420.deleteTextureObject(mTextureY);
            mFullFrameBlitI420.deleteTextureObject(mTextureU);
            mFullFrameBlitI420.deleteTextureObject(mTextureV);
            mFullFrameBlitI420.release(true);
            mFullFrameBlitI420 = null;
        }
        if (mFullFrameBlit2D != null) {
            mFullFrameBlit2D.release(true);
            mFullFrameBlit2D = null;
        }
        if (mFullFrameBlitExt != null) {
            mFullFrameBlitExt.release(true);
            mFullFrameBlitExt = null;
        }
        if (mFullFrameBlitExtForQC != null) {
            mFullFrameBlitExtForQC.release(true);
            mFullFrameBlitExtForQC = null;
        }
        if (mCroppedFrameBuffer != null) {
            mCroppedFrameBuffer.destroy();
            mCroppedFrameBuffer = null;
        }
        if (mEglCore != null) {
            mEglCore.makeNothingCurrent();
        }
        if (mWindowSurface != null) {
            mWindowSurface.release();
            mWindowSurface = null;
        }
        if (mEglCore != null) {
            mEglCore.release();
            mEglCore = null;
        }
        Log.i(TAG, "leave eglUninit");
    }

    /**
     * Builds the window projection: an orthographic 0..width by 0..height space, the model centred
     * in the window, flipped 180 degrees about X, optionally mirrored, rotated by mOrientation,
     * then scaled by half-extents. Example, window 1080x1920, source 1280x720, orientation 0: xf =
     * 1920*1280/720 = 3413.3 and yf = 1080*720/1280 = 607.5. Since xf > wf, pan scan (2) scales to
     * 1706.7 by 960, filling the height and cutting the sides, while letter box (1) scales to 540
     * by 303.75, a 1080x607.5 band with bars above and below.
     */
    private void getMVP(float[] MVP, int win_width, int win_height) {
        float[] P = pM;
        float[] MV = mvM;
        float[] tmpM = tmpMatrix;
        Matrix.orthoM(P, 0, 0, win_width, 0, win_height, -1, 1);
        Matrix.setIdentityM(MV, 0);
        Matrix.translateM(MV, 0, win_width/2.0f, win_height/2.0f, 0.0f);
        Matrix.rotateM(MV, 0, 180, 1, 0, 0);
        // Turning 180 degrees about Y flips left and right; mMirrorX turns again about X, undoing
        // the vertical flip above.
        if (mMirrorY == 1) {
            Matrix.rotateM(MV, 0, 180, 0, 1, 0);
        }
        if (mMirrorX == 1) {
            Matrix.rotateM(MV, 0, 180, 1, 0, 0);
        }
        Matrix.rotateM(MV, 0, mOrientation, 0, 0, 1);

        float tmp = 0.0f;
        float texture_width = mSrcWidth;
        float texture_height = mSrcHeight;
        float wf = win_width, hf = win_height;

        // With a quarter turn the frame's width lies along the window's height, so the fit uses
        // swapped window sides.
        if (mOrientation == 90 || mOrientation == 270) {
            tmp = hf;
            hf = wf;
            wf = tmp;
        }
        float xf = (hf * texture_width) / texture_height;
        float yf = (wf * texture_height) / texture_width;

        switch (mAspectMode) {
            case 2:
                if ((xf - wf) > 0) {
                    Matrix.scaleM(
                        MV, 0, (xf / 2.0f) * mScaleRatio, (hf / 2.0f) * mScaleRatio, 1);
                } else {
                    Matrix.scaleM(
                        MV, 0, (wf / 2.0f) * mScaleRatio, (yf / 2.0f) * mScaleRatio, 1);
                }
                break;
            case 1:
                if ((xf - wf) > 0) {
                    Matrix.scaleM(
                        MV, 0, (wf / 2.0f) * mScaleRatio, (yf / 2.0f) * mScaleRatio, 1);
                }else {
                    Matrix.scaleM(
                        MV, 0, (xf / 2.0f) * mScaleRatio, (hf / 2.0f) * mScaleRatio, 1);
                }
                break;
            default:
                Matrix.scaleM(
                        MV, 0, (wf / 2.0f) * mScaleRatio, (hf / 2.0f) * mScaleRatio, 1);
                break;
        }

        Matrix.multiplyMM(tmpM, 0, P, 0, MV, 0);

        // moveMatrix goes on the right, so the offset moves vertices before the scale, rotation
        // and mirrors act on them.
        Matrix.setIdentityM(moveMatrix, 0);
        Matrix.translateM(moveMatrix, 0, mMoveWidth, mMoveHeight, 0);
        Matrix.multiplyMM(MVP, 0, tmpM, 0, moveMatrix, 0);
    }

    /**
     * Waits at most about one second per wait call: after the first wake-up or timeout the flag is
     * forced true, so the loop ends even if the posted job has not finished.
     */
    private void trySyncHandler() {
        try {
            synchronized(mHandlerWait) {
                while (!mHandlerWaitNotified) {
                    mHandlerWait.wait(1000);   // 1s
                    mHandlerWaitNotified = true;
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the external texture into the framebuffer at source size through getCropMVP, so
     * padding past the source size falls outside the viewport. Returns a regular 2D texture id,
     * which is why drawTextureFrame then uses the 2D program.
     */
    protected int cropFrame(int texture){
        mCroppedFrameBuffer.resize(mSrcWidth, mSrcHeight);
        mCroppedFrameBuffer.bind();
        GLES20.glViewport(0, 0, mSrcWidth, mSrcHeight);
        getCropMVP(mCropProjectionMatrix);

          mFullFrameBlitExtForQC.drawFrame(
              texture, mCropProjectionMatrix, GlUtil.getIdentityMatrix());

        mCroppedFrameBuffer.unbind();
        return mCroppedFrameBuffer.getTextureId();
    }

    /**
     * Cropped frames are plain 2D textures from the framebuffer; uncropped ones are the caller's
     * external textures, and each kind needs its matching program.
     */
    protected void drawTextureFrame(boolean isCrop, int texture){
        if (isCrop){
            mFullFrameBlit2D.drawFrame(
                texture, mDisplayProjectionMatrix, GlUtil.getIdentityMatrix());
        } else {
            mFullFrameBlitExt.drawFrame(
                texture, mDisplayProjectionMatrix, GlUtil.getIdentityMatrix());
        }
    }

    /**
     * Maps a quad the size of the padded decoder buffer, anchored at the origin, into a target the
     * size of the visible frame. Example: source 1920x1080 and padding 1920x1088 give a 1920 by
     * 1088 quad in 0..1920 by 0..1080 space, so the 8 extra rows fall outside. The scale uses
     * integer halves, so an odd padded size loses half a pixel, and the zero-degree rotation
     * changes nothing.
     */
    protected void getCropMVP(float[] MVP) {
        Matrix.orthoM(mProjectionM, 0, 0, mSrcWidth, 0, mSrcHeight, -1, 1);
        float rotate = 0.0f;
        Matrix.setIdentityM(mModelViewM, 0);
        Matrix.translateM(mModelViewM, 0, mPaddedDecoderWidth / 2.0f, mPaddedDecoderHeight / 2.0f, 0.0f);
        Matrix.rotateM(mModelViewM, 0, rotate, 1, 0, 0);
        Matrix.scaleM(mModelViewM, 0, mPaddedDecoderWidth/2, mPaddedDecoderHeight/2, 1);
        Matrix.multiplyMM(MVP, 0, mProjectionM, 0, mModelViewM, 0);
    }

    /**
     * Starts the render thread and polls for its Handler for up to 100 * 10 ms. It returns -1 if
     * no Handler appeared; otherwise it runs eglInit on that thread and waits. It returns 0 even
     * if eglInit threw, since that error is only logged.
     */
    public int init() {
        Log.i(TAG, "Enter init");
        Thread renderThread;
        renderThread = new Thread("RenderHandler") {
            @Override
            public void run() {
                Looper.prepare();
                mHandler = new Handler();
                Looper.loop();
            }
        };
        renderThread.start();

        for (int i = 0; (i < 100) && (mHandler == null); i++) {
            try {
                Thread.sleep(10);
            }catch (InterruptedException e) {
                Log.e(TAG, "sleep message =" + e.getMessage());
            }
        }

        if(mHandler == null){
            Log.i(TAG, "Create handler failed");
            return -1;
        }

        synchronized (mHandlerWait) {
            mHandlerWaitNotified= false;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try
                {
                    eglInit();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "eglInit post : failed message =" + e.getMessage());
                } finally {
                    synchronized(mHandlerWait) {
                        mHandlerWaitNotified= true;
                        mHandlerWait.notifyAll();
                    }
                }
            }
        });

        trySyncHandler();

        return 0;
    }

    // 判断是否需要裁剪
    protected boolean isNeedCrop(int texture_width, int texture_height,
                                 int decoding_width, int decoding_height) {
        // These fields are written here on every texture frame, and getMVP and getCropMVP then
        // read them, so this is more than a check.
        mSrcWidth = texture_width;
        mSrcHeight = texture_height;
        mPaddedDecoderHeight = decoding_height;
        mPaddedDecoderWidth = decoding_width;
        platForm = DeviceInfo.getChipPlatform();

        // Cropping is only considered for three chip platform prefixes; on any other platform
        // padded textures are drawn as they are.
        boolean isFixRenderFrameType = false;
        if (platForm.length() >= 4
                && "kona".equals(platForm.substring(0, 4))) {
            isFixRenderFrameType = true;
        }
        if (platForm.length() >= 4
                && "taro".equals(platForm.substring(0, 4))) {
            isFixRenderFrameType = true;
        }
        if (platForm.length() >= 7
                && "lahaina".equals(platForm.substring(0, 7))) {
            isFixRenderFrameType = true;
        }

        // True only when a padded dimension is nonzero and differs from the visible one: 1920x1080
        // with 1920x1088 crops; a padded size of 0 on either side ignores that side.
        if (isFixRenderFrameType && (((0 != decoding_width) && (texture_width != decoding_width))
            || ((0 != decoding_height) && (texture_height != decoding_height)))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Blocks until the render thread has drawn the frame or about a second has passed, and returns
     * 0 either way; draw errors are logged inside the job. mHandler must be set by a successful
     * init first.
     */
    public int onFrameI420(
            byte[] ydata, byte[] udata, byte[] vdata, int width, int height) {
        final byte[] y = ydata;
        final byte[] u = udata;
        final byte[] v = vdata;
        final int w = width;
        final int h = height;
        mProcessCount++;
        // Logs on frames 1, 501, 1001 and so on, so the count shows up without logging every
        // frame.
        if (mProcessCount % 500 == 1) {
            Log.i(TAG, "mProcessCount " + mProcessCount);
        }
        synchronized (mHandlerWait) {
            mHandlerWaitNotified= false;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try
                {
                    // The source size is set on the render thread, just before getMVP reads it, so
                    // the fit always matches the uploaded frame.
                    mSrcWidth = w;
                    mSrcHeight = h;
                    bindI420ToTexture(y, u, v, w, h);

                    int win_width = mWindowSurface.getWidth();
                    int win_height = mWindowSurface.getHeight();

                    getMVP(mDisplayProjectionMatrix, win_width, win_height);

                    // Some devices need an explicit clear, because letter-box bars would otherwise
                    // show stale pixels; DeviceInfo decides this once in eglInit.
                    if (mIsNeedClear) {
                        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    }
                    GLES20.glViewport(0, 0, win_width, win_height);
                    mFullFrameBlitI420.drawI420(mTextureY, mTextureU, mTextureV,
                            mDisplayProjectionMatrix, GlUtil.getIdentityMatrix());
                    mWindowSurface.swapBuffers();
                    GlUtil.checkGlesError("draw done");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Log.e(TAG, "processFrame post : failed message =" + e.getMessage());
                }
                finally
                {
                    synchronized(mHandlerWait) {
                        mHandlerWaitNotified= true;
                        mHandlerWait.notifyAll();
                    }
                }
            }
        });

        trySyncHandler();

        return 0;
    }

    /**
     * Same flow as onFrameI420, but one RGB texture drawn with the plain 2D program.
     */
    public int onFrameRgb(byte[] data, int width, int height) {
        final byte[] rgb = data;
        final int w = width;
        final int h = height;
        mProcessCount++;
        if (mProcessCount % 500 == 1) {
            Log.i(TAG, "mProcessCount " + mProcessCount);
        }
        synchronized (mHandlerWait) {
            mHandlerWaitNotified= false;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try
                {
                    mSrcWidth = w;
                    mSrcHeight = h;
                    bindRgbToTexture(rgb, w, h);

                    int win_width = mWindowSurface.getWidth();
                    int win_height = mWindowSurface.getHeight();

                    getMVP(mDisplayProjectionMatrix, win_width, win_height);

                    if (mIsNeedClear) {
                        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    }
                    GLES20.glViewport(0, 0, win_width, win_height);
                    mFullFrameBlit2D.drawFrame(
                            mTextureY, mDisplayProjectionMatrix, GlUtil.getIdentityMatrix());
                    mWindowSurface.swapBuffers();
                    GlUtil.checkGlesError("draw done");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Log.e(TAG, "processFrame post : failed message =" + e.getMessage());
                }
                finally
                {
                    synchronized(mHandlerWait) {
                        mHandlerWaitNotified= true;
                        mHandlerWait.notifyAll();
                    }
                }
            }
        });

        trySyncHandler();

        return 0;
    }

    /**
     * Draws a texture that belongs to the caller's EGL context. The first call always rebuilds,
     * because mSharedEglContext starts as null, so the new EglCore shares that context's textures.
     * This path does not count frames.
     */
    public int onFrameTexure(EGLContext eglContext, int texture, int width, int height, int padWidth, int padHeight) {
        final EGLContext s_eglContext = eglContext;
        final int t = texture;
        final int w = width;
        final int h = height;
        final int pw = padWidth;
        final int ph = padHeight;
        synchronized (mHandlerWait) {
            mHandlerWaitNotified= false;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try
                {
                    int win_width, win_height;

                    // recreate the EGL state when the shared context changes
                    if( (mSharedEglContext != s_eglContext )){
                        eglUninit();
                        mSharedEglContext = s_eglContext;
                        eglInit();
                    }

                    // A failed rebuild leaves mWindowSurface null, so the frame is skipped instead
                    // of drawn.
                    if (mWindowSurface != null) {
                        int texture = t;
                        // Besides choosing whether to crop, isNeedCrop sets mSrcWidth and
                        // mSrcHeight, which getMVP below uses.
                        boolean isNeedCrop = isNeedCrop(w, h, pw, ph);
                        if (isNeedCrop) {
                            texture = cropFrame(t);
                        }
                        win_width = mWindowSurface.getWidth();
                        win_height = mWindowSurface.getHeight();

                        getMVP(mDisplayProjectionMatrix, win_width, win_height);
                        if (mIsNeedClear) {
                            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                        }
                        GLES20.glViewport(0, 0, win_width, win_height);
                        drawTextureFrame(isNeedCrop, texture);
                        mWindowSurface.swapBuffers();
                        GlUtil.checkGlesError("draw done");
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Log.e(TAG, "processFrame post : failed message =" + e.getMessage());
                }
                finally
                {
                    synchronized(mHandlerWait) {
                        mHandlerWaitNotified= true;
                        mHandlerWait.notifyAll();
                    }
                }
            }
        });

        trySyncHandler();

        return 0;
    }

    /**
     * Same flow as onFrameI420, but with full-size chroma planes drawn by the I420 program.
     */
    public int onFrameYUV444(byte[] ydata, byte[] udata, byte[] vdata, int texture_width, int texture_height) {
        final byte[] y = ydata;
        final byte[] u = udata;
        final byte[] v = vdata;
        final int w = texture_width;
        final int h = texture_height;
        mProcessCount++;
        if (mProcessCount % 500 == 1) {
            Log.i(TAG, "mProcessCount " + mProcessCount);
        }
        synchronized (mHandlerWait) {
            mHandlerWaitNotified= false;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try
                {
                    mSrcWidth = w;
                    mSrcHeight = h;
                    bindYUV444ToTexture(y, u, v, w, h);

                    int win_width = mWindowSurface.getWidth();
                    int win_height = mWindowSurface.getHeight();

                    getMVP(mDisplayProjectionMatrix, win_width, win_height);

                    if (mIsNeedClear) {
                        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    }
                    GLES20.glViewport(0, 0, win_width, win_height);
                    mFullFrameBlitI420.drawI420(mTextureY, mTextureU, mTextureV,
                            mDisplayProjectionMatrix, GlUtil.getIdentityMatrix());
                    mWindowSurface.swapBuffers();
                    GlUtil.checkGlesError("draw done");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Log.e(TAG, "processFrame post : failed message =" + e.getMessage());
                }
                finally
                {
                    synchronized(mHandlerWait) {
                        mHandlerWaitNotified= true;
                        mHandlerWait.notifyAll();
                    }
                }
            }
        });

        trySyncHandler();

        return 0;
    }

    /**
     * Values take effect at the next frame's getMVP; only 1 turns a mirror on.
     */
    public void setDisplayMirror(int mirrorX, int mirrorY){
        Log.i(TAG, "setDisplayMirror mirrorX = " + mirrorX + ", mirrorY = " + mirrorY);
        mMirrorX = mirrorX;
        mMirrorY = mirrorY;
    }

    /**
     * 1 is letter box, 2 is pan scan, and any other value stretches to the full window.
     */
    public void setDisplayMode(int mode){
        Log.i(TAG, "setDisplayMode mode = " + mode);
        mAspectMode = mode;
    }

    public void setDisplayOrientation(int orientation){
        Log.i(TAG, "setDisplayOrientation orientation = " + orientation);
        mOrientation = orientation;
    }

    /**
     * rate multiplies both fitted axes; moveX and moveY shift the frame in its own scaled units.
     */
    public void setRenderScaleRate(float rate , float moveX, float moveY){
        Log.i(TAG, "setRenderScaleRate rate = " + rate + ", moveX = " + moveX + ", moveY = " + moveY);
        mScaleRatio = rate;
        mMoveWidth = moveX;
        mMoveHeight = moveY;
    }

    /**
     * Does nothing if init never created a Handler. Otherwise it runs eglUninit on the render
     * thread, waits up to about a second with the same forced-flag loop as trySyncHandler, then
     * calls quitSafely so the looper ends after messages already due have run.
     */
    public void uninit() {
        Log.i(TAG, "Enter uninit");
        if (mHandler != null) {
            synchronized (mHandlerWait) {
                mHandlerWaitNotified= false;
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try
                    {
                        eglUninit();
                    } finally {
                        synchronized(mHandlerWait) {
                            mHandlerWaitNotified= true;
                            mHandlerWait.notifyAll();
                        }
                    }
                }
            });

            try
            {
                synchronized(mHandlerWait) {
                    while (!mHandlerWaitNotified) {
                        mHandlerWait.wait(1000);   // 1s
                        mHandlerWaitNotified = true;
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            mHandler.getLooper().quitSafely();
        }
    }
}
