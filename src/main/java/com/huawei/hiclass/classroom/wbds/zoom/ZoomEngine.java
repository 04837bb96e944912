/*
 * Turns two-finger touch gestures into scale and pan matrices for a video view and, unless
 * video-only zoom is on, for a writing view drawn over it, and keeps those matrices in step with a
 * remote peer. processMotionEvent feeds a ScaleGestureDetector whose listener post-scales the
 * matrices, and it pans on two-finger moves via translateByDrag. Each multi-pointer event pushes a
 * snapshot to the registered listeners and queues a ZoomCommand. A SyncHandler on its own
 * HandlerThread sends the newest queued zoom command and the effect matrix, and applies incoming
 * zoom and effect commands after rescaling their translations to local view sizes. The writing
 * listener always gets the effect matrix followed by the writing matrix, and view sizes should be
 * set before gestures or remote commands arrive.
 */
package com.huawei.hiclass.classroom.wbds.zoom;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.annotation.NonNull;

import com.huawei.hiclass.businessdelivery.command.CommandConstant;
import com.huawei.hiclass.businessdelivery.command.CommandFactory;
import com.huawei.hiclass.businessdelivery.command.HandwritingManager;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;

import java.util.concurrent.LinkedBlockingDeque;

/** Zoom engine */
public class ZoomEngine {
    private static final String TAG = "ZoomEngine";
    /**
     * Volatile so the double-checked locking in getInstance sees a fully built engine; release
     * sets it back to null so the next getInstance builds a new engine with a new sync thread.
     */
    private static volatile ZoomEngine sInstance;

    private static final Object sInstanceLock = new Object();

    /**
     * Row-major identity values, used by reset and resetEffectMatrix to put matrices back to no
     * zoom and no pan.
     */
    private static final float[] sMatrixValue = new float[] {1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f};

    /**
     * First-pointer position at ACTION_DOWN, compared with mCurrentTouchPoint by
     * isTouchStationary.
     */
    private final PointF mDownTouchPoint = new PointF();

    private final PointF mCurrentTouchPoint = new PointF();

    /**
     * Two-finger midpoint of the previous pan step; translateByDrag measures each move delta from
     * it.
     */
    private final PointF mLastTouchPoint = new PointF();

    /**
     * Video view matrix; its translation is kept within [-mMaxOffsetX, 0] and [-mMaxOffsetY, 0] by
     * gesture handling.
     */
    private final Matrix vMatrix = new Matrix();

    private final Matrix mMatrixWriting = new Matrix();

    /**
     * Effect matrix, always composed before the writing matrix (effect applied first, then writing
     * zoom) when the writing listener is notified.
     */
    private final Matrix mMatrixEffect = new Matrix();

    /**
     * Used as a stack: push adds at the head and pop takes the head, so sendZoomCommand gets the
     * newest queued command.
     */
    private final LinkedBlockingDeque<ZoomCommand> commandStack;

    /**
     * Cached values of the three matrices; they are refreshed with getValues at the points where
     * the code reads them.
     */
    private final float[] vMatrixValue = new float[9];

    private final float[] mMatrixWritingValue = new float[9];

    private final float[] mMatrixEffectValue = new float[9];

    private final ScaleGestureDetector mScaleGestureDetector;

    private VideoMatrixListener vMatrixListener;

    private WritingMatrixListener mWritingMatrixListener;

    private Handler syncHandler;

    private HandlerThread mSyncHandlerThread;

    /**
     * Video view width; with vHeight it sets the pan limits and is the local size for rescaling
     * remote video translations.
     */
    private float vWidth;

    private float vHeight;

    /**
     * Cumulative zoom factor, clamped to [1, 5] in onScale and replaced by the scale of an
     * incoming ZoomCommand.
     */
    private float mScale = 1.0f;

    /**
     * Largest upward pan, (mScale - 1) * vHeight; at scale 2 with height 600 the y translation may
     * range from -600 to 0.
     */
    private float mMaxOffsetY;

    private float mMaxOffsetX;

    /**
     * Writing view size; it is the local size for incoming writing and effect commands and is sent
     * with outgoing ones.
     */
    private float mWritingWidth;

    private float mWritingHeight;

    /**
     * Writing canvas size, the view size times the ratios from setWritingCanvasScale; half its
     * excess over a view size is the centering offset used in focus and matrix math.
     */
    private float mWritingCanvasWidth;

    private float mWritingCanvasHeight;

    /**
     * Volatile so a change from another thread is seen; only setEffectMatrix checks it.
     */
    private volatile boolean mIsEnabled = true;

    // check whether current zoom is only operated over video view
    private boolean mIsVideoZoomOnly;

