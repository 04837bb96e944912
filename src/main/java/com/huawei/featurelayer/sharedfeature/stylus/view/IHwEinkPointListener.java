/*
 * Callback for e-ink step changes, selection completion or cancel, and raw points.
 */
package com.huawei.featurelayer.sharedfeature.stylus.view;

import android.view.MotionEvent;

public interface IHwEinkPointListener {
    void onStepChanged(int step);

    void onSelectComplete();

    void onSelectCancel();

    void onAddPoint(MotionEvent event);
}
