// Stand-in for the UI kit's over-scroll layout: a FrameLayout that reports pulls past the top of its body child.
package com.huawei.uikit.hwoverscrolllayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class HwOverScrollLayout extends FrameLayout {
    private View bodyChild;

    private HwOnOverScrollListener overScrollListener;

    private HwLinkageViewInfoCallBack linkageViewInfoCallBack;

    private boolean disallowIntercept;

    private float downY;

    public HwOverScrollLayout(Context context) {
        super(context);
    }

    public HwOverScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwOverScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBodyChild(View child) {
        bodyChild = child;
    }

    public void setHeadChildScrollWithBodyChildEnable(boolean enable) {
    }

    public void isHeadChildHideAdaptationEnable(boolean enable) {
    }

    public void setLinkageViewInfoCallBack(HwLinkageViewInfoCallBack callBack) {
        linkageViewInfoCallBack = callBack;
    }

    public void setOnHwOverScrollListener(HwOnOverScrollListener listener) {
        overScrollListener = listener;
    }

    public void setLinkageWithSwipeRefreshLayoutEnable(boolean enable) {
    }

    public void setDisallowInterceptTouchEvent(boolean disallow) {
        disallowIntercept = disallow;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && overScrollListener != null
                && bodyChild != null && !bodyChild.canScrollVertically(-1) && event.getY() > downY) {
            overScrollListener.onTopOverScroll((int) (event.getY() - downY));
        }
        return super.dispatchTouchEvent(event);
    }
}
