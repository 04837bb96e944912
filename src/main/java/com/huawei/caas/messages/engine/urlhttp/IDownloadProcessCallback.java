/*
 * Receives a download's final status code and its progress, given as downloaded bytes, total bytes
 * and a rate.
 */
package com.huawei.caas.messages.engine.urlhttp;

public interface IDownloadProcessCallback {
    void onProcessSuccess(int statusCode);

    void onProcessFailure(int statusCode);

    void onProcessProgress(long downloadedLength, long totalLength, int rate);
}
