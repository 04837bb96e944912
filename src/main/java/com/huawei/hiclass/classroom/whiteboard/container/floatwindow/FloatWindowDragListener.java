/*
 * Passes a view's touch events on to a FloatWindowLayoutHelper's drag handling, and drops any call
 * with a null view or event.
 */
package com.huawei.hiclass.classroom.whiteboard.container.floatwindow;

import android.view.MotionEvent;
import android.view.View;

import com.huawei.hiclass.classroom.core.listener.OnTouchEventListener;
import com.huawei.hiclass.common.utils.Logger;

public class FloatWindowDragListener implements OnTouchEventListener {
    private static final String TAG = "WhiteboardContainerFloatWindowDragListener";

    private final FloatWindowLayoutHelper controller;

    public FloatWindowDragListener(FloatWindowLayoutHelper controller) {
        this.controller = controller;
    }

    @Override
    public void onTouch(View view, MotionEvent event) {
        if (view == null || event == null) {
            Logger.warn(TAG, "onDragEvent::param invalid.");
            return;
        }
        // The field is read into a local before the null check because the constructor accepts
        // null; a listener built without a helper ignores touches.
        FloatWindowLayoutHelper controller = this.controller;
        if (controller != null) {
            controller.onDragEvent(view, event);
        }
    }
}
