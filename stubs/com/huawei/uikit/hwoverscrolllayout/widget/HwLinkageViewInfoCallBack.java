// Stand-in for the UI kit's HwLinkageViewInfoCallBack: tells the over-scroll layout about a linked header view.
package com.huawei.uikit.hwoverscrolllayout.widget;

public interface HwLinkageViewInfoCallBack {
    int getLinkageViewHeight();

    int getLinkageViewState();

    boolean hasLinkageView();

    boolean isLinkageViewOverScrolled();
}
