/*
 * Callback through which a contact dialog reports device-count changes, deletion, edit requests
 * and own-device changes.
 */
package com.huawei.hiclass.classroom.contact.callback;

/**
 * 通讯录操作回调接口
 *
 */
public interface ContactOperateCallback {
    void onCallDevicesChanged(int selectedPosition);

    void onDeleteContact();

    void onEditContact();

    void onOwnDeviceChanged();

    void onCallDevicesEmpty();
}
