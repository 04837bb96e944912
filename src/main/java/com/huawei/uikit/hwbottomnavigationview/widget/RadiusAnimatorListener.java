/*
 * Copies each animated value into the drawable's radius on every animation frame.
 */
package com.huawei.uikit.hwbottomnavigationview.widget;

import android.animation.ValueAnimator;
import android.util.Log;

class RadiusAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final HwBottomNavigationView.ComplexDrawable drawable;

    RadiusAnimatorListener(HwBottomNavigationView.ComplexDrawable complexDrawable) {
        drawable = complexDrawable;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        Object temp;
        // A null animator only logs a warning and leaves the radius unchanged.
        if (valueAnimator == null) {
            Log.w("HwBottomNavigationView", "onAnimationUpdate: Param valueAnimator is null");
            return;
        }
        temp = valueAnimator.getAnimatedValue();
        // Values that are not Integer are skipped, so the radius changes only when the animator
        // produces int values.
        if (temp != null && temp instanceof Integer) {
            drawable.setRadius((Integer) temp);
        }
    }
}
