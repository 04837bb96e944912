package com.huawei.hiclass.classroom.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.huawei.uikit.phone.hwoverscrolllayout.widget.HwOverScrollLayout;

/**
 * Over-scroll layout that dispatches each touch event twice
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
        // the event goes to the parent implementation twice, the second result is returned
        super.dispatchTouchEvent(ev);
        // The first pass's result is discarded. Whatever state that pass leaves in the parent and
        // children is already in effect when the same event object arrives again.
        return super.dispatchTouchEvent(ev);
    }
}
