/*
 * Applies handwriting follow and document correction to NV21 camera frames and publishes a
 * combined canvas matrix. Text messages passed to addEffect can pause or resume processing,
 * request a base frame, clear the canvas matrix, force re-initialization, or release the
 * handwriting algorithm. onFrame first lazily initializes the effects. Then, under stateLock, it
 * throttles handwriting follow to one frame per 180 ms unless a base frame is pending, feeds
 * document correction, and recomputes the matrix when either effect reports a change or a base
 * frame was requested. getResultMatrix hands out each new matrix once. A thermal listener can
 * disable both effects, and frames then go straight to the renderer.
 */
package com.huawei.hiclass.videocallshare.effect.impl;

import android.util.DisplayMetrics;

import androidx.annotation.Nullable;

import com.huawei.hiclass.aieffect.markfollow.MarkFollowResult;
import com.huawei.hiclass.businessdelivery.media.opengl.CameraEglManager;
import com.huawei.hiclass.businessdelivery.mediaeffect.BaseMediaEffectManager;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.call.ThermalManager;
import com.huawei.hiclass.videocallshare.common.BaseApplication;
import com.huawei.hiclass.videocallshare.thermal.AiEffectTempHelper;

import java.util.Arrays;
import java.util.List;

/**
 * The media special effects processor: handwriting follow and document correction.
 */
public class JobMediaEffectManager extends BaseMediaEffectManager {
    private static final String TAG = "JobMediaEffectManager";
    /**
     * Starting value for baseMatrix; it is cloned so the constant itself is never the array passed
     * on.
     */
    private static final float[] IDENTITY_MATRIX = {1, 0, 0, 0, 1, 0, 0, 0, 1};

    /**
     * Returned by getResultMatrix when the effects are uninitialized or no new matrix is pending,
     * so callers can test for length zero.
     */
    private static final float[] EMPTY_MATRIX = new float[] {};
    private static final int BASE_FRAME_SET = 1;
    /**
     * addEffect maps message strings to these codes; an unknown message maps to EFFECT_INVALID and
     * is only logged.
     */
    private static final int EFFECT_INVALID = -1;
    private static final int EFFECT_SET_BASE_FRAME = 0;
    private static final int EFFECT_CLEAR_MATRIX = 1;
    private static final int EFFECT_INIT = 2;
    private static final int EFFECT_PAUSE = 3;
    private static final int EFFECT_RESUME = 4;
    private static final int EFFECT_RELEASE = 5;

    @Nullable
    private HandwritingFollow handwritingFollow;

    private DocumentCorrection textRectifier;

    private ComputeCanvasMatrix canvasMatrix;

    /**
     * Snapshot of baseMatrix taken after each recomputation; getResultMatrix returns clones of it.
     */
    private final float[] resultMatrix = new float[9];

    /**
     * Passed with its length of 9 to getCanvasMatrixResult, then copied into resultMatrix.
     */
    private float[] baseMatrix = IDENTITY_MATRIX.clone();

    /**
     * Set when a matrix is recomputed and cleared by getResultMatrix, so each new matrix is
     * delivered once.
     */
    private volatile boolean hasNewMatrix;

    private volatile float viewWidth;

    private volatile float viewHeight;

    /**
     * A non-zero value makes the next frame a base frame; onFrame sets it back to 0 after that
     * frame.
     */
    private volatile int baseFrameFlag = 0;

    /**
     * Time the last frame was sent to handwriting follow, used for the 180 ms throttle in onFrame.
     */
    private long lastMarkTime;

    /**
     * False makes initEffect rebuild everything on the next frame. The Init message and
     * setRealViewSize set it to false.
     */
    private boolean effectInitialized = false;

    private volatile boolean paused = false;

    /**
     * Set by the thermal listener. While false, both effects are skipped and frames go straight to
     * the renderer.
     */
    private boolean enabled = true;
    private static final Object stateLock = new Object();

    public JobMediaEffectManager(List<String> mediaEffects, List<String> filterEffects) {
        super(mediaEffects, filterEffects);
        // The listener only toggles enabled; thermal warnings are ignored here.
        ThermalManager.getInstance().addAiEffectListener(new AiEffectTempHelper.ThermalListener() {
            @Override
            public void onEffectStatusChanged(boolean enable) {
                enabled = enable;
            }

            @Override
            public void onThermalWarning() {
            }
        });
    }

