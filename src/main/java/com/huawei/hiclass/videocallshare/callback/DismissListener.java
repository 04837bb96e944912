package com.huawei.hiclass.videocallshare.callback;

/**
 * dismiss listener
 */
public interface DismissListener {
    /**
     * dismissed
     */
    void onCancelled();
}
