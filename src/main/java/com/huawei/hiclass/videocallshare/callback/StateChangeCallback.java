package com.huawei.hiclass.videocallshare.callback;

import com.huawei.hiclass.videocallshare.toolbar.constant.CallToolbarStateChangeType;
import com.huawei.hiclass.videocallshare.toolbar.entity.LayoutPair;

/**
 * state change listener
 */
public interface StateChangeCallback {
    /**
     * state changed
     *
     * @param type layout config change type
     * @param layoutPair layout position change
     */
    void onStateChanged(CallToolbarStateChangeType type, LayoutPair layoutPair);
}
