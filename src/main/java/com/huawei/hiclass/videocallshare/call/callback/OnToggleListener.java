package com.huawei.hiclass.videocallshare.call.callback;

/**
 * 开关监听器
 *
 */
public interface OnToggleListener {
    /**
     * 当有开关动作时会执行此方法
     *
     * @param isChecked 是否选中
     */
    void onToggle(boolean isChecked);
}
