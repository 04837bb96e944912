// Stand-in for the UI kit's recycler view (com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView): the nearest Android widget.
package com.huawei.uikit.hwrecyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import androidx.recyclerview.widget.RecyclerView;

public class HwRecyclerView extends RecyclerView {
    public HwRecyclerView(Context context) {
        super(context);
    }

    public HwRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void enableOverScroll(boolean enable) {
    }

    public void enablePhysicalFling(boolean enable) {
    }

    public void scrollToTop() {
        scrollToPosition(0);
    }
}
