package com.huawei.caas.messages.rcsutil.urlhttp;

/**
 * download process callback
 *
 */
public interface IDownloadProcessCallback {
    /**
     * callback for success
     *
     * @param code success status code
     */
    void onProcessSuccess(int code);

    /**
     * callback for failure
     *
     * @param code failure status code
     */
    void onProcessFailure(int code);

    /**
     * callback for progress
     *
     * @param total total length
     * @param now now length
     * @param percent percentage
     */
    void onProcessProgress(int total, int now, int percent);
}
