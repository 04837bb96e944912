/*
 * Writing surface built on the stylus paint view. It only passes touches on once writing is
 * allowed and the engine is loaded, and buffers remote stroke data until then. Each buffered chunk
 * is paired with a copy of the zoom matrix current at arrival and later replayed in order under
 * that matrix. When zoom is enabled it registers with the shared ZoomEngine for merged matrices,
 * feeds it touches during an active share, and turns second-finger events into single-pointer UP
 * events so a stroke ends rather than continuing. Single-finger movement also drives tool bar
 * collapsing and location reports to HandWritingLocationMediator.
 */
package com.huawei.hiclass.classroom.wbds.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.featurelayer.sharedfeature.stylus.engine.HwEngineFactory;
import com.huawei.featurelayer.sharedfeature.stylus.view.HwStylusPaintView;
import com.huawei.featurelayer.sharedfeature.stylus.view.IHwStylusPaintListener;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.classroom.core.PerformanceUtil;
import com.huawei.hiclass.classroom.handwriting.callback.EngineListener;
import com.huawei.hiclass.classroom.handwriting.callback.HandWritingView;
import com.huawei.hiclass.classroom.handwriting.location.HandWritingLocationMediator;
import com.huawei.hiclass.classroom.wbds.util.RsFileUtils;
import com.huawei.hiclass.classroom.wbds.util.ViewUtils;
import com.huawei.hiclass.classroom.wbds.zoom.ZoomEngine;
import com.huawei.hiclass.common.ui.utils.UiThreadUtils;
import com.huawei.hiclass.common.utils.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Handwriting board view.
 * Incoming data is queued until the engine is loaded.
 */
public class EduHandWritingView extends HwStylusPaintView implements HandWritingView {
    /**
     * Position of the first finger at ACTION_DOWN, compared with lastPoint in dispatchPenTouch.
     */
    private final PointF downPoint = new PointF();
    /**
     * Set at ACTION_POINTER_DOWN from getX/getY, which read pointer 0. It therefore equals
     * downPoint only if the first finger has not moved since its down.
     */
    private final PointF lastPoint = new PointF();
    /**
     * Remote data chunks, each with its matrix at arrival. Filled while the engine is not loaded
     * and drained oldest first by consumePenKitData.
     */
    private final ConcurrentLinkedQueue<ViewSnapshot> pendingQueue = new ConcurrentLinkedQueue<>();
    /**
     * Set by clear. It makes onAcceptData drop exactly one chunk arriving before the engine is
     * loaded, after which it resets.
     */
    private final AtomicBoolean clearPending = new AtomicBoolean(false);
    /**
     * Latest merged matrix from the zoom engine. Each queued snapshot receives a copy of it, never
     * the instance itself.
     */
    private final Matrix matrixCache;
    private boolean firstFlag = true;
    private boolean allowWriting;
    /**
     * Last event that passed the gate in dispatchTouchEvent; setIsAllowWriting uses it to end a
     * stroke cut off mid-move.
     */
    private MotionEvent pendingEvent;
    private EngineListener handWritingListener;
    /**
     * True when the current gesture began on the expanded tool bar; moving over the bar then does
     * not collapse it.
     */
    private boolean toolBarCollapsing;
    /**
     * Fixed at construction. When false, the zoom engine is never registered, fed events, notified
     * or given canvas scales.
     */
    private boolean zoomEnabled = true;
    /**
     * Set by setIsLoadReady. It gates touches and decides whether incoming data is queued or
     * applied.
     */
    private boolean engineLoaded = false;

    /**
     * constructor of EduHandWritingView
     *
     * @param context context
     */
    public EduHandWritingView(Context context) {
        this(context, null);
    }

    /**
     * constructor of EduHandWritingView
     *
     * @param context context
     * @param attrs attrs
     */
    public EduHandWritingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * constructor of EduHandWritingView
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public EduHandWritingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.matrixCache = new Matrix();
        setMaxPointList(15);