    /**
     * New Matrix objects are identity, so the cached arrays start as identity values.
     */
    private ZoomEngine() {
        vMatrix.getValues(vMatrixValue);
        mMatrixWriting.getValues(mMatrixWritingValue);
        mMatrixEffect.getValues(mMatrixEffectValue);
        commandStack = new LinkedBlockingDeque<>();
        // The detector delivers its callbacks through a main-looper Handler.
        mScaleGestureDetector =
                new ScaleGestureDetector(ApplicationUtil.getApplication().getApplicationContext(), new ScaleListener(),
                        new Handler(Looper.getMainLooper()));
        // Starts the background thread that all sync messages run on.
        initSyncHandler();
    }

    /**
     * Get instance
     *
     * @return ZoomEngine
     */
    public static ZoomEngine getInstance() {
        if (sInstance == null) {
            synchronized (sInstanceLock) {
                if (sInstance == null) {
                    sInstance = new ZoomEngine();
                }
            }
        }
        return sInstance;
    }

    /**
     * Creates the sync thread and handler once; getLooper waits for the started thread's looper
     * and gives null if the thread is not alive, leaving syncHandler null.
     */
    private void initSyncHandler() {
        if (syncHandler != null) {
            Logger.debug(TAG, "initSyncHandler: sync handler is already initialized.");
            return;
        }
        if (mSyncHandlerThread == null) {
            mSyncHandlerThread = new HandlerThread("matrix-sync-handler-thread");
            mSyncHandlerThread.start();
        }
        if (!mSyncHandlerThread.isAlive() && !mSyncHandlerThread.isInterrupted()) {
            Logger.debug(TAG, "initSyncHandler: mSyncHandlerThread is not alive or interrupted and needed to start");
            mSyncHandlerThread.start();
        }
        Looper looper = mSyncHandlerThread.getLooper();
        if (looper == null) {
            Logger.error(TAG, "initSyncHandler: looper is null, init sync handler failed.");
            return;
        }
        syncHandler = new SyncHandler(looper);
    }

    /**
     * Detects whether is share-role mode.
     *
     * @return true means share-role mode is 3.
     */
    private boolean isSyncModeActive() {
        // Sending and accepting local effect changes is tied to share role 3.
        return UserRoleManager.getInstance().getShareRole() == 3;
    }

    /**
     * Create a snapshot of current matrix values.
     *
     * @return MatrixSnapshot
     */
    private MatrixSnapshot createMatrixSnapshot() {
        // Video values are always copied; writing values stay identity in video-only mode and
        // otherwise hold the effect matrix followed by the writing matrix.
        final MatrixSnapshot snap = new MatrixSnapshot();
        if (!mIsVideoZoomOnly) {
            Matrix m = new Matrix();
            m.setValues(mMatrixEffectValue);
            m.postConcat(mMatrixWriting);
            m.getValues(snap.mWritingValues);
        }
        vMatrix.getValues(snap.vValues);
        return snap;
    }

    /**
     * Rebuilds the writing matrix from the current video matrix, then gives the listener that
     * matrix with the effect applied first.
     */
    private void syncWritingView() {
        Logger.info(TAG, "syncZoomAndEffectToWritingView");
        Matrix m = calculateWritingMatrix();
        mMatrixWriting.set(m);
        mMatrixWriting.getValues(mMatrixWritingValue);

        Matrix effectEffective = new Matrix(mMatrixEffect);
        effectEffective.postConcat(m);
        if (mWritingMatrixListener != null) {
            mWritingMatrixListener.onWritingMatrixChanged(effectEffective);
        }
    }

    public void setOnWritingMatrixChangeListener(WritingMatrixListener listener) {
        mWritingMatrixListener = listener;
    }

    /**
     * A video-only command carries just the video size and matrix; a mixed command also carries
     * the writing size and writing matrix so the receiver can rescale both.
     */
    private ZoomCommand createZoomCommand() {
        ZoomCommand zoomCommand;
        if (mIsVideoZoomOnly) {
            zoomCommand = new ZoomCommand(ZoomCommand.ZoomMode.VIDEO_ZOOM);
        } else {
            zoomCommand = new ZoomCommand(ZoomCommand.ZoomMode.MIXED_ZOOM);
            zoomCommand.setWritingViewSize(mWritingWidth, mWritingHeight);
            mMatrixWriting.getValues(mMatrixWritingValue);
            zoomCommand.setWritingZoomMatrix(mMatrixWritingValue);
        }
        zoomCommand.setVideoViewSize(vWidth, vHeight);
        vMatrix.getValues(vMatrixValue);
        zoomCommand.setVideoZoomMatrix(vMatrixValue);
        return zoomCommand;
    }

