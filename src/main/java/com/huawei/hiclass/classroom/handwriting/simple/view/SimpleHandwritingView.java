/*
 * Combines a drawing child view and a bottom brush toolbar in one relative layout and serves them
 * through the handwriting view interface, passing most calls on to the drawing child after a null
 * check. Touch input enters through dispatchTouchEvent. It blocks every event while writing is
 * disabled and keeps a copy of the latest event. It also updates toolbar collapse state and the
 * reported touch location. In classroom mode during an active share, it first feeds the zoom
 * engine and turns a second finger's arrival into a point plus a synthetic lift. Toolbar callbacks
 * travel the other way: color, width, type and eraser changes reach the drawing child and, when
 * flagged for reporting, are recorded as formatted event data. The business type decides whether
 * zoom handling and the matrix listener are used, so set it before initZoomIfNeeded, dispatching
 * and release.
 */
package com.huawei.hiclass.classroom.handwriting.simple.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.huawei.android.app.HiView;
import com.huawei.hiclass.businessdelivery.session.UserRoleManager;
import com.huawei.hiclass.classroom.handwriting.callback.EngineListener;
import com.huawei.hiclass.classroom.handwriting.callback.HandWritingView;
import com.huawei.hiclass.classroom.handwriting.location.HandWritingLocationMediator;
import com.huawei.hiclass.classroom.pen.PopupHost;
import com.huawei.hiclass.classroom.pen.ResetListener;
import com.huawei.hiclass.classroom.pen.ToolbarChangeListener;
import com.huawei.hiclass.classroom.handwriting.simple.manager.SimpleBrushToolBarManager;
import com.huawei.hiclass.classroom.wbds.R;
import com.huawei.hiclass.classroom.wbds.util.ViewUtils;
import com.huawei.hiclass.classroom.wbds.zoom.ZoomEngine;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;

import java.util.Locale;
import java.util.Map;

/**
 * 简单笔迹工程view层
 */
@NotObfuscationPointCut
public class SimpleHandwritingView extends RelativeLayout implements PopupHost, HandWritingView {
    private static final String TAG = "SimpleHandwritingView";

    /**
     * Action code handed to processPoint when a second finger lands while the zoom engine reports
     * the touch as stationary.
     */
    private static final int ACTION_CANCEL = 1;
    /**
     * Sent as both coordinates to the location mediator on ACTION_UP to signal that no finger is
     * down any more.
     */
    private static final int INVALID_COORDINATE = -1;
    /**
     * Events with more pointers than this skip toolbar collapse handling and location notification
     * entirely.
     */
    private static final int FINGER_COUNT_ONE = 1;

    /**
     * Called only when the clear-all eraser, type 2, is chosen with report set.
     */
    private ResetListener mSimpleEraseListener = null;

    /**
     * Drawing child found in the inflated layout; nearly every drawing, sizing, matrix and
     * persistence call is delegated to it.
     */
    private HwGraffitiView mSimpleHandWritingView;
    // 简单笔迹的业务类型：0代表课堂布局中的简单笔迹；1代表手机端的简单笔迹。
    private int mBusinessType;
    /**
     * Created in initView, so it is non-null once construction finishes; its toolbar view is added
     * as the last child.
     */
    private SimpleBrushToolBarManager mSimpleBrushToolBarManager;
    /**
     * Private copy made with MotionEvent.obtain, because the event passed to dispatch may be
     * recycled by the framework afterwards. setIsAllowWriting reads it to close a stroke that is
     * still open.
     */
    private MotionEvent mLastEvent;
    /**
     * Set on ACTION_DOWN when the gesture begins on the expanded toolbar, suppresses collapse
     * during that gesture's moves, and is cleared on ACTION_UP.
     */
    private boolean mIsStartPointInToolView;

    public SimpleHandwritingView(Context context) {
        this(context, null);
    }

