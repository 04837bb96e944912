// Stand-in for the UI kit's HwGradientAnimatorMgr: animates between colours when a wrapped drawable changes state.
package com.huawei.uikit.hwcommon.anim;

import android.animation.ValueAnimator;

import com.huawei.uikit.hwcommon.drawable.HwDrawableWrapper;

public class HwGradientAnimatorMgr implements HwDrawableWrapper.OnStateChangedListener {
    private ValueAnimator.AnimatorUpdateListener animatorListener;

    public void setOnAnimatorListener(ValueAnimator.AnimatorUpdateListener listener) {
        animatorListener = listener;
    }

    @Override
    public void onStateChanged(HwDrawableWrapper drawable, int[] state) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        if (animatorListener != null) {
            animator.addUpdateListener(animatorListener);
        }
        animator.start();
    }
}
