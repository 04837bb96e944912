// Stand-in for the UI kit's HwFocusColorGradientAnimListener: redraws its view while a colour gradient runs.
package com.huawei.uikit.hwcommon.anim;

import android.animation.ValueAnimator;
import android.view.View;

public class HwFocusColorGradientAnimListener implements ValueAnimator.AnimatorUpdateListener {
    private final View view;

    public HwFocusColorGradientAnimListener(View view, Object options) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.invalidate();
    }
}