    public SimpleHandwritingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView must run before resetPen because it creates the toolbar manager that resetPen
     * calls.
     */
    public SimpleHandwritingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        mSimpleBrushToolBarManager.resetPen();
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initView registers it. Each handler logs, optionally reports, then forwards the change to
     * the drawing child.
     */
    private ToolbarChangeListener mSimpleHandWritingToolBarListener = new ToolbarChangeListener() {
        @Override
        public void onEraserTypeChanged(int subType, boolean report) {
            Logger.debug(TAG, "onEraserTypeChanged={0} isClick={1}", subType, report);
            handleEraserTypeChanged(subType, report);
        }

        @Override
        public void onPaintColorChanged(int value, boolean report) {
            Logger.debug(TAG, "onPaintColorChanged={0} isClick={1}", value, report);
            // Reporting is gated on the flag, but the drawing child below receives the change
            // either way.
            if (report) {
                // The format takes the business type first and then the value; business type 0
                // with value 5 yields {"stype":0,"pcolor":5}.
                reportPaintAction(992200099, "{\"stype\":%d,\"pcolor\":%d}", value);
            }
            if (mSimpleHandWritingView != null) {
                mSimpleHandWritingView.onPaintColorChanged(value, report);
            }
        }

        @Override
        public void onPaintWidthChanged(int value, boolean report) {
            Logger.debug(TAG, "onPaintWidthChanged={0} isClick={1}", value, report);
            if (report) {
                reportPaintAction(992205000, "{\"stype\":%d,\"pwidth\":%d}", value);
            }
            if (mSimpleHandWritingView != null) {
                mSimpleHandWritingView.onPaintWidthChanged(value, report);
            }
        }

        @Override
        public void onPaintTypeChanged(int value) {
            Logger.debug(TAG, "onPaintTypeChanged={0}", value);
            if (mSimpleHandWritingView != null) {
                mSimpleHandWritingView.onPaintTypeChanged(value);
            }
        }
    };

    private void initView() {
        // Inflates into this layout itself, so the drawing child becomes a descendant that
        // findViewById can reach.
        RelativeLayout.inflate(getContext(), R.layout.wbdshare_layout_drawing_board_view, this);
        mSimpleHandWritingView = findViewById(R.id.hw_graffit);
        mSimpleBrushToolBarManager = new SimpleBrushToolBarManager();
        // Full width, aligned to the bottom and centered; because it is added after the inflated
        // content, it is drawn above the drawing child.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        addView(mSimpleBrushToolBarManager.getToolBarView(), params);
        mSimpleBrushToolBarManager.setListener(mSimpleHandWritingToolBarListener);
    }

