/*
 * Gives a LinearLayout a focus effect: on gaining or losing focus it scales to 1.05 or back to
 * 1.0, either through the focus or unfocus animator or by setting the scale directly, and switches
 * between two elevations. View-focus and window-focus callbacks both pass through
 * isFocusTransition, which compares the stored hasFocusState and hasWindowFocusState with the
 * incoming pair, so each callback must run the check before storing its new flag. Setting a
 * background tint list wraps the background in HwDrawableWrapper and installs a gradient listener,
 * after which elevation changes wait for the animator's duration. onDraw resets the outline path
 * only while the view and the window are both focused.
 */
package com.huawei.hiclass.classroom.ui.view;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.hiclass.common.utils.Logger;
import com.huawei.uikit.hwcommon.anim.HwFocusAnimatorUtil;
import com.huawei.uikit.hwcommon.anim.HwFocusColorGradientAnimListener;
import com.huawei.uikit.hwcommon.anim.HwGradientAnimatorMgr;
import com.huawei.uikit.hwcommon.drawable.HwDrawableWrapper;

/**
 * LinearLayout supporting outline rendering and animation
 */
public class HwFocusGradientLinearLayout extends LinearLayout {
    private static final String TAG = "HwFocusGradientLinearLayout";
    private static final float SCALE = 1.05F;
    private static final float RESET_SCALE = 1.0F;
    private HwGradientAnimatorMgr gradientAnimatorMgr;
    /**
     * Once this is non-null, animateElevation switches from an immediate change to a delayed one.
     */
    private HwFocusColorGradientAnimListener gradientAnimListener;
    private ValueAnimator focusAnimator;
    private ValueAnimator unfocusAnimator;
    private AnimatorSet pressAnimator;
    /**
     * The pending delayed elevation change; it is removed before each new one and on detach, so at
     * most one is queued.
     */
    private Runnable elevationRunnable;
    private int normalElevation;
    private int focusElevation;
    private boolean hasFocusState;
    private boolean hasWindowFocusState;
    private boolean animationEnabled;
    private boolean elevationEnabled;
    private boolean keyPressEnabled;
    /**
     * When false, window focus is ignored in deciding whether to apply the focus state; the log
     * checks always require both flags.
     */
    private boolean requireWindowFocus;
    private boolean outlineDrawEnabled;
    private boolean tintEnabled;
    private Rect outlineRect;
    private Path outlinePath;
    private int focusedOutlineColor;