    private synchronized void clearMatrix() {
        Logger.debug(TAG, "clearMatrix");
        if (canvasMatrix != null) {
            canvasMatrix.setClearPenkit();
        }
    }

    @Override
    public void addEffect(String message) {
        Logger.debug(TAG, "onMessageReceived: message={0}", message);
        int effectType = EFFECT_INVALID;
        switch (message) {
            case "Pause":
                effectType = EFFECT_PAUSE;
                break;
            case "Resume":
                effectType = EFFECT_RESUME;
                break;
            case "SetBaseFrame":
                effectType = EFFECT_SET_BASE_FRAME;
                break;
            case "ClearMatrix":
                effectType = EFFECT_CLEAR_MATRIX;
                break;
            case "Init":
                effectType = EFFECT_INIT;
                break;
            case "Release":
                effectType = EFFECT_RELEASE;
                break;
            default:
                break;
        }
        switch (effectType) {
            case EFFECT_PAUSE:
                Logger.debug(TAG, "pause");
                synchronized (stateLock) {
                    paused = true;
                }
                break;
            case EFFECT_RESUME:
                Logger.debug(TAG, "resume");
                synchronized (stateLock) {
                    paused = false;
                }
                break;
            case EFFECT_SET_BASE_FRAME:
                Logger.debug(TAG, "setBaseFrame");
                setBaseFrame(BASE_FRAME_SET);
                break;
            case EFFECT_CLEAR_MATRIX:
                Logger.debug(TAG, "clear matrix");
                clearMatrix();
                break;
            case EFFECT_INIT:
                Logger.debug(TAG, "init");
                // Only marks the effects uninitialized; the rebuild itself happens in initEffect
                // on the next onFrame.
                effectInitialized = false;
                break;
            case EFFECT_RELEASE:
                Logger.debug(TAG, "release");
                // The instance is kept. It is initialized again only after something sets
                // effectInitialized to false.
                if (handwritingFollow != null) {
                    handwritingFollow.release();
                }
                break;
            default:
                Logger.warn(TAG, "onMessageReceived: No handler for message: {0}", message);
                break;
        }
    }

    private void passThroughFrame(byte[] data, int width, int height) {
        // Read into a local so the null check and the render call use the same reference.
        CameraEglManager cameraEglManager = renderer;
        if (cameraEglManager != null) {
            cameraEglManager.renderNv21(data, width, height);
        }
    }

    private void setBaseFrame(int isBaseFrame) {
        synchronized (stateLock) {
            Logger.debug(TAG, "setBaseFrame: isBaseFrame={0}", isBaseFrame);
            baseFrameFlag = isBaseFrame;
        }
    }

    @Override
    public void onFrame(byte[] data, int width, int height) {
        boolean hasHwkEffect = isEffectEnabled("handwriting_follow");
        boolean hasTextRect = isEffectEnabled("document_correction");
        // Returns at once while effectInitialized is true, so this is cheap after the first frame.
        initEffect(width, height);
        synchronized (stateLock) {
            // Throttle example: with lastMarkTime at 1000 ms, a frame at 1150 ms is not sent and a
            // frame at 1181 ms is.
            boolean invokeAlgorithm = (System.currentTimeMillis() - lastMarkTime) > 180L;
            boolean isChanged = false;
            // take handwriting follow effect
            if (enabled && hasHwkEffect && handwritingFollow != null) {
                // A pending base frame is always sent, even while paused or inside the throttle
                // window.
                if ((invokeAlgorithm && !paused) || baseFrameFlag > 0) {
                    handwritingFollow.processFrame(width, height, baseFrameFlag, data);
                    lastMarkTime = System.currentTimeMillis();
                }

                // The result is read on every frame, including frames not sent, so the canvas
                // matrix always gets the latest mark follow matrix.
                MarkFollowResult resMarkFollow = handwritingFollow.getProcessResult();
                isChanged = resMarkFollow.isChanged();
                double[] markMatrix = resMarkFollow.getMatrix();
                float[] markFollowMatrix = toFloatArray(markMatrix);
                Logger.debug(TAG, "drawNv21: resMarkFollow: {0}", Arrays.toString(markFollowMatrix));
                canvasMatrix.setMarkFlowMatrix(markFollowMatrix, markFollowMatrix.length);
            }
            // take document correction effect
            if (hasTextRect && enabled) {
                // While paused, no new frames are submitted to the rectifier, but applyAffine
                // still runs on the current frame.
                if (!paused) {
                    textRectifier.submitFrame(width, height, data);
                    float[] textRectifyMatrix = textRectifier.getRectifiedMatrix();
                    // A change reported by either effect triggers the recomputation below.
                    isChanged = isChanged || textRectifier.isScaleReady();
                    Logger.debug(TAG, "drawNv21: resTextRect: {0}", Arrays.toString(textRectifyMatrix));
                    canvasMatrix.setTextRectifyMatrix(textRectifyMatrix, textRectifyMatrix.length);
                }
                textRectifier.applyAffine(data, width, height);
            }
            // 基帧或者状态变化时计算新的矩阵信息
            if (isChanged || baseFrameFlag != 0) {
                Logger.debug(TAG, "drawNv21: getCanvasMatrixResult: {0}",
                    canvasMatrix.getCanvasMatrixResult(baseMatrix, baseMatrix.length, baseFrameFlag));
                hasNewMatrix = true;
                // The copy happens under stateLock, and getResultMatrix clones resultMatrix under
                // the same lock, so a reader never sees a half-written matrix.
                System.arraycopy(baseMatrix, 0, resultMatrix, 0, baseMatrix.length);
            }
            if (baseFrameFlag != 0) {
                // A base frame request lasts exactly one frame. setBaseFrame re-enters stateLock,
                // which this thread already holds.
                setBaseFrame(0);
            }
        }
        // When document correction is inactive or the effects are disabled, the frame is rendered
        // directly; otherwise this method does not render it.
        if (!hasTextRect || !enabled) {
            passThroughFrame(data, width, height);
        }
    }

