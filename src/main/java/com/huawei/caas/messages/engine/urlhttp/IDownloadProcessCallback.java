package com.huawei.caas.messages.engine.urlhttp;

public interface IDownloadProcessCallback {
    void onProcessSuccess(int arg0);

    void onProcessFailure(int arg0);

    void onProcessProgress(long arg0, long arg1, int arg2);
}
