/*
 * Receives an upload's progress as total and uploaded bytes, and then its outcome with a status
 * code and a result bundle.
 */
package com.huawei.caas.messages.engine.urlhttp;

import android.os.Bundle;

public interface UploadProcessCallBack {
    void onProcessFailure(int errorCode, Bundle bundle);

    void onProcessProgress(long total, long uploaded);

    void onProcessSuccess(int statusCode, Bundle bundle);
}
