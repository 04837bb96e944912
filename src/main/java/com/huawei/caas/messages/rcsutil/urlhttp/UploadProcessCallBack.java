package com.huawei.caas.messages.rcsutil.urlhttp;

/**
 * Upload file callback
 *
 */
public interface UploadProcessCallBack {
    /**
     * Callback when upload file is successful
     *
     * @param code status code
     */
    void onProcessSuccess(int code);

    /**
     * Callback when upload file failed
     *
     * @param code status code
     */
    void onProcessFailure(int code);

    /**
     * Callback when the process progress
     *
     * @param totalLen total length
     * @param currentLen current length
     */
    void onProcessProgress(int totalLen, int currentLen);
}
