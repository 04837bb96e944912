/*
 * Stylus paint view that handles no touch input until writing is enabled: setIsAllowWriting
 * toggles both a tool view and the flag that dispatchTouchEvent checks before passing events on.
 */
package com.huawei.hiclass.classroom.wbds.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.huawei.featurelayer.sharedfeature.stylus.view.HwStylusPaintView;

public class RsHwHandWritingView extends HwStylusPaintView {
    /**
     * Starts false, so a freshly built view ignores touches until setIsAllowWriting(true) is
     * called.
     */
    private boolean allowWriting = false;

    public RsHwHandWritingView(Context context) {
        super(context);
    }

    public RsHwHandWritingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RsHwHandWritingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false leaves the event unhandled, so it goes back to the parent and nothing is
        // drawn.
        if (!allowWriting) {
            return false;
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setIsAllowWriting(boolean isAllowWriting) {
        setToolViewVisible(0, isAllowWriting);
        allowWriting = isAllowWriting;
    }
}
