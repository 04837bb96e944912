/*
 * View pager whose swiping can be switched off: while setScrollEnabled(false) is in force, both
 * the intercept and the touch handlers return false without calling the pager's own logic, so
 * dragging no longer changes pages but children still receive their touches.
 */
package com.huawei.hiclass.classroom.wbds.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.uikit.hwviewpager.widget.HwViewPager;

public class ScrollControlViewPager extends HwViewPager {
    private boolean scrollEnabled = true;

    public ScrollControlViewPager(@NonNull final Context context) {
        super(context);
    }

    public ScrollControlViewPager(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollControlViewPager(@NonNull final Context context, @Nullable final AttributeSet attrs,
                                  final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollEnabled(final boolean isScrollEnabled) {
        scrollEnabled = isScrollEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Not intercepting lets child views keep the whole gesture instead of the pager taking it
        // over for a swipe.
        if (scrollEnabled) {
            return super.onInterceptTouchEvent(event);
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scrollEnabled) {
            return super.onTouchEvent(event);
        }

        return false;
    }
}