    /**
     * 此方法监听所有的触摸事件，包括移动事件。
     *
     * @param event see MotionEvent
     * @return see View#dispatchTouchEvent
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event == null) {
            Logger.warn(TAG, "MotionEvent is null error");
            return false;
        }
        // 如果设置为不允许写板操作，直接拦截掉
        if (!mSimpleHandWritingView.isAllowWriting()) {
            return true;
        }
        // The previous copy is recycled before it is replaced, so each dispatch holds at most one
        // obtained event.
        if (mLastEvent != null) {
            mLastEvent.recycle();
        }
        mLastEvent = MotionEvent.obtain(event);
        // Runs for every allowed event, in both business types, before any mode branch.
        triggerViewCollapse(event);
        // 如果是手机端，则关闭画笔对应的popup
        if (mBusinessType == 1) {
            if (mSimpleBrushToolBarManager != null) {
                mSimpleBrushToolBarManager.dismissColorPanel();
            }
            return super.dispatchTouchEvent(event);
        }
        // 课堂模式下，未加入共享时直接分发事件
        if (!UserRoleManager.getInstance().isInActiveShare()) {
            Logger.debug(TAG, "is not share camera. dispatch write event.");
            return super.dispatchTouchEvent(event);
        }
        // 加入了共享时，先交给缩放引擎处理
        ZoomEngine.getInstance().processMotionEvent(event);
        // Only the arrival of an extra finger is rewritten; every other action is dispatched
        // unchanged below.
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            // 多点触摸时，笔迹作为点操作处理
            if (ZoomEngine.getInstance().isTouchStationary()) {
                // The primary pointer's position is converted through the zoom engine before it is
                // handed to the drawing child as a point.
                PointF handleTouchPoint =
                        ZoomEngine.getInstance().convertPoint(new PointF(event.getX(), event.getY()));
                mSimpleHandWritingView.processPoint(ACTION_CANCEL, handleTouchPoint.x, handleTouchPoint.y);
            }
            // Children get a synthetic ACTION_UP instead of the pointer-down, which ends the
            // current stroke. That event has a single pointer, so onInterceptTouchEvent does not
            // intercept it.
            return super.dispatchTouchEvent(mockActionUpEvent(event));
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void setViewSize(int width, int height) {
        if (mSimpleHandWritingView != null) {
            mSimpleHandWritingView.setViewSize(width, height);
            if (mSimpleBrushToolBarManager != null) {
                mSimpleBrushToolBarManager.setContainerWidth(width);
            }
        } else {
            Logger.error(TAG, "setViewSize: mHwGraffitiView is null");
        }
    }

    @Override
    public void setViewSizeScale(float widthScale, float heightScale) {
        Logger.debug(TAG, "setViewSizeScale");
        // Only classroom mode, type 0, applies the scale to the zoom engine and the drawing child;
        // phone mode ignores it.
        if (mBusinessType == 0) {
            ZoomEngine.getInstance().setWritingCanvasScale(widthScale, heightScale);
            if (mSimpleHandWritingView != null) {
                mSimpleHandWritingView.setViewSizeScale(widthScale, heightScale);
            }
        }
    }

    @Override
    public void setPenWidthScale(float penWidthScale) {
        // simple nothing to do
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.info(TAG, "onDetachedFromWindow::width:{0},height:{1}", getWidth(), getHeight());
        // 当包含笔迹的view从父视图上移除后，统一消除弹窗
        post(this::dismissToolBarPopupWindow);
    }

    @Override
    public void setIsAllowWriting(boolean isAllowWriting) {
        if (mSimpleHandWritingView == null) {
            Logger.warn(TAG, "mSimpleHandWritingView is null");
            return;
        }
        // A last event of ACTION_MOVE means a stroke is mid-way. A synthetic up is sent straight
        // to the drawing child, both events are recycled, and mLastEvent is cleared so the
        // recycled copy is never read again.
        if (!isAllowWriting && mLastEvent != null && mLastEvent.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // 当不允许写时，此时可能还未send一个ACTION_UP事件
            // 此处进行补偿发送
            MotionEvent mLastOneEvent = mockActionUpEvent(mLastEvent);
            mSimpleHandWritingView.sendEventDataManual(mLastOneEvent);
            mLastOneEvent.recycle();
            mLastEvent.recycle();
            mLastEvent = null;
        }
        // The writing flag is set first, then toolbar visibility, popup dismissal and remote
        // sending follow the same boolean.
        mSimpleHandWritingView.setIsAllowWriting(isAllowWriting);

        setStrokeToolsVisibility(isAllowWriting);

        if (!isAllowWriting) {
            // 如果设置为不可写，那么就要关闭画笔样式的popup
            dismissToolBarPopupWindow();
        }
        // 同步设置是否发送远端数据
        setRemoteDataSend(isAllowWriting);
    }

    @Override
    public void setToolViewVisible(boolean isVisible) {
        setStrokeToolsVisibility(isVisible);
    }

    @Override
    public boolean isAllowWriting() {
        if (mSimpleHandWritingView != null) {
            return mSimpleHandWritingView.isAllowWriting();
        } else {
            Logger.error(TAG, "isAllowWriting: mHwGraffitiView is null");
            return false;
        }
    }

    /**
     * 根据给定事件模拟一个ACTION_UP事件
     *
     * @param event 事件
     * @return 模拟的事件
     */
    private MotionEvent mockActionUpEvent(MotionEvent event) {
        // Copies the down and event times and the primary pointer's x and y, with meta state 0.
        // The caller owns the returned event and must recycle it.
        return MotionEvent.obtain(event.getDownTime(), event.getEventTime(), MotionEvent.ACTION_UP, event.getX(),
            event.getY(), 0);
    }

    /**
     * Event id 0 means nothing is reported. A pColor of -1 selects the one-argument form, which
     * the clear-all eraser uses; in phone mode it gives {"stype":1}.
     */
    private void reportPaintAction(int eventId, String format, int pColor) {
        if (eventId == 0) {
            return;
        }

        String data;
        if (pColor == -1) {
            data = String.format(Locale.ROOT, format, mBusinessType);
        } else {
            data = String.format(Locale.ROOT, format, mBusinessType, pColor);
        }
        // Uses the application context rather than this view's context.
        HiView.report(HiView.byContent(eventId, ApplicationUtil.getApplication().getApplicationContext(), data));
    }

