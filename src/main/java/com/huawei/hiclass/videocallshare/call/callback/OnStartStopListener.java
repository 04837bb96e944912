package com.huawei.hiclass.videocallshare.call.callback;

/**
 * 启动停止监听
 *
 */
public interface OnStartStopListener {
    /**
     * 启动动作
     */
    void onStart();

    /**
     * 停止动作
     */
    void onStop();
}
