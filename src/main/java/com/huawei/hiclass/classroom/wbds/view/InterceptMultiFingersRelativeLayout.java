package com.huawei.hiclass.classroom.wbds.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Intercept multiple fingers
 */
public class InterceptMultiFingersRelativeLayout extends RelativeLayout {
    /**
     * constructor of InterceptMultiFingersRelativeLayout
     *
     * @param context context
     */
    public InterceptMultiFingersRelativeLayout(Context context) {
        super(context);
    }

    /**
     * constructor of InterceptMultiFingersRelativeLayout
     *
     * @param context context
     * @param attrs attrs
     */
    public InterceptMultiFingersRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * constructor of InterceptMultiFingersRelativeLayout
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public InterceptMultiFingersRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * constructor
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     * @param defStyleRes defStyleRes
     */
    public InterceptMultiFingersRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Once a second pointer appears, the gesture is taken from the children: they receive
     * ACTION_CANCEL, and the rest of the gesture goes to this layout's onTouchEvent.
     * Single-pointer events follow the RelativeLayout default.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getPointerCount() > 1) {
            return true;
        }

        return super.onInterceptTouchEvent(motionEvent);
    }

}
