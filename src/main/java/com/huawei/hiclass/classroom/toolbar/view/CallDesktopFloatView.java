/*
 * Shows a draggable floating view on the desktop during a call that tells taps apart from drags.
 * Touch events go through onTouch. ACTION_DOWN records the start point, each ACTION_MOVE reports
 * the step since the previous event, and ACTION_UP reports either a tap (dismiss listener) or the
 * final position (drag listener). The down and last coordinates are shared between these steps.
 */
package com.huawei.hiclass.classroom.toolbar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.huawei.hiclass.classroom.R;
import com.huawei.hiclass.classroom.calltoolbar.CallUiManager;
import com.huawei.hiclass.classroom.common.utils.ViewUiHelperUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.callback.PositionListener;
import com.huawei.hiclass.videocallshare.callback.VoidCallback;
import com.huawei.uikit.hwtextview.widget.HwTextView;

/**
 * 通话时桌面悬浮窗
 */
public class CallDesktopFloatView extends LinearLayout implements View.OnTouchListener {
    private static final String TAG = "CallDesktopFloatView";

    /**
     * True once the first move of the current gesture has been reported; cleared on finger up.
     */
    private boolean isDragging = false;
    /**
     * Raw screen coordinates: down* hold the gesture start, last* the most recent down or move
     * position.
     */
    private int downRawX;
    private int lastRawX;
    private int downRawY;
    private int lastRawY;
    /**
     * Blocks all touch handling while true.
     */
    private boolean isAnimatorStarted = false;

    private int touchSlop;

    private HwTextView mTextView;
    private VoidCallback mDismissListener;
    private PositionListener mDragListener;
    private View mContentView;

    /**
     * 悬浮窗构造
     *
     * @param context 入参
     */
    public CallDesktopFloatView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * 悬浮窗构造
     *
     * @param context 入参
     * @param attrs 入参
     */
    public CallDesktopFloatView(@NonNull Context context, @NonNull AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 悬浮窗构造
     *
     * @param context 入参
     * @param attrs 入参
     * @param defStyleAttr 入参
     */
    public CallDesktopFloatView(@NonNull Context context, @NonNull AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        isDragging = false;
        // The platform's touch slop in pixels, read through the application context; it is the
        // tap-versus-drag threshold.
        touchSlop = ViewConfiguration.get(ApplicationUtil.getApplication()).getScaledTouchSlop();
        // Inflating with this view as root attaches the layout inside it and returns this view, so
        // the touch listener below is set on the float view itself.
        mContentView = LayoutInflater.from(context).inflate(R.layout.call_desktop_float_view, this);
        mTextView = mContentView.findViewById(R.id.call_desktop_float_view_desp);
        mContentView.setOnTouchListener(this);
    }

    /**
     * 设置悬浮窗拖动监听事件
     *
     * @param dragListener 监听器
     */
    public void setDragListener(PositionListener dragListener) {
        mDragListener = dragListener;
    }

    /**
     * 设置悬浮窗移除监听事件
     *
     * @param dismissListener 监听器
     */
    public void setDismissListener(VoidCallback dismissListener) {
        mDismissListener = dismissListener;
    }

    /**
     * 设置悬浮窗描述
     *
     * @param text 描述
     */
    public void setText(String text) {
        ViewUiHelperUtils.setTextOnUi(mTextView, text);
    }

    /**
     * @param view view
     * @param event event
     * @return 桌面悬浮窗有效点击控制
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The collapse timer restarts on every touch event, including ones rejected just below.
        CallUiManager.getInstance().startCollapseTimer();
        // 参数为空或动画进行中
        if (view == null || event == null || isAnimatorStarted) {
            Logger.error(TAG, "view or event is null or is animator start");
            // The listener never consumes an event; every path returns false.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Logger.debug(TAG, "action down.");
                recordDownPosition(event);
                break;
            case MotionEvent.ACTION_MOVE:
                Logger.debug(TAG, "action move.");
                handleMove(event);
                break;
            case MotionEvent.ACTION_UP:
                // Cleared before the tap check so the next gesture's first move again starts a
                // drag.
                isDragging = false;
                // A tap fires the dismiss listener and skips the position callback.
                if (handleTapUp()) {
                    return false;
                }
                // 拖动结束
                if (mDragListener != null) {
                    // lastRawX/Y are only updated on move, so the reported end point is the last
                    // move position, not the up event's.
                    mDragListener.onPositionSet(lastRawX, lastRawY);
                }
                break;
            default:
                Logger.debug(TAG, "event action is {0}", event.getAction());
                break;
        }
        return false;
    }

    private boolean handleTapUp() {
        // 手指抬起时，移动距离在阈值内视为点击
        if (isWithinTouchSlop(lastRawX, lastRawY, downRawX, downRawY)) {
            if (mDismissListener != null) {
                mDismissListener.onCompleted();
            }
            return true;
        }
        return false;
    }

    private void recordDownPosition(MotionEvent event) {
        lastRawX = (int) event.getRawX();
        lastRawY = (int) event.getRawY();
        downRawX = lastRawX;
        downRawY = lastRawY;
    }

    private void handleMove(MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        // Deltas are per event, not cumulative; last (100,200) and current (110,195) give (10,-5).
        int deltaX = rawX - lastRawX;
        int deltaY = rawY - lastRawY;
        lastRawX = rawX;
        lastRawY = rawY;
        // 首次移动通知拖动开始，之后通知拖动中
        if (mDragListener != null) {
            // The first move of a gesture goes to onMove and every later move to onDragEnd, each
            // with that step's delta.
            if (!isDragging) {
                isDragging = true;
                mDragListener.onMove(deltaX, deltaY);
            } else {
                mDragListener.onDragEnd(deltaX, deltaY);
            }
        }
    }

    private boolean isWithinTouchSlop(int rawX, int rawY, int downRawX, int downRawY) {
        // Both axes must stay within the slop, and the bound is inclusive: a 9-pixel offset on one
        // axis with slop 8 counts as a drag.
        return Math.abs(rawX - downRawX) <= touchSlop && Math.abs(rawY - downRawY) <= touchSlop;
    }
}
