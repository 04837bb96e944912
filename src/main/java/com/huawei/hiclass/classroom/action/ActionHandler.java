package com.huawei.hiclass.classroom.action;

/**
 * create abstract action handler
 */
public interface ActionHandler {
    /**
     * request permission from manager
     * it supports to get action running permission in current action device.
     * At the same time, only one atomic action is allowed to be executed.
     *
     * @param granted get the permission
     * @param rejected not to get the permission
     */
    void requestPermission(PermissionGrantedCallback granted, ActionPermissionRejectedCallback rejected);

    /**
     * finish action
     *
     * @param isActionCreator is action creator
     */
    void finishActionRole(boolean isActionCreator);

    /**
     * default method to finish action
     */
    default void finishAction() {
        // Ends both roles on this device, creator first, then receiver. In ActionManager each role
        // must finish before the running slot is freed.
        this.finishActionRole(true);
        this.finishActionRole(false);
    }
}
