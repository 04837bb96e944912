package com.huawei.hiclass.videocallshare.callback;

/**
 * void call back
 */
public interface VoidCallback {
    /**
     * on complete
     */
    void onCompleted();
}
