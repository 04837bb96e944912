/*
 * Linear layout that holds at most one child added through addView(View). It can be hidden by
 * alpha while still swallowing touches: hideContainer and showContainer toggle a flag that
 * onInterceptTouchEvent reads. removeView gives whiteboard content a callback before the view is
 * detached.
 */
package com.huawei.hiclass.classroom.whiteboard.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.huawei.hiclass.classroom.whiteboard.content.WhiteboardContent;
import com.huawei.hiclass.common.utils.Logger;

/**
 * whiteboard container view group.
 *
 */
public class WhiteboardContainerViewGroup extends LinearLayout {
    private static final String TAG = "WhiteboardContainerViewGroup";

    /**
     * While true, every touch is intercepted, so the transparent child receives none.
     */
    private boolean hidden = false;

    public WhiteboardContainerViewGroup(Context context) {
        super(context);
    }

    public WhiteboardContainerViewGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WhiteboardContainerViewGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * hide container. but intercept touch event
     */
    public void hideContainer() {
        this.hidden = true;
        // Alpha 0 rather than a visibility change keeps the view laid out and receiving touches,
        // which lets it intercept them while invisible.
        this.setAlpha(0f);
    }

    /**
     * add view to container.
     *
     * @param view add view.
     */
    @Override
    public void addView(View view) {
        if (view == null) {
            Logger.error(TAG, "addView::view is null.");
            return;
        }

        if (view.isAttachedToWindow()) {
            Logger.error(TAG, "addView::view is attached to window.");
            return;
        }

        // super.addView throws IllegalStateException for a view that already has a parent, so such
        // a view is logged and dropped here instead.
        if (view.getParent() != null) {
            Logger.error(TAG, "addView::view already has a parent.");
            return;
        }

        // Enforces the single-child rule: a second view is refused while one remains.
        if (getChildCount() != 0) {
            Logger.error(TAG, "addView::container already has a child.");
            return;
        }

        Logger.info(TAG, "addView::");
        super.addView(view);
    }

    /**
     * show container.
     */
    public void showContainer() {
        this.hidden = false;
        this.setAlpha(1f);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (hidden) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void removeView(View view) {
        Logger.info(TAG, "removeView::");

        // The content is notified before super.removeView, while it is still a child of this
        // group.
        if (view instanceof WhiteboardContent) {
            ((WhiteboardContent) view).beforeRemovedFromParent();
        }

        super.removeView(view);
    }
}
