// Stand-in for the UI kit's HwDrawableWrapper: a drawable tinted by a state list that reports state changes.
package com.huawei.uikit.hwcommon.drawable;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

public class HwDrawableWrapper extends DrawableWrapper {
    private OnStateChangedListener listener;

    public HwDrawableWrapper(Drawable drawable, ColorStateList tint) {
        super(drawable);
        setTintList(tint);
    }

    public void setOnStateChangedListener(OnStateChangedListener stateChangedListener) {
        listener = stateChangedListener;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean changed = super.onStateChange(state);
        if (listener != null) {
            listener.onStateChanged(this, state);
        }
        return changed;
    }

    public interface OnStateChangedListener {
        void onStateChanged(HwDrawableWrapper drawable, int[] state);
    }
}
