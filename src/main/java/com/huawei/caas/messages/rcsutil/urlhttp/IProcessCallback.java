package com.huawei.caas.messages.rcsutil.urlhttp;

/**
 * process callback
 *
 */
public interface IProcessCallback {
    /**
     * callback for success
     */
    void onProcessSuccess();

    /**
     * callback for failure
     */
    void onProcessFailure();

    /**
     * callback for progress
     *
     * @param to total length
     * @param from now length
     */
    void onProcessProgress(int to, int from);
}