    /**
     * 设置是否发送远端数据
     *
     * @param isCanSendData 是否发送远端数据
     */
    @Override
    public void setRemoteDataSend(boolean isCanSendData) {
        if (mSimpleHandWritingView != null) {
            mSimpleHandWritingView.setRemoteDataSend(isCanSendData);
        }
    }

    /**
     * 设置画笔工具按钮的可见性
     *
     * @param isVisible 是否可见
     */
    public void setStrokeToolsVisibility(boolean isVisible) {
        if (mSimpleBrushToolBarManager != null) {
            mSimpleBrushToolBarManager.setToolBarVisible(isVisible);
        }
    }

    /**
     * 处理橡皮的监听回调
     *
     * @param eraserType 橡皮擦类型
     * @param report 是否进行数据上报
     */
    private void handleEraserTypeChanged(int eraserType, boolean report) {
        // The drawing child learns the new eraser type whether or not it is reported; only
        // reporting and the reset callback are gated.
        if (mSimpleHandWritingView != null) {
            mSimpleHandWritingView.onEraserTypeChanged(eraserType, report);
        }
        if (!report) {
            return;
        }
        // Types 0 and 1 share one event id and carry the type as etype. Type 2 is reported with
        // stype alone and also fires the reset listener.
        switch (eraserType) {
            case 0:
                reportPaintAction(992200097, "{\"stype\":%d,\"etype\":%d}", 0);
                break;
            case 1:
                reportPaintAction(992200097, "{\"stype\":%d,\"etype\":%d}", 1);
                break;
            case 2:
                reportPaintAction(992200098, "{\"stype\":%d}", -1);
                if (mSimpleEraseListener != null) {
                    mSimpleEraseListener.onReset();
                }
                break;
            default:
                Logger.error(TAG, "onEraserTypeChanged default");
                break;
        }
    }

    @Override
    public void onAcceptData(byte[] data) {
        if (mSimpleHandWritingView != null) {
            mSimpleHandWritingView.onAcceptData(data);
        } else {
            Logger.error(TAG, "onAcceptEvent: mHwGraffitiView is null");
        }
    }

    /**
     * 设置画笔业务类型。
     *
     * @param businessType 业务类型
     */
    public void setBusinessType(int businessType) {
        mBusinessType = businessType;
    }

    /**
     * 收缩toolbar
     */
    public void collapseToolBarView() {
        Logger.debug(TAG, "collapseToolBarView");
        if (mSimpleBrushToolBarManager != null) {
            mSimpleBrushToolBarManager.onGuideCloseClick();
        }
    }

    /**
     * 获取tool bar view
     *
     * @return 工具栏view，管理器为空时返回null
     */
    public View getToolBarView() {
        Logger.debug(TAG, "getToolBarView");
        if (mSimpleBrushToolBarManager != null) {
            return mSimpleBrushToolBarManager.getGuideView();
        }
        return null;
    }

    /**
     * 非手机端时初始化缩放并监听笔迹矩阵变化
     */
    public void initZoomIfNeeded() {
        // Phone mode leaves the zoom engine untouched, and release likewise skips unregistering.
        if (mBusinessType == 1) {
            return;
        }
        ZoomEngine.getInstance().setVideoZoomOnly(false);

        // A null matrix is ignored. Otherwise the update is posted, so setMatrix and invalidate
        // run on this view's UI thread.
        ZoomEngine.getInstance().setOnWritingMatrixChangeListener((matrix -> {
            if (matrix == null) {
                Logger.warn(TAG, "onWritingMatrixChange: merged matrix is null");
                return;
            }
            Logger.debug(TAG, "onWritingMatrixChange: merged matrix {0}", matrix.toShortString());
            this.post(() -> {
                if (mSimpleHandWritingView != null) {
                    mSimpleHandWritingView.setMatrix(matrix);
                    invalidate();
                }
            });
        }));
    }

    /**
     * 初始化画笔画板尺寸
     *
     * @param newSize 新尺寸大小
     * @param remote 是否是远端初始化
     */
    public void initCanvasSize(Size newSize, boolean remote) {
        if (mSimpleHandWritingView != null) {
            mSimpleHandWritingView.initHandwritingDraw(newSize, remote);
        }
    }

