package com.huawei.hiclass.classroom.ui.view;

/**
 * popup callback
 */
public interface PopupCallback {
    /**
     * OnDismiss
     */
    void onDismiss();

    /**
     * onCancel
     */
    void onCancel();
}
