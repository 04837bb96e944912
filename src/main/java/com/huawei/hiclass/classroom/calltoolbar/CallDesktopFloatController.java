/*
 * Shows, hides, drags and removes a floating call window added straight to the window manager.
 * loadMargin must run before show, because show copies the margin into floatState and into the
 * first layout params. show adds the view hidden and anchored near the top-right corner.
 * showDelayed later reveals it only if the app is in the background. The drag listener is handed
 * this controller. restorePosition switches the anchor to absolute top-left coordinates, and
 * moveBy then shifts the shared layoutParams and clamps them through floatState.
 */
package com.huawei.hiclass.classroom.calltoolbar;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.huawei.hiclass.classroom.callui.listener.DesktopFloatClickListener;
import com.huawei.hiclass.classroom.callui.listener.DesktopFloatMoveListener;
import com.huawei.hiclass.classroom.callui.model.FloatMovingRule;
import com.huawei.hiclass.classroom.common.utils.AppCommonUtils;
import com.huawei.hiclass.classroom.common.utils.ViewUiHelperUtils;
import com.huawei.hiclass.classroom.model.ScreenLocation;
import com.huawei.hiclass.classroom.toolbar.view.CallDesktopFloatView;
import com.huawei.hiclass.common.ui.utils.UiThreadUtils;
import com.huawei.hiclass.common.ui.utils.WindowManagerUtils;
import com.huawei.hiclass.common.utils.ApplicationUtil;
import com.huawei.hiclass.common.utils.Logger;
import com.huawei.hiclass.common.utils.ProcessUtils;

/**
 * callDesktopFloatController
 */
public class CallDesktopFloatController {
    private static final String TAG = "CallDesktopFloatController";

    private int margin;

    private CallDesktopFloatView floatView = null;

    private WindowManager.LayoutParams layoutParams = null;

    private FloatMovingRule floatState = new FloatMovingRule();

    CallDesktopFloatController() {
    }

    /**
     * Uses the visible frame's right and bottom edges as the screen size, then the view's measured
     * size, so that floatState can clamp positions; the size step is skipped while no view exists.
     */
    private void updateBounds() {
        Rect visibleDisplayFrame = ViewUiHelperUtils.getVisibleDisplayFrame(floatView);
        floatState.setScreenWidth(visibleDisplayFrame.right);
        floatState.setScreenHeight(visibleDisplayFrame.bottom);
        if (floatView != null) {
            floatState.updateBounds(floatView.getMeasuredWidth(), floatView.getMeasuredHeight());
        }
    }

    /**
     * Gives the view's screen position relative to the visible frame's top-left corner: a view at
     * (900, 120) in a frame starting at (0, 80) yields (900, 40).
     */
    private int[] computeOffset() {
        ScreenLocation locations = ViewUiHelperUtils.getScreenLocation(floatView);
        Rect rect = ViewUiHelperUtils.getVisibleDisplayFrame(floatView);
        Logger.debug(TAG, "locations xPosition is {0},locations yPosition is {1}", locations.getX(),
                locations.getY());
        Logger.debug(
                TAG,
                "rect.top is {0},rect.bottom is {1},rect left is {2}, rect right is {3}",
                rect.top,
                rect.bottom,
                rect.left,
                rect.right);
        return new int[] {locations.getX() - rect.left, locations.getY() - rect.top};
    }

    /**
     * The margin stays zero unless loadMargin ran first.
     */
    private void applyMargin() {
        floatState.setMargin(margin);
    }

    /**
     * show calldeskfloat view
     */
    void show() {
        applyMargin();
        floatView = new CallDesktopFloatView(ApplicationUtil.getApplication());
        floatView.setDismissListener(new DesktopFloatClickListener());
        floatView.setDragListener(new DesktopFloatMoveListener(this));
        layoutParams = WindowManagerUtils.createLayoutParams();
        // With END gravity, x counts from the right edge, so x = margin sets the view margin
        // pixels in from the top-right corner.
        layoutParams.gravity = Gravity.TOP | Gravity.END;
        layoutParams.x = margin;
        layoutParams.y = margin;
        // The view is added hidden; showDelayed is what makes it visible.
        ViewUiHelperUtils.setVisibilityOnUi(floatView, View.GONE);
        WindowManagerUtils.addView(floatView, layoutParams);
    }

    /**
     * hide calldesktopfloat view
     */
    void hide() {
        ViewUiHelperUtils.setVisibilityOnUi(floatView, View.GONE);
    }

    /**
     * load margin
     */
    void loadMargin() {
        margin =
                AppCommonUtils.getDimenPixelOffset(
                        com.huawei.hiclass.classroom.R.dimen
                                .hiclass_call_small_window_padding);
    }

    /**
     * remove calldesktopfloat view
     */
    void remove() {
        WindowManagerUtils.removeView(floatView);
        floatView = null;
    }

    /**
     * show calldesktopfloat view with delay, only while the app is in background
     */
    void showDelayed() {
        // The background check runs after the one-second delay, so if the app came back to the
        // foreground in that time the view stays hidden.
        UiThreadUtils.runOnUiThreadDelay(
                () -> {
                    if (ProcessUtils.isAppInBackground(ApplicationUtil.getApplication())) {
                        ViewUiHelperUtils.setVisibilityOnUi(floatView, View.VISIBLE);
                    }
                },
                1000L);
    }

    /**
     * restore positon of call desktop
     */
    public void restorePosition() {
        // Refreshes the bounds first so later clamping uses current sizes.
        updateBounds();
        int[] offset = computeOffset();
        layoutParams = WindowManagerUtils.createLayoutParams();
        layoutParams.x = offset[0];
        layoutParams.y = offset[1];
        // The switch from END to START gravity uses absolute offsets, so a positive x delta in
        // moveBy moves the view right; under END gravity it would move left.
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        WindowManagerUtils.updateView(floatView, layoutParams);
        Logger.debug(
                TAG,
                "xPosition is {0}, yPosition is {1}",
                layoutParams.x,
                layoutParams.y);
    }

    /**
     * move rect
     *
     * @param eventX event x
     * @param eventY event y
     */
    public void moveBy(int eventX, int eventY) {
        Logger.debug(TAG, "moving eventX is {0}, eventY is {1}", eventX, eventY);
        // layoutParams is null before show, so drags are ignored until then.
        if (layoutParams != null) {
            layoutParams.x += eventX;
            layoutParams.y += eventY;
            WindowManager.LayoutParams limited = floatState.limitToBounds(layoutParams);
            // If limitToBounds returns null, the unclamped position is kept.
            if (limited != null) {
                layoutParams.x = limited.x;
                layoutParams.y = limited.y;
            }
            WindowManagerUtils.updateView(floatView, layoutParams);
        }
    }

    void setText(String data) {
        // Before show or after remove there is no view, so the text is dropped.
        if (floatView != null) {
            floatView.setText(data);
        }
    }
}
