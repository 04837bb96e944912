// Stand-in for the UI kit's HwOnOverScrollListener.
package com.huawei.uikit.hwoverscrolllayout.widget;

public interface HwOnOverScrollListener {
    void onTopOverScroll(int distance);

    void onBottomOverScroll(int distance);

    void onLeftOverScroll(int distance);

    void onRightOverScroll(int distance);
}
