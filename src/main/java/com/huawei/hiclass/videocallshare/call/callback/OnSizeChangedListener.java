package com.huawei.hiclass.videocallshare.call.callback;

/**
 * 大小变化监听器
 *
 */
public interface OnSizeChangedListener {
    /**
     * 当大小变化时会执行此方法
     *
     * @param width 宽度
     * @param height 高度
     */
    void onSizeChanged(int width, int height);
}
