/*
 * Drives a portrait-mode floating tool from raw touches. Every event calls startCollapseTimer
 * through notifyDragStart and informs ToolManager. Move events go as deltas to a PositionListener
 * and a PortraitToolCallback. ACTION_UP either snaps or, when draggable and within the touch slop,
 * counts as a click. A snap sets animating, which blocks touches until cancelAnimation runs or the
 * SnapAnimator from startAnimation has fed the remaining distance as deltas and signalled the end
 * through onDragFinish and onStart.
 */
package com.huawei.hiclass.classroom.ui.tool.floating;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.huawei.hiclass.classroom.calltoolbar.CallUiManager;
import com.huawei.hiclass.classroom.ui.tool.ToolManager;
import com.huawei.hiclass.common.ui.utils.NavigationBarUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.videocallshare.callback.DismissListener;
import com.huawei.hiclass.videocallshare.callback.PositionListener;

/**
 * 竖屏拖动监听器
 *
 */
public class PortraitTouchListener implements View.OnTouchListener {
    private static final int DURATION = 400;
    private static final String TAG = "PortraitsViewTouchListener";
    private int downX;
    private int downY;
    private int lastX;
    private int lastY;
    private int touchSlop;
    private boolean animating = false;
    private boolean draggable = false;
    private PortraitToolCallback callback;
    private PositionListener moveCallback;
    private DismissListener clickCallback;
    private SnapAnimator snapAnimator;
    /**
     * Set by the first move after an up and cleared on each up, so dispatchMove sends that first
     * delta through onMove and later ones through onDragEnd.
     */
    private boolean moved = false;

    private boolean isRightHalf() {
        return NavigationBarUtils.getScreenWidth(ApplicationUtil.getApplication()) / 2 > lastX;
    }

    private void notifyDragStart() {
        CallUiManager.getInstance().startCollapseTimer();
        if (callback != null) {
            callback.onRelease();
        }
    }

    private void notifySnap() {
        if (callback != null) {
            callback.onHalfChanged(isRightHalf());
            animating = true;
        }
    }

    private void notifyFling() {
        if (moveCallback != null) {
            moveCallback.onPositionSet(lastX, lastY);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // These run before the null and animating checks, so the timer and ToolManager are
        // notified even for events that are then ignored.
        notifyDragStart();
        ToolManager.getInstance().onToolTouched();
        if (view == null || event == null || animating) {
            Logger.error(TAG, "view or event is null or is animator start");
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Logger.debug(TAG, "action down.");
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                downX = lastX;
                downY = lastY;
                break;
            case MotionEvent.ACTION_MOVE:
                Logger.debug(TAG, "action move.");
                final int x = (int) event.getRawX();
                final int y = (int) event.getRawY();
                int dx = x - lastX;
                int dy = y - lastY;
                lastX = x;
                lastY = y;
                dispatchMove(dx, dy);
                break;
            case MotionEvent.ACTION_UP:
                moved = false;
                // When not draggable, every up snaps and reports its position. Example with a slop
                // of 8 px and draggable set: down at (100, 200) and a last move to (105, 203) is a
                // click that calls onCancelled, while a last move to (130, 200) snaps.
                if (!draggable || Math.abs(lastX - downX) > touchSlop || Math.abs(lastY - downY) > touchSlop) {
                    notifySnap();
                    // Passes the last raw pointer position, not a delta, to onPositionSet.
                    notifyFling();
                } else {
                    if (clickCallback != null) {
                        clickCallback.onCancelled();
                    }
                    return false;
                }
                break;
            default:
                Logger.debug(TAG, "event action is {0}", event.getAction());
                break;
        }
        return false;
    }

    private void dispatchMove(int dx, int dy) {
        if (moveCallback != null) {
            if (!moved) {
                moved = true;
                moveCallback.onMove(dx, dy);
            } else {
                moveCallback.onDragEnd(dx, dy);
            }
        }
        if (callback != null) {
            callback.onMove(dx, dy);
            // While draggable, each move also reports a fixed resource id through onSnapChanged.
            if (draggable) {
                callback.onSnapChanged(2131230980);
            }
        }
    }

    /**
     * 取消吸附动画
     */
    public void cancelAnimation() {
        if (snapAnimator != null) {
            snapAnimator.stop();
        }
        animating = false;
    }

    /**
     * 启动竖屏吸附动画
     *
     * @param startX 水平方向动画
     * @param startY 竖直方向动画
     */
    public void startAnimation(int startX, int startY) {
        cancelAnimation();
        // touchSlop is read here, so before the first animation only an up at the exact down point
        // counts as a click.
        touchSlop = ViewConfiguration.get(ApplicationUtil.getApplication()).getScaledTouchSlop();
        snapAnimator = new SnapAnimator();
        snapAnimator.start(startX, startY);
    }

    /**
     * 对外是否可拖动
     *
     * @param draggable draggable
     */
    public void setDraggable(boolean draggable) {
        // Read on each up to choose between click and snap, and on each move to decide whether
        // onSnapChanged is sent.
        this.draggable = draggable;
    }

    /**
     * 对外是否可拖动
     *
     * @return boolean
     */
    public boolean isDraggable() {
        return draggable;
    }

    /**
     * 设置拖动回调
     *
     * @param moveCallback 拖动回调
     */
    public void setMoveCallback(PositionListener moveCallback) {
        this.moveCallback = moveCallback;
    }

    /**
     * 设置点击回调
     *
     * @param dismissListener 设置点击事件
     */
    public void setClickCallback(DismissListener dismissListener) {
        this.clickCallback = dismissListener;
    }

    /**
     * 去除监听
     */
    public void clearCallback() {
        callback = null;
    }

    /**
     * 通话前小视窗动画
     *
     */
    public class SnapAnimator implements Runnable {
        private Handler handler;
        private int remainX;
        private int remainY;
        private long startTime;

        private void stop() {
            Logger.debug(TAG, "stop normal tool animator");
            handler.removeCallbacks(this);
            animating = false;
        }

        SnapAnimator() {
            handler = new Handler(Looper.getMainLooper());
        }

        @Override
        public void run() {
            // Each frame moves the remaining distance times elapsed time over DURATION, truncated
            // toward zero. Example: remainY -60 at 200 ms moves -30 and leaves -30. The frame at
            // ratio 1 moves the rest, so the moves add up to the start distance.
            float ratio = Math.min(1.0f, (System.currentTimeMillis() - startTime) / (float) DURATION);
            int tempX = (int) (remainX * ratio);
            int tempY = (int) (remainY * ratio);
            if (callback != null) {
                callback.onMove(tempX, tempY);
            }
            if (moveCallback != null) {
                // The position listener receives every animation step through onDragEnd, the same
                // method that handles drag moves after the first.
                moveCallback.onDragEnd(tempX, tempY);
            }
            remainX -= tempX;
            remainY -= tempY;
            if (ratio < 1) {
                handler.post(this);
            } else {
                animating = false;
                // The end sequence calls notifyDragStart again, which calls startCollapseTimer and
                // onRelease, then stops the runnable before reporting onDragFinish and onStart.
                notifyDragStart();
                stop();
                if (callback != null) {
                    callback.onDragFinish();
                }
                if (moveCallback != null) {
                    moveCallback.onStart();
                }
            }
        }

        void start(int x, int y) {
            remainX = x;
            remainY = y;
            startTime = System.currentTimeMillis();
            handler.post(this);
        }
    }
}
