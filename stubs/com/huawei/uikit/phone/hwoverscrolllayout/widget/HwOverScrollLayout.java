// Stand-in for the UI kit's phone over-scroll layout (com.huawei.uikit.phone.hwoverscrolllayout.widget.HwOverScrollLayout): the nearest Android widget.
package com.huawei.uikit.phone.hwoverscrolllayout.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwOverScrollLayout extends com.huawei.uikit.hwoverscrolllayout.widget.HwOverScrollLayout {
    public HwOverScrollLayout(Context context) {
        super(context);
    }

    public HwOverScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwOverScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
