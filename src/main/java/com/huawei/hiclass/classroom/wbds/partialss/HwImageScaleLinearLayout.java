/*
 * Holds a ValueAnimator supplied from outside and starts it when the layout is detached from its
 * window, unless it is already running; attaching only logs.
 */
package com.huawei.hiclass.classroom.wbds.partialss;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.huawei.hiclass.common.utils.Logger;

/**
 * Frame layout that starts its animator when it is detached from the window
 *
 */
public class HwImageScaleLinearLayout extends FrameLayout {
    /**
     * Set through setAnimator; while it is null, detaching starts nothing.
     */
    protected ValueAnimator animator;

    public HwImageScaleLinearLayout(Context context) {
        super(context);
    }

    public HwImageScaleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwImageScaleLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnimator(ValueAnimator animator) {
        this.animator = animator;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.info("HwImageScaleLinearLayout", "onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.info("HwImageScaleLinearLayout", "onDetachedFromWindow");
        // The isRunning check keeps a repeated detach from restarting an animator that is still in
        // progress.
        if (animator != null && !animator.isRunning()) {
            animator.start();
        }
    }
}
