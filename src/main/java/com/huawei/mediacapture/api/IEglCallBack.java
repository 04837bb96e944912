package com.huawei.mediacapture.api;

/**
 * Local video render events.
 */
public interface IEglCallBack {
    void onLocalVideoDrawStart();
}
