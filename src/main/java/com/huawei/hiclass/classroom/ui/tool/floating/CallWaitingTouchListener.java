/*
 * Turns raw touches on a floating window into drag, tap and snap callbacks on a ToolDragCallback.
 * Moves are reported as deltas. An ACTION_UP within the touch slop of the down point is a tap; any
 * other up reports a side and sets animating, which makes onTouch drop events. startAnimation then
 * feeds the remaining distance as deltas on the main looper until animating clears.
 */
package com.huawei.hiclass.classroom.ui.tool.floating;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.huawei.hiclass.common.ui.utils.NavigationBarUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;

/**
 * 通话前触摸监听
 *
 */
public class CallWaitingTouchListener implements View.OnTouchListener {
    private static final int DURATION = 400;
    private static final String TAG = "CallWaitingViewTouchListener";
    private SnapAnimator snapAnimator;
    private int downX;
    private int downY;
    private int lastX;
    private int lastY;
    private ToolDragCallback callback;
    /**
     * Stays 0 until startAnimation first runs, so until then only an up at the exact down point
     * counts as a tap.
     */
    private int touchSlop;
    private boolean animating = false;

    private boolean isRightHalf() {
        return NavigationBarUtils.getScreenWidth(ApplicationUtil.getApplication()) / 2 > lastX;
    }

    private void notifySnap() {
        if (callback != null) {
            callback.onSideChanged(isRightHalf());
            // Until the animator ends or cancelAnimation runs, onTouch drops every event, so the
            // receiver must start or cancel the animation after onSideChanged.
            animating = true;
        }
    }

    /**
     * 取消通话前小视窗扩散动画
     */
    public void cancelAnimation() {
        if (snapAnimator != null) {
            snapAnimator.stop();
        }
        animating = false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view == null || event == null || animating) {
            Logger.error(TAG, "view or event is null or is animator start");
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                downX = lastX;
                downY = lastY;
                break;
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                int dx = x - lastX;
                int dy = y - lastY;
                lastX = x;
                lastY = y;
                if (callback != null) {
                    callback.onDragMove(dx, dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Example with a slop of 8 px: down at (100, 200) and a last move to (105, 196) is
                // a tap, while a last move to (120, 200) snaps. With no callback the else branch
                // runs, and notifySnap then does nothing.
                if (callback != null && Math.abs(lastX - downX) <= touchSlop && Math.abs(lastY - downY) <= touchSlop) {
                    callback.onDragStop();
                } else {
                    // 如果是滑动事件
                    notifySnap();
                }
                break;
            default:
                Logger.debug(TAG, "event action is {0}", event.getAction());
                break;
        }
        // Returning false leaves the event to the view's own onTouchEvent, so move and up events
        // arrive only if the view consumes ACTION_DOWN.
        return false;
    }

    /**
     * 启动小视窗扩散动画
     *
     * @param horizontalDistance 与屏幕靠近方向边距离
     * @param verticalDistance 与屏幕时之间的距离
     */
    public void startAnimation(int horizontalDistance, int verticalDistance) {
        // Stopping the old animator first keeps two runnables from posting deltas at once.
        cancelAnimation();
        touchSlop = ViewConfiguration.get(ApplicationUtil.getApplication()).getScaledTouchSlop();
        snapAnimator = new SnapAnimator();
        snapAnimator.start(horizontalDistance, verticalDistance);
    }

    /**
     * 设置回调
     *
     * @param listener 回调接口
     */
    public void setCallback(ToolDragCallback listener) {
        if (listener == null) {
            Logger.error(TAG, "callWaitingListener is null");
            return;
        }
        callback = listener;
    }

    /**
     * 清空回调
     */
    public void clearCallback() {
        callback = null;
    }

    /**
     * 小视窗扩散动画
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
            // Example: remainX 100 and frames at 100, 200 and 400 ms give ratios 0.25, 0.5 and 1
            // and moves of 25, 37 and 38. The ratio-1 frame covers what is left, so the moves add
            // up to the start distance.
            float ratio = Math.min(1.0f, (System.currentTimeMillis() - startTime) / (float) DURATION);
            int dx = (int) (remainX * ratio);
            int dy = (int) (remainY * ratio);
            if (callback != null) {
                callback.onDragMove(dx, dy);
            }
            remainX -= dx;
            remainY -= dy;
            if (ratio < 1) {
                handler.post(this);
            } else {
                animating = false;
                stop();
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
