package com.huawei.caas.messages.engine.urlhttp;

import android.os.Bundle;

public interface UploadProcessCallBack {
    void onProcessFailure(int arg0, Bundle arg1);

    void onProcessProgress(long arg0, long arg1);

    void onProcessSuccess(int arg0, Bundle arg1);
}
