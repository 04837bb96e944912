package com.huawei.hiclass.classroom.core.listener;

/**
 * The interface On dismiss listener.
 *
 */
public interface OnDismissListener {
    /**
     * On dismiss.
     */
    void onDismiss();
}
