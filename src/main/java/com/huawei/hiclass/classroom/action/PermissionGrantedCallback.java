package com.huawei.hiclass.classroom.action;

/**
 * permission granted callback
 */
public interface PermissionGrantedCallback {
    /**
     * do on permission granted
     */
    void onPermissionGranted();
}
