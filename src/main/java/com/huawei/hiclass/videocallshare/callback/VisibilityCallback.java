package com.huawei.hiclass.videocallshare.callback;

/**
 * visible listener
 */
public interface VisibilityCallback {
    /**
     * show
     */
    void onShow();

    /**
     * hide
     */
    void onHide();
}
