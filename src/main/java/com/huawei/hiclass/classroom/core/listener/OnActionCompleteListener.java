package com.huawei.hiclass.classroom.core.listener;

/**
 * The interface on action complete listener.
 *
 */
public interface OnActionCompleteListener {
    /**
     * On action complete.
     */
    void onActionComplete();
}