        // Registers unconditionally, which matches zoomEnabled's default of true.
        registerMatrixListener();
    }

    /**
     * constructor of EduHandWritingView
     *
     * @param context context
     * @param zoomEnabled true: enable the feature of scaling Handwriting
     */
    public EduHandWritingView(Context context, boolean zoomEnabled) {
        super(context, null, 0);
        this.matrixCache = new Matrix();
        setMaxPointList(15);
        this.zoomEnabled = zoomEnabled;
        // Only this constructor can disable zoom; without a registration, release has nothing to
        // remove.
        if (zoomEnabled) {
            registerMatrixListener();
        }
    }

    /**
     * Replays queued chunks oldest first. Each chunk's saved matrix is applied through the
     * parent's setMatrix before its bytes are fed, so strokes land under the zoom they were
     * recorded with. With zoom enabled, the zoom engine is notified only after the last snapshot's
     * matrix has been applied.
     */
    private void consumePenKitData() {
        Logger.debug("EduHandWritingView", "consumePenKitData");
        while (!pendingQueue.isEmpty()) {
            ViewSnapshot polledNode = pendingQueue.poll();
            super.setMatrix(polledNode.getMatrix());
            onAcceptEvent(polledNode.getData());
        }

        if (!zoomEnabled) {
            return;
        }
        ZoomEngine.getInstance().notifyWritingMatrix();
    }

    /**
     * Dispatches a touch event when no share is active; a second finger ends the stroke with an up event.
     *
     * @param motionEvent event
     * @return whether the event was handled
     */
    private boolean dispatchPenTouch(MotionEvent motionEvent) {
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPoint.set(motionEvent.getX(), motionEvent.getY());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastPoint.set(motionEvent.getX(), motionEvent.getY());
                break;
            default:
                break;
        }

        // Example: the first finger goes down at (100,200) and has not moved when the second
        // lands, so lastPoint is also (100,200) and an UP at the current position goes to
        // processPoint. Had the first finger moved, no UP would be sent.
        if (motionEvent.getPointerCount() > 1) {
            // Use the UP operation to interrupt the action recognition of 2 clicks or more by canvas
            if (downPoint.equals(lastPoint)) {
                processPoint(MotionEvent.ACTION_UP, motionEvent.getX(), motionEvent.getY());
            }

            // Only the second finger's down reaches the parent, rewritten as a single-pointer UP;
            // later multi-pointer events are consumed without dispatch.
            if (motionEvent.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                return super.dispatchTouchEvent(cancelEvent(motionEvent));
            } else {
                return true;
            }
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    /**
     * Turns off video-only zoom, then installs the listener. The listener ignores null, keeps a
     * value copy in matrixCache for future snapshots and applies the matrix to the drawing at
     * once.
     */
    private void registerMatrixListener() {
        ZoomEngine.getInstance().setVideoZoomOnly(false);
        ZoomEngine.getInstance().setOnWritingMatrixChangeListener(matrix -> {
            if (matrix == null) {
                Logger.warn("EduHandWritingView", "onWritingMatrixChange: merged matrix is null.");
                return;
            }

            Logger.debug("EduHandWritingView","onWritingMatrixChange: merged matrix {0}", matrix.toShortString());
            matrixCache.set(matrix);
            super.setMatrix(matrix);
        });
    }

    @Override
    public View getView() {
        return this;
    }

    public View getToolLayout() {
        return super.getToolLayoutView();
    }

    /**
     * Arming clearPending means the next chunk to arrive before the engine loads is dropped;
     * queued chunks are discarded and the board is marked first again.
     */
    @Override
    public void clear() {
        super.clear();
        pendingQueue.clear();
        clearPending.getAndSet(true);
        firstFlag = true;
    }

    /**
     * Removes the listener only when it was registered; matrixCache keeps its last value.
     */
    @Override
    public void release() {
        if (zoomEnabled) {
            ZoomEngine.getInstance().setOnWritingMatrixChangeListener(null);
        }
    }

    @Override
    public void zoomHandwritingContent() {

    }

    /**
     * dispatch touch event
     *
     * @param motionEvent motionEvent
     * @return boolean
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Blocked touches are still reported as handled, so they are not passed on as unhandled.
        if (!allowWriting || !engineLoaded) {
            Logger.debug("EduHandWritingView", "no allow writing");
            return true;
        }

        // Recorded before routing, so setIsAllowWriting can end this stroke later.
        pendingEvent = motionEvent;
        updateToolBarCollapse(motionEvent);

        // Three routes. With zoom disabled, events go straight to the parent. Without an active
        // share, local two-finger handling applies. During a share, the zoom engine sees every
        // event first, and multi-pointer events go through dispatchMultiPointer.
        if (!zoomEnabled) {
            return super.dispatchTouchEvent(motionEvent);
        } else if (!UserRoleManager.getInstance().isInActiveShare()) {
            return dispatchPenTouch(motionEvent);
        } else {
            // Hand touch data to zoom engine before dispatch
            ZoomEngine.getInstance().processMotionEvent(motionEvent);

            if (motionEvent.getPointerCount() > 1) {
                return dispatchMultiPointer(motionEvent);
            }

            return super.dispatchTouchEvent(motionEvent);
        }
    }

    @Override
    public void getThumbnail(Bitmap mapThumbnail, RectF wbRect) {
        // Invalid input is logged and the bitmap is left untouched.
        if (mapThumbnail == null) {
            Logger.error("EduHandWritingView", "getThumbnail::bitmap is null.");
            return;
        }

        if (wbRect == null || wbRect.width() == 0 || wbRect.height() == 0) {
            Logger.error("EduHandWritingView", "getThumbnail::rect invalid.");
            return;
        }

        super.getThumbnail(mapThumbnail, wbRect);
    }

    @Override
    public void initHandwritingPenType() {
        // Admin role 1 gets colour index 0; every other role gets 4.
        int colorIndex = UserRoleManager.getInstance().getAdminRole() == 1 ? 0 : 4;
        Logger.info("EduHandWritingView", "set default colorIndex : {0}", colorIndex);
        setToolType(2, 1, colorIndex);
    }

    @Override
    public void invalidate() {
        Logger.info("EduHandWritingView", "invalidate::");
        super.invalidate();
    }

    @Override
    public boolean isAllowWriting() {
        return allowWriting;
    }

    @Override
    public boolean isEmpty() {
        // Queued chunks count as content, so the board is not empty while data waits for the
        // engine.
        return super.isEmpty() && pendingQueue.isEmpty();
    }

    @Override
    public boolean isFirst() {
        return firstFlag;
    }

    /**
     * accept incoming handwriting data
     *
     * @param dataQueue dataQueue
     */
    @Override
    public void onAcceptData(byte[] dataQueue) {
        // Before load, chunks are queued with a copy of matrixCache, because the listener
        // overwrites the cache later. After load, data is applied directly under the current
        // matrix only when nothing is queued. Otherwise it is appended and the whole queue
        // drained, so it cannot overtake older chunks.
        if (!engineLoaded) {
            if (clearPending.get()) {
                // The first data arriving after a clear is dropped
                clearPending.getAndSet(false);
            } else {
                pendingQueue.add(new ViewSnapshot(new Matrix(matrixCache), dataQueue));
            }
            return;
        }

        if (pendingQueue.isEmpty()) {
            onAcceptEvent(dataQueue);
        } else {
            pendingQueue.add(new ViewSnapshot(new Matrix(matrixCache), dataQueue));
            consumePenKitData();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        PerformanceUtil.startNewRound("attachWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PerformanceUtil.startNewRound("dettachWindow");
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Redraws after every event, whatever the parent returned.
        boolean result = super.onTouchEvent(motionEvent);

        invalidate();
        return result;
    }

    @Override
    public void requestLayout() {
        Logger.info("EduHandWritingView", "requestLayout::");
        super.requestLayout();
    }

    @Override
    public void resetChangedState() {
        // Runs only when there are changes. The save goes to a cache path with a fixed name, and
        // the parent's reset is called only when the stylus engine reports that function as
        // available.
        if (isChanged()) {
            RsFileUtils.createHandwritingCacheDirIfNotExist(getContext());
            String fileName = RsFileUtils.getHandwritingCacheFilePath(getContext(), "_no_use_");
            UiThreadUtils.runOnUiThread(() -> save(fileName));

            if (HwEngineFactory.checkFunctionValid("HwStylusPaintView", "resetChangedState")) {
                Logger.debug("EduHandWritingView", "resetChangedState function is valid");
                super.resetChangedState();
            }

            Logger.info("EduHandWritingView", "resetChangedState, isChanged now is {0}", isChanged());
        }
    }

    @Override
    public byte[] saveBlob() {
        return super.saveBlob();
    }

    /**
     * set listener
     *
     * @param listener listener
     */
    @Override
    public void setHandWritingListener(EngineListener listener) {
        // A null listener is ignored and the previous one kept.
        if (listener == null) {
            return;
        }
        handWritingListener = listener;
        // The adapter forwards init, load and outgoing stroke bytes to the EngineListener field
        // and drops step changes.
        setStylusPaintListener(
                new IHwStylusPaintListener() {
                    @Override
                    public void onEngineInit() {
                        handWritingListener.onEngineInit();
                    }

                    @Override
                    public void onLoaded() {
                        handWritingListener.onLoaded();
                    }

                    @Override
                    public void onSendEvent(byte[] eventBytes) {
                        handWritingListener.onDataReceived(eventBytes);
                    }

                    @Override
                    public void onStepChanged(int stepCount) {}
                });
    }

    /**
     * can allow writing
     *
     * @param isAllowWriting whether to allow writing
     */
    @Override
    public void setIsAllowWriting(boolean isAllowWriting) {
        // Tool view visibility follows the flag. When writing is turned off mid-move, an UP built
        // from that move goes straight to the parent so the stroke ends at its last point, and the
        // event is then forgotten.
        setToolViewVisible(0, isAllowWriting);
        if (!isAllowWriting && pendingEvent != null
            && pendingEvent.getActionMasked() == MotionEvent.ACTION_MOVE) {
            super.dispatchTouchEvent(cancelEvent(pendingEvent));
            pendingEvent = null;
        }

        allowWriting = isAllowWriting;
        setRemoteDataSend(allowWriting);
    }

    /**
     * is first
     *
     * @param isFirst first statement
     */
    @Override
    public void setIsFirst(boolean isFirst) {
        this.firstFlag = isFirst;
    }

    @Override
    public void setIsLoadReady(boolean isLoadReady) {
        // Turning readiness on drains everything queued while the engine was loading; turning it
        // off only makes later data queue again.
        engineLoaded = isLoadReady;
        if (isLoadReady) {
            consumePenKitData();
        }
    }

    @Override
    public void setSupportFeatures(Map<Integer, Integer[]> config) {
        // A null config leaves the feature list unchanged.
        if (config != null) {
            setSupportFeatureList(config);
        }
    }

    @Override
    public void setToolViewVisible(boolean isVisible) {
        setToolViewVisible(0, isVisible);
    }

    @Override
    public void setViewSize(int viewWidth, int viewHeight) {
        super.setViewSize(viewWidth, viewHeight);
    }

    @Override
    public void setViewSizeScale(float widthScale, float heightScale) {
        // The parent receives the scales first; the zoom engine gets the same raw values only when
        // zoom is enabled.
        super.setViewSizeScale(widthScale, heightScale);
        if (!zoomEnabled) {
            return;
        }
        ZoomEngine.getInstance().setWritingCanvasScale(widthScale, heightScale);
    }

    /**
     * A collapsed tool bar never counts as hit. Otherwise the raw screen point is tested against
     * the tool layout, scaled by getDensityScale.
     */
    private boolean isPointInToolBar(MotionEvent motionEvent) {
        boolean isCollapsed = super.getIsSmall();
        Logger.debug("EduHandWritingView", "isPointInToolBarView isCollapsed: {0}", isCollapsed);

        if (isCollapsed) {
            return false;
        }

        return ViewUtils.isPointInViewScaled(
            getToolLayout(), getDensityScale(), motionEvent.getRawX(), motionEvent.getRawY());
    }

    /**
     * When the zoom engine reports the touch as stationary, an UP goes to processPoint at the
     * first pointer's position, converted by the zoom engine.
     */
    private boolean dispatchMultiPointer(MotionEvent motionEvent) {
        if (ZoomEngine.getInstance().isTouchStationary()) {
            PointF point =
                ZoomEngine.getInstance().convertPoint(new PointF(motionEvent.getX(), motionEvent.getY()));
            processPoint(MotionEvent.ACTION_UP, point.x, point.y);
        }

        /*
         * When a multi touch occurs, use an up event to interrupt the writing of the processPoint method
         */
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            return super.dispatchTouchEvent(cancelEvent(motionEvent));
        }

        return true;
    }

    /**
     * Acts on single-finger events only. A down records whether it started on the expanded tool
     * bar, and a move that reaches the bar from a gesture begun elsewhere collapses it. Down and
     * move report the raw position to the location mediator; up reports (-1, -1).
     */
    private void updateToolBarCollapse(MotionEvent motionEvent) {
        if (motionEvent == null) {
            Logger.debug("EduHandWritingView", "triggerToolBarCollpase: event is null.");
            return;
        }

        if (motionEvent.getPointerCount() > 1) {
            Logger.debug("EduHandWritingView", "triggerToolBarCollpase: more than one finger.");
            return;
        }

        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                toolBarCollapsing = isPointInToolBar(motionEvent);

                HandWritingLocationMediator.getInstance()
                    .notifyLocationChanged((int) motionEvent.getRawX(), (int) motionEvent.getRawY());
                break;
            case MotionEvent.ACTION_MOVE:
                collapseIfOutside(motionEvent);
                HandWritingLocationMediator.getInstance()
                    .notifyLocationChanged((int) motionEvent.getRawX(), (int) motionEvent.getRawY());
                break;
            case MotionEvent.ACTION_UP:
                toolBarCollapsing = false;
                HandWritingLocationMediator.getInstance().notifyLocationChanged(-1, -1);
                break;
            default:
                Logger.debug("EduHandWritingView", "triggerToolBarCollpase: other event.");
        }
    }

    public void collapseToolBar() {
        super.setIsToolExpandedStatus(false);
    }

    /**
     * Collapses only when the point lies on the expanded tool bar and the gesture did not begin
     * there.
     */
    private void collapseIfOutside(MotionEvent motionEvent) {
        if (!toolBarCollapsing && isPointInToolBar(motionEvent)) {
            collapseToolBar();
        }
    }

    /**
     * Builds a single-pointer ACTION_UP at the event's first-pointer position, with the same down
     * and event times and meta state 0.
     */
    private MotionEvent cancelEvent(MotionEvent motionEvent) {
        return MotionEvent.obtain(motionEvent.getDownTime(), motionEvent.getEventTime(), MotionEvent.ACTION_UP,
                motionEvent.getX(), motionEvent.getY(), 0);
    }

    /**
     * Example: density 3.0 gives 2/3 ≈ 0.667 and density 2.0 gives 1.0. A non-positive density
     * falls back to 1.0.
     */
    private float getDensityScale() {
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        float scaleFactor = 1.0F;
        if (displayMetrics.density > 0) {
            scaleFactor = 2.0F / displayMetrics.density;
        }

        return scaleFactor;
    }
}