    /**
     * Calculate new writing matrix by video matrix.
     *
     * @return Matrix
     */
    private Matrix calculateWritingMatrix() {
        // Expresses the video zoom in the writing canvas frame, which is shifted by d = (canvas -
        // video) / 2: tx = refTx + d - scale * d. Example: canvas 1200, video 1000 gives dx 100;
        // with scale 2 and refTx -500 the writing tx is -600. Only the x scale is read and used on
        // both axes.
        vMatrix.getValues(vMatrixValue);
        float scaleX = vMatrixValue[0];
        float refTx = vMatrixValue[2];
        float refTy = vMatrixValue[5];
        Logger.debug(TAG, "calWritingMatrixByVideoMatrix: video view w, h {0}, {1}", vWidth, vHeight);
        float dx = (mWritingCanvasWidth - vWidth) / 2.0f;
        float dy = (mWritingCanvasHeight - vHeight) / 2.0f;
        Logger.debug(TAG, "calWritingMatrixByVideoMatrix: dx, dy {0}, {1}", dx, dy);
        float writingTx = refTx + dx - dx * scaleX;
        float writingTy = refTy + dy - dy * scaleX;
        Logger.debug(TAG, "calWritingMatrixByVideoMatrix: writingTx, writingTy {0}, {1}", writingTx, writingTy);

        float[] value = new float[]{scaleX, 0, writingTx, 0, scaleX, writingTy, 0, 0, 1};
        Matrix newMatrix = new Matrix();
        newMatrix.setValues(value);
        return newMatrix;
    }

    /**
     * Uses the current writing view size, so setWritingViewSize must run first for the canvas size
     * to match.
     */
    public void setWritingCanvasScale(float ws, float hs) {
        Logger.info(TAG, "setWritingCanvasScale ws {0}, hs {1}", ws, hs);
        mWritingCanvasWidth = mWritingWidth * ws;
        mWritingCanvasHeight = mWritingHeight * hs;
    }

    public void setWritingViewSize(float width, float height) {
        Logger.info(TAG, "setWritingViewSize w {0}, h {1}", width, height);
        mWritingWidth = width;
        mWritingHeight = height;
    }

    /**
     * Register handler to listen to zoom and effect command.
     */
    public void registerHandwritingListeners() {
        // Incoming zoom and effect commands are only passed on here; the actual work happens on
        // the sync thread.
        CommandFactory.getHandwritingManager()
                .setOnHandwritingReceived(
                        CommandConstant.ZoomEffect.Code.Zoom,
                        new HandwritingManager.OnHandwritingReceived<ZoomCommand>() {
                            @Override
                            public void onReceived(ZoomCommand data) {
                                Logger.debug(TAG, "onReceived ZoomCommand: command={0}", data);
                                handleZoomCommand(data);
                            }

                            @Override
                            public Class<ZoomCommand> getClazz() {
                                return ZoomCommand.class;
                            }
                        })
                .setOnHandwritingReceived(
                        CommandConstant.ZoomEffect.Code.Effect,
                        new HandwritingManager.OnHandwritingReceived<EffectCommand>() {
                            @Override
                            public void onReceived(EffectCommand data) {
                                Logger.debug(TAG, "onReceived EffectCommand: command={0}", data);
                                handleEffectCommand(data);
                            }

                            @Override
                            public Class<EffectCommand> getClazz() {
                                return EffectCommand.class;
                            }
                        });
    }

    /**
     * Stop listening to the zoom and effect commands registered by registerHandwritingListeners.
     */
    public void unregisterHandwritingListeners() {
        // Passing null for both codes drops the callbacks set by registerHandwritingListeners.
        CommandFactory.getHandwritingManager()
                .setOnHandwritingReceived(CommandConstant.ZoomEffect.Code.Zoom, null)
                .setOnHandwritingReceived(CommandConstant.ZoomEffect.Code.Effect, null);
    }

    /**
     * Pushes the current composed matrix (effect first, then writing zoom) to the writing listener
     * without changing any state.
     */
    public void notifyWritingMatrix() {
        if (mWritingMatrixListener == null) {
            return;
        }
        Matrix matrix = new Matrix(mMatrixEffect);
        matrix.postConcat(mMatrixWriting);
        mWritingMatrixListener.onWritingMatrixChanged(matrix);
    }

    /**
     * Removing pending messages before quitSafely stops queued sends and applies; after this the
     * engine has no handler, so handleZoomCommand and handleEffectCommand drop what they receive.
     */
    public void release() {
        Logger.debug(TAG, "release");
        if (syncHandler != null) {
            syncHandler.removeCallbacksAndMessages(null);
            syncHandler = null;
        }
        if (mSyncHandlerThread != null) {
            mSyncHandlerThread.quitSafely();
            mSyncHandlerThread = null;
        }
        sInstance = null;
    }

    public void setVideoViewSize(float width, float height) {
        Logger.info(TAG, "setVideoViewSize w {0}, h {1}", width, height);
        vWidth = width;
        vHeight = height;
    }

