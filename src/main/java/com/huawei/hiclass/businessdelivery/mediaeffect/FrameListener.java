package com.huawei.hiclass.businessdelivery.mediaeffect;

/**
 * 帧监听
 *
 */
public interface FrameListener {
    /**
     * 接受每帧回调
     *
     * @param data 帧数据
     * @param width 画面宽度
     * @param height 画面高度
     */
    void onFrame(byte[] data, int width, int height);
}
