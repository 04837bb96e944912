// Stand-in for the UI kit's pull-to-refresh layout: a plain container with no pull gesture.
package com.huawei.uikit.hwswiperefreshlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HwSwipeRefreshLayout extends FrameLayout {
    private Callback callback;

    private CharSequence refreshPushText;

    public HwSwipeRefreshLayout(Context context) {
        super(context);
    }

    public HwSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setRefreshPushText(CharSequence text) {
        refreshPushText = text;
    }

    /**
     * Does nothing in this stub; the UI kit's layout ends its refresh animation here.
     */
    public void notifyRefreshStatusEnd() {
    }

    public interface Callback {
        boolean isEnabled();

        boolean needToWait();

        void onRefreshStart();

        void onScrollUp();
    }
}
