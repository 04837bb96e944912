package com.huawei.hiclass.classroom.core.listener;

import android.view.MotionEvent;
import android.view.View;

/**
 * The interface on touch event listener.
 *
 */
public interface OnTouchEventListener {
    /**
     * On touch.
     *
     * @param view the view
     * @param event the event
     */
    void onTouch(View view, MotionEvent event);
}
