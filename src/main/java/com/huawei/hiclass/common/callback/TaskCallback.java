package com.huawei.hiclass.common.callback;

/**
 * Callback invoked when a task completes; no result is passed.
 */
public interface TaskCallback {
    /**
     * Called when the task completed.
     */
    void onComplete();
}
