/*
 * Receives the outcome of a custom emoticon download: a failure message, or the download status.
 */
package com.huawei.caas.messages.engine.user;

import com.huawei.caas.messages.aidl.user.model.DownloadStatus;

public interface IUserEmoticonListener {
    void onDownloadFailure(String message);

    void onDownloadSuccess(DownloadStatus downloadStatus);
}