    /**
     * Get result matrix.
     *
     * @return matrix array
     */
    public synchronized float[] getResultMatrix() {
        // Returns a copy of resultMatrix, so later frames do not overwrite the returned contents.
        if (!effectInitialized) {
            return EMPTY_MATRIX;
        }
        if (hasNewMatrix) {
            synchronized (stateLock) {
                hasNewMatrix = false;
                return resultMatrix.clone();
            }
        } else {
            return EMPTY_MATRIX;
        }
    }

    /**
     * Set real view size in current display.
     *
     * @param width view width
     * @param height view height
     */
    public void setRealViewSize(float width, float height) {
        Logger.debug(TAG, "setRealViewSize: view size (w: {0}, h: {1})", width, height);
        viewWidth = width;
        viewHeight = height;
        // The new size takes effect only when initEffect next runs, on the following frame.
        effectInitialized = false;
    }

    private float[] toFloatArray(double[] data) {
        // Each double is narrowed to float, which may lose precision; the length stays the same.
        float[] res = new float[data.length];
        for (int i = 0; i < data.length; i++) {
            res[i] = (float) data[i];
        }
        return res;
    }

    public synchronized void initEffect(int width, int height) {
        Logger.debug(TAG, "effectInit: mIsEffectInitialized={0}", effectInitialized);
        if (effectInitialized) {
            return;
        }
        // 书写跟随
        if (handwritingFollow == null) {
            handwritingFollow = new HandwritingFollow();
            Logger.info(TAG, "effectInit: create HandwritingFollow instance.");
        }

        // On failure the field is nulled so onFrame skips handwriting follow, and the next
        // initialization creates a fresh instance.
        if (!handwritingFollow.init()) {
            Logger.error(TAG, "effectInit: mHandwritingFollow init failed.");
            handwritingFollow = null;
        }
        // 文档矫正
        textRectifier = new DocumentCorrection();

        DisplayMetrics displayMetrics = BaseApplication.getAppContext().getResources().getDisplayMetrics();
        // matrix
        canvasMatrix = ComputeCanvasMatrix.INSTANCE;
        ComputeCanvasMatrix.InitInputData initInputData = new ComputeCanvasMatrix.InitInputData();
        // fall back to the display size when no view size has been set
        initInputData.screenWidth = viewWidth > 0 ? (int) viewWidth : displayMetrics.widthPixels;
        // Example: with no view size set on a 1080x2340 display, the screen size passed on is
        // 1080x2340.
        initInputData.screenHeight = viewHeight > 0 ? (int) viewHeight : displayMetrics.heightPixels;
        initInputData.frameWidth = width;
        initInputData.frameHeight = height;
        initInputData.canvasWidthScale = 1.5f;
        initInputData.canvasHeightScale = 1.5f;
        initInputData.displayMode = 1;
        canvasMatrix.init(initInputData);
        effectInitialized = true;
    }
}
