/*
 * Request contract where reallyDo performs the work and returns a code, and work wraps it to
 * report failures to an optional callback.
 */
package com.huawei.caas.messages.common;

import android.os.RemoteException;

import com.huawei.caas.messages.aidl.common.ISdkRequestCallback;
import com.huawei.usp.UspLog;

/**
 * 请求接口
 *
 */
public interface IRequest {
    /**
     * 服务执行
     *
     * @return int
     */
    int reallyDo();

    /**
     * 请求数据准备，请求是否有错
     * 如果错误，callback 通知调用者
     *
     * @param callback callback
     * @return 错误码
     */
    default int work(ISdkRequestCallback callback) {
        // Zero counts as success and sends nothing; any other code is reported with a fixed
        // message and still returned. A RemoteException is logged and swallowed.
        int ret = reallyDo();
        if (ret != 0 && callback != null) {
            try {
                callback.onRequestFailure(ret, "invalid request");
            } catch (RemoteException e) {
                UspLog.e("SdkRequestFactory", "RemoteException");
            }
        }
        return ret;
    }
}
