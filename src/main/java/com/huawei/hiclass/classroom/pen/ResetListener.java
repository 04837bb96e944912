package com.huawei.hiclass.classroom.pen;

/**
 * 弹框重置回调
 *
 */
public interface ResetListener {
    /**
     * 重置回调
     */
    void onReset();
}
