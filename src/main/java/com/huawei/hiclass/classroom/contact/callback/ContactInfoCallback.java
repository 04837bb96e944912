/*
 * Single callback that passes one EnContactInfo to its listener.
 */
package com.huawei.hiclass.classroom.contact.callback;

import com.huawei.hiclass.persist.model.EnContactInfo;

/**
 * 通讯录联系人信息回调接口
 */
public interface ContactInfoCallback {
    void onContactInfo(EnContactInfo contactInfo);
}
