/*
 * Generic contract with one method, filterDownloadStatus, whose result type T is chosen by the
 * implementer.
 */
package com.huawei.caas.messages.aidl.user.model;

public interface DownloadStatusFilter<T> {
    T filterDownloadStatus();
}
