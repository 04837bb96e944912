package com.huawei.hiclass.classroom.action;

/**
 * action query callback
 */
public interface ActionQueryCallback {
    /**
     * do on action queried
     *
     * @param actionContent action content
     */
    void onActionQueried(ActionContent actionContent);
}
