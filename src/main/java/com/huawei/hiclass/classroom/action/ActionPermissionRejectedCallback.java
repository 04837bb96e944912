package com.huawei.hiclass.classroom.action;

/**
 * action permission rejected callback
 */
public interface ActionPermissionRejectedCallback {
    /**
     * do on rejected
     *
     * @param actionContent action content
     */
    void onRejected(ActionContent actionContent);
}
