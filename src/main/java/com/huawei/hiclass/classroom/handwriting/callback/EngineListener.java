package com.huawei.hiclass.classroom.handwriting.callback;

/**
 * The interface Engine listener.
 *
 */
public interface EngineListener {

    /**
     * 初始化引擎
     */
    void onEngineInit();

    /**
     * On Data Received.
     *
     * @param md5 the received hand writing data.
     */
    void onDataReceived(byte[] md5);

    /**
     * 白板加载完成
     */
    void onLoaded();
}