    /**
     * 单指触摸时按需收缩toolbar并通知触摸位置
     *
     * @param event MotionEvent
     */
    private void triggerViewCollapse(MotionEvent event) {
        if (event == null) {
            Logger.debug(TAG, "triggerToolBarCollpase: event is null.");
            return;
        }
        // Multi-finger events leave the start flag and the reported location unchanged.
        if (event.getPointerCount() > FINGER_COUNT_ONE) {
            Logger.debug(TAG, "triggerToolBarCollpase: more than one finger.");
            return;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Records whether the gesture starts on the expanded toolbar and reports the raw
                // screen position.
                mIsStartPointInToolView = isPointInToolBarView(event);
                HandWritingLocationMediator.getInstance().notifyLocationChanged((int) event.getRawX(), (int) event.getRawY());
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves may collapse the toolbar and keep the location mediator updated.
                collapseToolBarViewIfNeeded(event);
                HandWritingLocationMediator.getInstance().notifyLocationChanged((int) event.getRawX(), (int) event.getRawY());
                break;
            case MotionEvent.ACTION_UP:
                // 触摸结束，重置起点状态
                mIsStartPointInToolView = false;
                HandWritingLocationMediator.getInstance().notifyLocationChanged(INVALID_COORDINATE, INVALID_COORDINATE);
                break;
            default:
                Logger.debug(TAG, "triggerToolBarCollpase: other event.");
        }
    }

    private boolean isPointInToolBarView(MotionEvent event) {
        if (mSimpleBrushToolBarManager == null) {
            Logger.warn(TAG, "mSimpleBrushToolBarManager is null");
            return false;
        }
        // A collapsed toolbar counts as not hit without any hit test.
        boolean isToolBarCollapsed = mSimpleBrushToolBarManager.isToolBarCollapsed();
        Logger.debug(TAG, "isPointInToolBarView isCollapsed: {0}", isToolBarCollapsed);
        if (isToolBarCollapsed) {
            return false;
        }
        // Hit-tests raw screen coordinates against the guide view returned by getToolBarView.
        boolean isPointInToolBarView = ViewUtils.isPointInView(getToolBarView(), event.getRawX(), event.getRawY());
        return isPointInToolBarView;
    }

    private void collapseToolBarViewIfNeeded(MotionEvent event) {
        // Checked first, so a drag that began on the toolbar never collapses it mid-gesture.
        if (mIsStartPointInToolView) {
            // 起点就在toolbar中，移动点逐渐远离toolbar，不收缩view
            return;
        }
        // A stroke that started elsewhere and moves onto the expanded toolbar collapses it.
        if (isPointInToolBarView(event)) {
            collapseToolBarView();
        }
    }

    /**
     * 设置简单笔迹 清除画板监听
     *
     * @param simpleEraseListener 清除画板监听
     */
    public void setSimpleEraseListener(ResetListener simpleEraseListener) {
        mSimpleEraseListener = simpleEraseListener;
    }

    /**
     * 关闭工具栏弹窗
     */
    public void dismissToolBarPopupWindow() {
        if (mSimpleBrushToolBarManager != null) {
            mSimpleBrushToolBarManager.dismissColorPanel();
        }
    }

    @Override
    public void clear() {
        // Clears only when both the drawing child and the toolbar manager exist.
        if (mSimpleHandWritingView != null && mSimpleBrushToolBarManager != null) {
            mSimpleHandWritingView.clearAll();
        }
    }

    /**
     * 重置
     */
    public void resetPen() {
        if (mSimpleBrushToolBarManager != null) {
            mSimpleBrushToolBarManager.resetPen();
        }
    }

    /**
     * 设置是否需要特性协商
     *
     * @param isFeatureNegotiationRequired true：协商，false不协商
     */
    public void setFeatureNegotiationRequired(boolean isFeatureNegotiationRequired) {
        if (mSimpleBrushToolBarManager != null) {
            mSimpleBrushToolBarManager.setGuideVisible(isFeatureNegotiationRequired);
        }
    }

    /**
     * 刷新画笔工具栏
     */
    @Override
    public void initHandwritingPenType() {
        if (mSimpleBrushToolBarManager != null) {
            mSimpleBrushToolBarManager.initPenAndColor();
        }
    }

