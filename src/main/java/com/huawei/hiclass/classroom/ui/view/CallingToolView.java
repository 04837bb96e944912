/*
 * Window view for the in-call tool that layers long-press dragging and double-tap handling over
 * normal touch dispatch. A GestureDetector flags long presses and double taps. While a long press
 * is active, dispatchTouchEvent consumes moves as deltas for the CallingToolCallback. On ACTION_UP
 * it leaves drag mode, reports a side and sets miniShowing, after which events skip this handling.
 * Attach, detach and configuration changes are forwarded to the fold-screen mediator and the
 * handwriting updater.
 */
package com.huawei.hiclass.classroom.ui.view;

import android.content.res.Configuration;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.huawei.hiclass.classroom.handwriting.HandwritingViewOrientationUpdater;
import com.huawei.hiclass.classroom.ui.tool.ToolManager;
import com.huawei.hiclass.classroom.ui.tool.floating.CallingToolCallback;
import com.huawei.hiclass.common.observer.FoldScreenStateMediator;
import com.huawei.hiclass.common.ui.utils.NavigationBarUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 通话过程中的window view
 *
 */
public class CallingToolView extends LinearLayout {
    private static final String TAG = "CallingToolView";
    private GestureDetector gestureDetector;

    private CallingToolCallback callback;

    private int lastX;
    private int lastY;

    private boolean draggable;

    private boolean miniShowing;

    /**
     * Set by onDoubleTap and cleared by dispatchTouchEvent after every detector call, so it never
     * carries over to a later event.
     */
    private AtomicBoolean doubleClicked = new AtomicBoolean(false);

    private AtomicBoolean longPressed = new AtomicBoolean(false);

    protected CallingToolView() {
        super(ApplicationUtil.getApplication());
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                doubleClicked.set(true);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Records the press point as the start for the move deltas computed in
                // dispatchTouchEvent.
                lastX = (int) e.getRawX();
                lastY = (int) e.getRawY();
                longPressed.set(true);
                if (callback != null) {
                    callback.setDragMode(true);
                }
            }
        });
    }

    private boolean isRightHalf() {
        return NavigationBarUtils.getAfterCalculationHeight(ApplicationUtil.getApplication()) / 2 > lastY;
    }

    private void dismissTools() {
        if (callback != null) {
            callback.onRelease();
        }
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    /**
     * 是否可拖动
     *
     * @return boolean
     */
    public boolean isDraggable() {
        return draggable;
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent event) {
        // Runs before any other check, so onRelease reaches the callback for every event,
        // including those passed on unchanged.
        dismissTools();
        if (miniShowing) {
            Logger.error(TAG, "view or event is null or is animator start or mini view showing");
            return super.dispatchTouchEvent(event);
        }
        Logger.debug(TAG, "dispatchTouchEvent event action is {0}," + "mIsLongClick is {1}", event.getAction(),
                longPressed.get());
        // While a long press is active, move events, and up events when a callback is set, are
        // consumed here without reaching the gesture detector or the children. Other actions fall
        // through to the detector.
        if (longPressed.get()) {
            doubleClicked.set(false);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                longPressed.set(false);
                if (callback != null) {
                    callback.setDragMode(false);
                    // The side flag compares lastY, the last raw y of the drag, with half the
                    // height from getAfterCalculationHeight.
                    callback.onDragModeChanged(isRightHalf());
                    miniShowing = true;
                    return true;
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                final int x = (int) event.getRawX();
                final int y = (int) event.getRawY();
                int dx = x - lastX;
                int dy = y - lastY;
                lastX = x;
                lastY = y;
                if (callback != null) {
                    callback.onMove(dx, dy);
                }
                return true;
            } else {
                Logger.debug(TAG, "event action is {0}", event.getAction());
            }
        }

        boolean touchEvent = gestureDetector.onTouchEvent(event);
        Logger.debug(TAG, "touchEvent is {0}, mIsDoubleClick is {1}", touchEvent, doubleClicked.get());
        // onDoubleTap runs on the second tap's ACTION_DOWN, so the action fires there and consumes
        // that event. When draggable, a double tap is reported as onSingleClick.
        if (touchEvent && doubleClicked.get() && !ToolManager.getInstance().isDoubleClickBlocked()) {
            doubleClicked.set(false);
            if (callback != null) {
                if (draggable) {
                    callback.onSingleClick();
                } else {
                    callback.onDoubleClick();
                }
            }
            return true;
        } else {
            // Any event that does not fire a double tap clears the ToolManager block, so a block
            // lasts only until the next event reaching this point.
            ToolManager.getInstance().setDoubleClickBlocked(false);
            doubleClicked.set(false);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        FoldScreenStateMediator.getInstance().init();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        FoldScreenStateMediator.getInstance().onConfigurationChanged(newConfig);
        HandwritingViewOrientationUpdater.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FoldScreenStateMediator.getInstance().clearListeners();
    }
}