    /**
     * A null matrix, a disabled engine or a share role other than 3 leaves the effect matrix
     * unchanged and sends nothing.
     */
    public void setEffectMatrix(Matrix matrix) {
        if (matrix == null) {
            return;
        }
        Logger.debug(TAG, "setEffectMatrix: {0}", matrix.toShortString());
        // don't attempt any work if engine is disabled
        if (!mIsEnabled) {
            return;
        }
        // only applied and sent in share-role mode 3
        if (!isSyncModeActive()) {
            return;
        }
        // update matrix value and position
        mMatrixEffect.set(matrix);
        mMatrixEffect.getValues(mMatrixEffectValue);
        // The send runs on the sync thread and reads mMatrixEffect there, so it is updated first.
        syncHandler.sendEmptyMessage(SyncHandler.SEND_EFFECT_MATRIX);
        if (mWritingMatrixListener != null) {
            // The local writing view sees the new effect right away, composed with the current
            // writing zoom.
            Matrix newMatrix = new Matrix(matrix);
            newMatrix.postConcat(mMatrixWriting);
            mWritingMatrixListener.onWritingMatrixChanged(newMatrix);
        }
    }

    public void setOnVideoMatrixChangeListener(VideoMatrixListener listener) {
        vMatrixListener = listener;
    }

    public void setEnabled(boolean isEnabled) {
        mIsEnabled = isEnabled;
    }

    /**
     * Midpoint of the first two pointers, or the single pointer's position; pointers beyond the
     * second are not counted.
     */
    private PointF calculateMidPoint(MotionEvent event) {
        float x;
        float y;
        if (event.getPointerCount() > 1) {
            x = (event.getX(0) + event.getX(1)) / 2.0f;
            y = (event.getY(0) + event.getY(1)) / 2.0f;
        } else {
            x = event.getX();
            y = event.getY();
        }
        return new PointF(x, y);
    }