    protected HwFocusGradientLinearLayout(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        if (parent != null) {
            // Turning off child clipping on the parent lets this view draw past its own bounds
            // when it is scaled to 1.05.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).setClipChildren(false);
            }
            hasFocusState = hasFocus();
            hasWindowFocusState = hasWindowFocus();
            // The initial state counts as focused only when both the view and the window have
            // focus, whatever requireWindowFocus says.
            boolean currentState = hasFocusState && hasWindowFocusState;
            applyFocusState(currentState);
            logOutlineColor(currentState);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(elevationRunnable);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // The outline path is reset only when the view and window are both focused, the outline
        // colour is not transparent and outline drawing is on.
        if (hasFocus() && focusedOutlineColor != Color.TRANSPARENT && hasWindowFocus() && outlineDrawEnabled) {
            HwFocusAnimatorUtil.resetOutlinePath(getContext(), getOutlineProvider(), this, outlineRect, outlinePath);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // hasFocusState still holds the previous value here, which isFocusTransition needs in
        // order to see a change.
        if (isFocusTransition(focused, hasWindowFocusState, requireWindowFocus)) {
            applyFocusState(focused);
        }
        if (isFocusTransition(focused, hasWindowFocusState, true)) {
            logOutlineColor(focused);
        }
        // This is stored only after both checks, because each check reads the old value.
        hasFocusState = focused;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyPressEnabled && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
            // The focus and unfocus animators are stopped so that the press animation alone drives
            // the scale.
            cancelAnimators();
            pressAnimator.start();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        super.onWindowFocusChanged(focused);
        if (isFocusTransition(hasFocusState, focused, requireWindowFocus)) {
            applyFocusState(focused);
        }
        if (isFocusTransition(hasFocusState, focused, true)) {
            logOutlineColor(focused);
        }
        // As in onFocusChanged, the flag is stored after the comparisons that need its old value.
        hasWindowFocusState = focused;
    }

    @Override
    public void setBackgroundTintList(ColorStateList backgroundTintList) {
        super.setBackgroundTintList(backgroundTintList);
        applyTint(backgroundTintList);
    }

    private boolean isFocusTransition(boolean newHasFocus, boolean newHasWindowFocus, boolean requireAll) {
        // Example: with requireAll true, focus true and window focus false, the old state is
        // false; when the window gains focus the new state becomes true, which counts as a
        // transition. With requireAll false, the window flag has no effect.
        boolean oldState = hasFocusState && (hasWindowFocusState || !requireAll);
        boolean newState = newHasFocus && (newHasWindowFocus || !requireAll);
        // True only when the combined state flips in either direction.
        return (oldState && !newState) || (!oldState && newState);
    }

    private void applyFocusState(boolean state) {
        ValueAnimator animator = state ? focusAnimator : unfocusAnimator;
        // The elevation change is delayed by the animator's duration, so it lands after the scale
        // animation; it is 0 when there is no animator.
        animateElevation(state, animator == null ? 0L : animator.getDuration());
        if (animationEnabled && animator != null) {
            cancelAnimators();
            animator.start();
        } else {
            // Without an animation the scale jumps straight to its final value.
            setScaleX(state ? SCALE : RESET_SCALE);
            setScaleY(state ? SCALE : RESET_SCALE);
        }
    }

    private void animateElevation(boolean hasFocus, long delay) {
        if (!elevationEnabled) {
            return;
        }
        // Dropping the pending change means a quick focus then unfocus leaves only the latest
        // elevation queued.
        removeCallbacks(elevationRunnable);
        float elevation = hasFocus ? focusElevation : normalElevation;
        if (gradientAnimListener == null) {
            super.setElevation(elevation);
        } else {
            // With a gradient listener, the elevation drops to 0 at once and the target value is
            // applied after the delay.
            super.setElevation(0f);
            elevationRunnable = () -> super.setElevation(elevation);
            postDelayed(elevationRunnable, delay);
        }
    }

    private void cancelAnimators() {
        if (focusAnimator != null && focusAnimator.isRunning()) {
            focusAnimator.cancel();
        }
        if (unfocusAnimator != null && unfocusAnimator.isRunning()) {
            unfocusAnimator.cancel();
        }
        if (pressAnimator != null && pressAnimator.isRunning()) {
            pressAnimator.cancel();
        }
    }

    private void logOutlineColor(boolean hasFocus) {
        if (hasFocus) {
            if (focusedOutlineColor != Color.TRANSPARENT) {
                Logger.debug(TAG, "mFocusedOutlineColor != Color.TRANSPARENT");
            }
        } else {
            Logger.debug(TAG, "mFocusedOutlineColor == Color.TRANSPARENT");
        }
    }

    private void ensureGradientListener() {
        if (gradientAnimListener == null) {
            gradientAnimListener = new HwFocusColorGradientAnimListener(this, null);
            gradientAnimatorMgr.setOnAnimatorListener(gradientAnimListener);
        }
    }

    private void applyTint(ColorStateList tintList) {
        if (!tintEnabled) {
            return;
        }
        Drawable drawable = getBackground();
        // Nothing is wrapped unless there is both a background and a tint list.
        if (drawable == null || tintList == null) {
            return;
        }
        HwDrawableWrapper drawableWrapper = new HwDrawableWrapper(drawable, tintList);
        drawableWrapper.setOnStateChangedListener(gradientAnimatorMgr);
        setBackground(drawableWrapper);
        // From here on, animateElevation takes the delayed path.
        ensureGradientListener();
    }
}
