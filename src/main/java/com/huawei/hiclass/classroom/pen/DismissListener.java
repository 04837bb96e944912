package com.huawei.hiclass.classroom.pen;

/**
 * 弹框消失监听
 *
 */
public interface DismissListener {
    /**
     * 消失时的回调
     */
    void onDismiss();
}
