package com.huawei.hiclass.classroom.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.huawei.uikit.phone.hwoverscrolllayout.widget.HwOverScrollLayout;

/**
 * Over-scroll layout that dispatches each touch event once
 *
 */
public class MyHwOverScrollLayout extends HwOverScrollLayout {
    public MyHwOverScrollLayout(Context context) {
        super(context);
    }

    public MyHwOverScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHwOverScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // the event goes to the parent implementation once and its result is returned
        return super.dispatchTouchEvent(ev);
    }
}