    @Override
    public void setMatrix(Matrix matrix) {
        if (mSimpleHandWritingView == null || matrix == null) {
            Logger.warn(TAG, "setMatrix: mHwGraffitiView or matrix is null.");
            return;
        }
        // Any open toolbar popup is closed before each matrix change.
        dismissToolBarPopupWindow();
        mSimpleHandWritingView.setMatrix(matrix);
    }

    @Override
    public void setCalculateSize(int width, int height) {
        if (mSimpleHandWritingView != null) {
            mSimpleHandWritingView.setCalculateSize(width, height);
        } else {
            Logger.error(TAG, "setCalculateSize: mHwGraffitiView is null");
        }
    }

    @Override
    public void setHandWritingListener(EngineListener handWritingListener) {
        if (mSimpleHandWritingView != null) {
            mSimpleHandWritingView.setEduPaintListener(handWritingListener);
        }
    }

    public void setIsChanged(boolean isChanged) {
        if (mSimpleHandWritingView != null) {
            mSimpleHandWritingView.setIsChanged(isChanged);
        }
    }

    @Override
    public boolean isChanged() {
        // With no drawing child this reports unchanged; isEmpty likewise reports false.
        return mSimpleHandWritingView != null && mSimpleHandWritingView.isChanged();
    }

    @Override
    public boolean isEmpty() {
        if (mSimpleHandWritingView != null) {
            return mSimpleHandWritingView.isEmpty();
        }
        return false;
    }

    @Override
    public void resetChangedState() {
        setIsChanged(false);
    }

    @Override
    public void getThumbnail(Bitmap bitmap, RectF rectF) {
        if (bitmap == null) {
            Logger.error(TAG, "getThumbnail::bitmap is null.");
            return;
        }
        // The bitmap is filled by the drawing child; rectF is not passed on.
        mSimpleHandWritingView.getThumbnail(bitmap);
    }

    @Override
    public byte[] saveBlob() {
        // Blob persistence returns an empty array here, and loadBlob returns false.
        return new byte[0];
    }

    @Override
    public boolean loadBlob(byte[] blob) {
        return false;
    }

    @Override
    public boolean save(String path) {
        Logger.debug(TAG, "SimpleDrawingBoardView->save ->impl ");
        if (mSimpleHandWritingView != null) {
            return mSimpleHandWritingView.save(path);
        }
        return false;
    }

    @Override
    public boolean load(String path) {
        Logger.debug(TAG, "SimpleDrawingBoardView->load ->impl ");
        if (mSimpleHandWritingView != null) {
            mSimpleHandWritingView.load(path);
        }
        return true;
    }

    @Override
    public void load() {
        Logger.debug(TAG, "load -> clear ");
        if (mSimpleHandWritingView != null) {
            mSimpleHandWritingView.load();
        }
    }

    @Override
    public void zoomHandwritingContent() {
        Logger.debug(TAG, "zoomHandwritingContent");
        if (mSimpleHandWritingView != null) {
            mSimpleHandWritingView.zoomHandwritingContent();
        }
    }

    /**
     * Supported features and load readiness are only logged in this view.
     */
    @Override
    public void setSupportFeatures(Map<Integer, Integer[]> supportFeatures) {
        Logger.debug(TAG, "setSupportFeatures");
    }

    @Override
    public void setIsLoadReady(boolean isLoadReady) {
        Logger.debug(TAG, "setIsLoadReady");
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Any event carrying two or more pointers is taken from the children and goes to this
        // layout's onTouchEvent.
        if (event.getPointerCount() > 1) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    public void clearLast() {
        if (mSimpleHandWritingView != null) {
            // Forwards to cancelWrite on the drawing child.
            mSimpleHandWritingView.cancelWrite();
        }
    }

    @Override
    public void setIsFirst(boolean isFirst) {
        mSimpleHandWritingView.setIsFirst(isFirst);
    }

    @Override
    public boolean isFirst() {
        return mSimpleHandWritingView.isFirst();
    }

    @Override
    public void release() {
        // Mirrors initZoomIfNeeded, which registers the matrix listener only outside phone mode.
        if (mBusinessType != 1) {
            ZoomEngine.getInstance().setOnWritingMatrixChangeListener(null);
        }
        if (mSimpleHandWritingView != null) {
            mSimpleHandWritingView.release();
        }
    }
}
