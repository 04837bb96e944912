// Stand-in for the UI kit's HwKeyEventDetector: the next-tab key listener types.
package com.huawei.uikit.hwunifiedinteract.widget;

import android.view.KeyEvent;

public class HwKeyEventDetector {
    public interface OnNextTabEventListener {
        boolean onNextTab(int direction, KeyEvent keyEvent);
    }

    public interface OnGlobalNextTabEventListener {
        boolean onGlobalNextTab(int direction, KeyEvent keyEvent);
    }
}
