package com.huawei.hiclass.common.callback;

/**
 * Callback with separate hooks for an operation's success and failure.
 */
public interface ResultCallback {
    /**
     * Called when the operation succeeds.
     */
    void onSuccess();

    /**
     * Called when the operation fails.
     */
    void onFailure();
}