    /**
     * True if any pointer is a stylus, in which case processMotionEvent ignores the whole event.
     */
    private boolean isStylusEvent(@NonNull MotionEvent event) {
        int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            if (event.getToolType(i) == MotionEvent.TOOL_TYPE_STYLUS) {
                return true;
            }
        }
        return false;
    }

    private void skipTranslation() {
        // do-nothing
    }

    /**
     * Pans by the midpoint's change, clamping so each translation ends within [-max, 0]. Example:
     * maxY 500, ty -100, dy +300 gives curY 200, so dy becomes 100 and ty lands on 0; dy -600
     * gives curY -700, so dy becomes -400 and ty lands on -500.
     */
    private void translateByDrag(PointF midPoint) {
        // dragging
        vMatrix.getValues(vMatrixValue);
        float refTx = vMatrixValue[2];
        float refTy = vMatrixValue[5];
        float dx = midPoint.x - mLastTouchPoint.x;
        float dy = midPoint.y - mLastTouchPoint.y;
        float curY = refTy + dy;
        if (curY > 0) {
            dy = -refTy;
        } else if (curY < -mMaxOffsetY) {
            dy = -(mMaxOffsetY + refTy);
        } else {
            skipTranslation();
        }

        float curX = refTx + dx;
        if (curX > 0) {
            dx = -refTx;
        } else if (curX < -mMaxOffsetX) {
            dx = -(mMaxOffsetX + refTx);
        } else {
            skipTranslation();
        }

        // move video view
        vMatrix.postTranslate(dx, dy);
        // In mixed mode the writing view moves by the same clamped amounts so it stays aligned
        // with the video.
        if (!mIsVideoZoomOnly) {
            // move writing view
            mMatrixWriting.postTranslate(dx, dy);
        }
        // Moving the reference point makes the next step's delta relative to this one.
        mLastTouchPoint.set(midPoint);
    }

    public void setVideoZoomOnly(boolean isVideoZoomOnly) {
        Logger.info(TAG, "setIsVideoZoomOnly: {0}", isVideoZoomOnly);
        mIsVideoZoomOnly = isVideoZoomOnly;
        // Switching to mixed zoom realigns the writing matrix to the video matrix at once.
        if (!mIsVideoZoomOnly) {
            syncWritingView();
        }
    }

    /**
     * Hands the command to the sync thread; it is dropped when there is no handler.
     */
    public void handleEffectCommand(EffectCommand command) {
        if (command == null) {
            return;
        }
        if (syncHandler != null) {
            Message msg = Message.obtain();
            msg.what = SyncHandler.RECEIVED_EFFECT_COMMAND;
            msg.obj = command;
            syncHandler.sendMessage(msg);
        }
    }

    /**
     * Hands the command to the sync thread, so it is applied in order with the other sync
     * messages.
     */
    public void handleZoomCommand(ZoomCommand command) {
        if (command == null) {
            return;
        }
        if (syncHandler != null) {
            Message msg = Message.obtain();
            msg.obj = command;
            msg.what = SyncHandler.RECEIVED_ZOOM_COMMAND;
            syncHandler.sendMessage(msg);
        }
    }

    /**
     * to center origin.
     *
     * @param p point to convert
     * @return PointF
     */
    public PointF convertPoint(PointF p) {
        if (p == null) {
            throw new IllegalArgumentException();
        }
        // centering processing process delta
        float dx = (int) ((mWritingCanvasWidth - mWritingWidth) / 2);
        float dy = (int) ((mWritingCanvasHeight - mWritingHeight) / 2);
        return new PointF(dx + p.x, dy + p.y);
    }

    /**
     * Handles only finger events with one or two pointers; it records down and current points for
     * isTouchStationary, pans while zooming, and on two-pointer events notifies listeners and
     * queues zoom commands.
     */
    public void processMotionEvent(MotionEvent event) {
        if (event == null) {
            return;
        }

        if (isStylusEvent(event)) {
            return;
        }

        int pointerCount = event.getPointerCount();
        if (pointerCount > 2) {
            Logger.debug(TAG, "processMotionEvent: current engine can only process under-three-pointer event.");
            return;
        }

        // The scale detector only sees multi-pointer events, so a single finger never scales.
        if (pointerCount > 1) {
            mScaleGestureDetector.onTouchEvent(event);
        }

        PointF midPoint = calculateMidPoint(event);
        // x and y come from the first pointer and feed only the stationary-touch check.
        float x = event.getX();
        float y = event.getY();
        int actionMasked = event.getActionMasked();
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                // for finger up, stylus operation conditional judgment
                mDownTouchPoint.set(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // for finger up, stylus operation conditional judgment
                mCurrentTouchPoint.set(x, y);
                // Panning runs only in zoom state, set by a second pointer going down or by
                // onScaleBegin.
                if (actionMasked == MotionEvent.ACTION_MOVE && mGestureState == GESTURE_STATE_ZOOM) {
                    translateByDrag(midPoint);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mCurrentTouchPoint.set(x, y);
                // Seeding the last point with the current midpoint keeps the first pan step from
                // jumping.
                mLastTouchPoint.set(midPoint);
                mGestureState = GESTURE_STATE_ZOOM;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // for finger up, stylus operation conditional judgment
                mGestureState = GESTURE_STATE_INIT;
                // Lifting a finger ends the gesture and sends the newest queued zoom command to
                // the peer.
                syncHandler.sendEmptyMessage(SyncHandler.SAMPLE);
                break;
            case MotionEvent.ACTION_UP:
                // for finger up, stylus operation conditional judgment
                mCurrentTouchPoint.set(x, y);
                mGestureState = GESTURE_STATE_INIT;
                break;
            default:
                break;
        }
        // Single-pointer events change nothing here, so only two-pointer events notify listeners
        // and sample state.
        if (pointerCount > 1) {
            // notify matrix, allow effectively animation.
            MatrixSnapshot matrixSnapshot = createMatrixSnapshot();
            notifyMatrixSnapshot(matrixSnapshot);
            // sample
            if (mGestureState == GESTURE_STATE_ZOOM) {
                // sample zoom status.
                enqueueZoomCommand();
            }
        }
    }

    /**
     * The writing listener is skipped in video-only mode, where the writing view stays as it is.
     */
    private void notifyMatrixSnapshot(MatrixSnapshot modeMatrixSnapshot) {
        // notify video
        if (vMatrixListener != null) {
            vMatrixListener.onVideoMatrixChanged(modeMatrixSnapshot.getVideoMatrix());
        }
        // notify new effect matrix for writing view
        // in video-only zoom, the writing view is not affected
        if (mWritingMatrixListener != null && !mIsVideoZoomOnly) {
            mWritingMatrixListener.onWritingMatrixChanged(modeMatrixSnapshot.getWritingMatrix());
        }
    }

    /**
     * Queues the current matrices while zooming; at 20 queued commands a send is posted, and the
     * handler sends only the newest and clears the rest, so a long gesture still reaches the peer
     * now and then.
     */
    private void enqueueZoomCommand() {
        if (mGestureState != GESTURE_STATE_ZOOM) {
            return;
        }
        ZoomCommand zoomCommand = createZoomCommand();
        commandStack.push(zoomCommand);
        // max 20 zoom commands accumulate.
        if (commandStack.size() >= 20) {
            syncHandler.sendEmptyMessage(SyncHandler.SAMPLE);
        }
    }

    /**
     * Reset effect matrix and notify the writing view.
     */
    public void resetEffectMatrix() {
        Logger.info(TAG, "resetEffectMatrix");
        // With the effect reset to identity, the composed writing matrix equals the writing matrix
        // alone, which is what the listener gets.
        mMatrixEffect.setValues(sMatrixValue);
        mMatrixEffect.getValues(mMatrixEffectValue);
        if (mWritingMatrixListener != null) {
            mWritingMatrixListener.onWritingMatrixChanged(mMatrixWriting);
        }
    }

    /**
     * Reset all.
     */
    public void reset() {
        Logger.debug(TAG, "reset");
        // Clears all three matrices, the scale and the pan limits, then notifies both listeners so
        // the views show no zoom.
        vMatrix.setValues(sMatrixValue);
        mMatrixWriting.setValues(sMatrixValue);
        mMatrixEffect.setValues(sMatrixValue);
        vMatrix.getValues(vMatrixValue);
        mMatrixWriting.getValues(mMatrixWritingValue);
        mMatrixEffect.getValues(mMatrixEffectValue);
        mScale = 1.0f;
        mMaxOffsetY = 0.0f;
        mMaxOffsetX = 0.0f;
        if (vMatrixListener != null) {
            vMatrixListener.onVideoMatrixChanged(vMatrix);
        }
        if (mWritingMatrixListener != null) {
            mWritingMatrixListener.onWritingMatrixChanged(mMatrixWriting);
        }
    }

    /**
     * Exact float comparison of the first pointer's down position with its latest move or up
     * position.
     */
    public boolean isTouchStationary() {
        return mDownTouchPoint.equals(mCurrentTouchPoint);
    }

    /**
     * Recalculate the writing matrix from the video matrix and notify the writing view.
     */
    public void refreshWritingMatrix() {
        // Same rebuild as syncWritingView, but the listener gets the writing matrix without the
        // effect matrix.
        Matrix newMatrix = calculateWritingMatrix();
        mMatrixWriting.set(newMatrix);
        mMatrixWriting.getValues(mMatrixWritingValue);
        if (mWritingMatrixListener != null) {
            mWritingMatrixListener.onWritingMatrixChanged(mMatrixWriting);
        }
    }

    /**
     * Video matrix change listener.
     */
    public interface VideoMatrixListener {
        /**
         * When video matrix changed.
         *
         * @param matrix The new video matrix.
         */
        void onVideoMatrixChanged(Matrix matrix);
    }

    /**
     * Writing matrix change listener.
     */
    public interface WritingMatrixListener {
        /**
         * When writing matrix changed.
         *
         * @param matrix The new writing matrix.
         */
        void onWritingMatrixChanged(Matrix matrix);
    }

    /**
     * Holds copied values so each getter returns a new Matrix that listeners can keep without it
     * changing later.
     */
    private static class MatrixSnapshot {
        /**
         * Identity defaults matter in video-only mode, where createMatrixSnapshot leaves the
         * writing values untouched.
         */
        private final float[] vValues = new float[]{1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f};

        private final float[] mWritingValues = new float[]{1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f};

        public Matrix getVideoMatrix() {
            Matrix matrix = new Matrix();
            matrix.setValues(vValues);
            return matrix;
        }

        public Matrix getWritingMatrix() {
            Matrix matrix = new Matrix();
            matrix.setValues(mWritingValues);
            return matrix;
        }
    }

    private static final int GESTURE_STATE_INIT = 0;

    private static final int GESTURE_STATE_ZOOM = 2;

    /**
     * Set to zoom by a second pointer going down or by onScaleBegin, and back to init when a
     * pointer goes up; it gates panning and command queuing.
     */
    private int mGestureState = GESTURE_STATE_INIT;

    /**
     * Runs sends and received commands one at a time on the sync thread, in the order they were
     * posted.
     */
    private class SyncHandler extends Handler {
        private static final int SEND_EFFECT_MATRIX = 0;

        private static final int RECEIVED_EFFECT_COMMAND = 1;

        private static final int RECEIVED_ZOOM_COMMAND = 5;

        private static final int SAMPLE = 6;

        public SyncHandler(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case SEND_EFFECT_MATRIX:
                    Logger.debug(TAG, "Send effect command");
                    sendEffectMatrix();
                    break;
                case RECEIVED_EFFECT_COMMAND:
                    Logger.debug(TAG, "Receive effect command");
                    Object obj = msg.obj;
                    if (obj instanceof EffectCommand) {
                        processEffectCommand((EffectCommand) obj);
                    }
                    break;
                case SAMPLE:
                    Logger.debug(TAG, "Send zoom command");
                    sendZoomCommand();
                    break;
                case RECEIVED_ZOOM_COMMAND:
                    Logger.debug(TAG, "Receive zoom command");
                    obj = msg.obj;
                    if (obj instanceof ZoomCommand) {
                        processZoomCommand((ZoomCommand) obj);
                    }
                    break;
                default:
                    Logger.debug(TAG, "no handler for msg.what: {0}", msg.what);
                    break;
            }
        }

        private void processEffectCommand(EffectCommand command) {
            // The sender's translation is rescaled from its writing size to the local one before
            // it is stored and shown.
            float[] m = command.getData();
            convertMatrixByRatio(m, command.getWidth(), command.getHeight(), mWritingWidth, mWritingHeight);
            mMatrixEffect.setValues(m);
            mMatrixEffect.getValues(mMatrixEffectValue);

            if (mWritingMatrixListener != null) {
                Matrix currentEffectMatrix = new Matrix();
                currentEffectMatrix.setValues(m);
                currentEffectMatrix.postConcat(mMatrixWriting);
                if (mWritingMatrixListener != null) {
                    mWritingMatrixListener.onWritingMatrixChanged(currentEffectMatrix);
                }
            }
        }

        /**
         * The video matrix is always applied; in mixed mode the writing matrix is applied too, and
         * then neither listener is notified unless both are registered.
         */
        private void processZoomCommand(ZoomCommand command) {
            Logger.debug(TAG, "processZoomCommand: {0}", command.toString());
            ZoomCommand.ZoomMode mode = command.getZoomMode();
            // get video-zoom-matrix and notify change
            float vScreenWidth = command.getVideoWidth();
            float vScreenHeight = command.getVideoHeight();
            float[] vMatrixValue = command.getVideoMatrixValue();
            convertMatrixByRatio(vMatrixValue, vScreenWidth, vScreenHeight, vWidth, vHeight);
            vMatrix.setValues(vMatrixValue);
            vMatrix.getValues(ZoomEngine.this.vMatrixValue);
            if (mode == ZoomCommand.ZoomMode.VIDEO_ZOOM) {
                Logger.debug(TAG, "processZoomCommand: converted matrix {0}", vMatrix.toShortString());
                // get video-view-matrix
                if (vMatrixListener != null) {
                    vMatrixListener.onVideoMatrixChanged(new Matrix(vMatrix));
                }
            } else {
                // get writing-zoom-matrix and notify change
                float wScreenWidth = command.getWritingWidth();
                float wScreenHeight = command.getWritingHeight();
                float[] writingZoomMatrix = command.getWritingMatrixValue();
                convertMatrixByRatio(writingZoomMatrix, wScreenWidth, wScreenHeight, mWritingWidth, mWritingHeight);
                mMatrixWriting.setValues(writingZoomMatrix);
                mMatrixWriting.getValues(mMatrixWritingValue);
                // notify new effect matrix for writing view
                Matrix newPseMatrix = new Matrix(mMatrixEffect);
                newPseMatrix.postConcat(mMatrixWriting);
                if (mWritingMatrixListener != null && vMatrixListener != null) {
                    mWritingMatrixListener.onWritingMatrixChanged(newPseMatrix);
                    vMatrixListener.onVideoMatrixChanged(new Matrix(vMatrix));
                }
            }
            // Takes over the sender's scale and rebuilds the pan limits from local sizes, so later
            // local gestures continue from the same zoom: scale 3 with width 1000 allows tx down
            // to -2000.
            mScale = command.getScale();
            mMaxOffsetY = (mScale - 1.0f) * vHeight;
            mMaxOffsetX = (mScale - 1.0f) * vWidth;
        }

        /**
         * Scale the translation of a remote matrix to the local view size.
         *
         * @param matrixValue matrix values, converted in place
         * @param remoteWidth remote view width
         * @param remoteHeight remote view height
         * @param localWidth local view width
         * @param localHeight local view height
         */
        private void convertMatrixByRatio(
                float[] matrixValue, float remoteWidth, float remoteHeight, float localWidth, float localHeight) {
            Logger.debug(
                    TAG,
                    "convertMatrixByRatio: remoteWidth {0}, remoteHeight {1}, localWidth {2}, localHeight {3}",
                    remoteWidth,
                    remoteHeight,
                    localWidth,
                    localHeight);
            // A zero remote size would divide by zero, so the values are left as they are.
            if (remoteWidth == 0 || remoteHeight == 0) {
                return;
            }
            // Only the translations are rescaled; scale stays the same. Example: remote width 800,
            // local 1000, tx -400 becomes -500.
            float ratioX = localWidth / remoteWidth;
            float ratioY = localHeight / remoteHeight;
            float newTx = ratioX * matrixValue[2];
            float newTy = ratioY * matrixValue[5];
            matrixValue[2] = newTx;
            matrixValue[5] = newTy;
        }

        private void sendEffectMatrix() {
            // The share role is checked again here because it may have changed since the message
            // was posted.
            if (!isSyncModeActive()) {
                return;
            }
            Logger.debug(TAG, "sendEffectMatrix");
            float[] m = new float[9];
            mMatrixEffect.getValues(m);
            EffectCommand effectCommand = new EffectCommand();
            effectCommand.setWidth(mWritingWidth);
            effectCommand.setHeight(mWritingHeight);
            effectCommand.setMatrix(mMatrixEffect);
            Logger.debug(TAG, "sendEffectCmd: effectCommand={0}", effectCommand);
            CommandFactory.getHandwritingManager().send(CommandConstant.ZoomEffect.Code.Effect, effectCommand);
        }

        /**
         * Pops the newest command and discards older ones, so at most one zoom command is sent per
         * message.
         */
        private void sendZoomCommand() {
            if (ZoomEngine.this.commandStack == null || ZoomEngine.this.commandStack.isEmpty()) {
                Logger.warn(TAG, "sampleZoomAndSend: zoom command stack is null or empty.");
                return;
            }
            final ZoomCommand newPseState = ZoomEngine.this.commandStack.pop();
            ZoomEngine.this.commandStack.clear();
            if (newPseState != null) {
                Logger.debug(TAG, "sendZoomCmd: zoomCommand={0}", newPseState);
                CommandFactory.getHandwritingManager().send(CommandConstant.ZoomEffect.Code.Zoom, newPseState);
            }
        }
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // 1. prepare zoom scale
            float changeScale = detector.getScaleFactor();
            float lastScale = mScale;
            mScale *= changeScale;
            if (mScale > 5.0f) {
                mScale = 5.0f;
                changeScale = 5.0f / lastScale;
            } else if (mScale < 1.0f) {
                mScale = 1.0f;
                changeScale = 1.0f / lastScale;
            } else {
                skipTranslation();
            }
            // Limits are updated before scaling so the border clamps below use the new scale.
            mMaxOffsetX = (mScale - 1.0f) * vWidth;
            mMaxOffsetY = (mScale - 1.0f) * vHeight;

            if (mIsVideoZoomOnly) {
                applyVideoScale(changeScale, detector.getFocusX(), detector.getFocusY());
            } else {
                applyScaleToBoth(changeScale, detector.getFocusX(), detector.getFocusY());
            }
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Entering zoom state enables panning and command queuing in processMotionEvent.
            mGestureState = GESTURE_STATE_ZOOM;
            return true;
        }

        /**
         * apply changeScale for video and writing matrix.
         *
         * @param changeScale scale factor to apply
         * @param focusX focus x point value
         * @param focusY focus y point value
         */
        private void applyScaleToBoth(float changeScale, float focusX, float focusY) {
            // Each matrix scales about the focus point shifted into its own frame; afterwards only
            // y is clamped, and the writing matrix gets the same correction so both views stay
            // aligned.
            float[] vFocusPointOffset = getVideoFocusOffset(focusX, focusY);
            float[] wFocusPointOffset = getWritingFocusOffset(focusX, focusY);
            vMatrix.postScale(changeScale, changeScale, vFocusPointOffset[0], vFocusPointOffset[1]);
            mMatrixWriting.postScale(changeScale, changeScale, wFocusPointOffset[0], wFocusPointOffset[1]);
            vMatrix.getValues(vMatrixValue);
            mMatrixWriting.getValues(mMatrixWritingValue);
            // reset top border when zoom out
            float curY = vMatrixValue[5];
            if (curY < -mMaxOffsetY || curY > 0) {
                // too low
                if (curY < -mMaxOffsetY) {
                    vMatrix.postTranslate(0, -(mMaxOffsetY + curY));
                    mMatrixWriting.postTranslate(0, -(curY + mMaxOffsetY));
                } else if (curY > 0) {
                    // too high
                    vMatrix.postTranslate(0, -curY);
                    mMatrixWriting.postTranslate(0, -curY);

                } else {
                    skipTranslation();
                }
            }
        }

        /**
         * apply changeScale for the video matrix only.
         *
         * @param changeScale scale factor to apply
         * @param focusX focus x point value
         * @param focusY focus y point value
         */
        private void applyVideoScale(float changeScale, float focusX, float focusY) {
            // ****** video ******//
            // update matrix scale
            vMatrix.postScale(changeScale, changeScale, focusX, focusY);
            vMatrix.getValues(vMatrixValue);
            // considering the translate
            if (changeScale > 1.0f) {
                // zoom in.
                return;
            }
            float curY = vMatrixValue[5];
            if (curY < -mMaxOffsetY || curY > 0) {
                if (curY < -mMaxOffsetY) {
                    vMatrix.postTranslate(0, -(curY + mMaxOffsetY));
                } else if (curY > 0) {
                    vMatrix.postTranslate(0, -curY);
                } else {
                    skipTranslation();
                }
            }
        }

        /**
         * transform video focus position to eliminate deviation.
         *
         * @param focusX focus x point value
         * @param focusY focus y point value
         * @return float[]
         */
        private float[] getVideoFocusOffset(float focusX, float focusY) {
            // Shifts the focus by half the difference between video and writing view sizes, so a
            // point touched on the writing view maps to the same spot on the video.
            float dx = (vWidth - mWritingWidth) / 2;
            float dy = (vHeight - mWritingHeight) / 2;
            return new float[]{(dx + focusX), (dy + focusY)};
        }

        /**
         * transform writing focus position to eliminate deviation.
         *
         * @param focusX focus x point value
         * @param focusY focus y point value
         * @return float[]
         */
        private float[] getWritingFocusOffset(float focusX, float focusY) {
            // Shifts the focus by half the canvas excess over the writing view, matching the
            // offset used by convertPoint.
            float dx = (mWritingCanvasWidth - mWritingWidth) / 2;
            float dy = (mWritingCanvasHeight - mWritingHeight) / 2;
            return new float[]{(dx + focusX), (dy + focusY)};
        }
    }
}
