package com.huawei.caas.calladapter;

/**
 * Result of an incoming call filter: whether the call was intercepted.
 */
public interface CallFilterResultCallback {
    void onCallFilteringComplete(HwCallSession callSession, boolean isIntercepted);
}
