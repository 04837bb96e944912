/*
 * Serializable holder of a contact's phone number, the time of its last operation and the time it
 * was added. EnContactInfo and PhoneBook extend it and add their own fields.
 */
package com.huawei.hiclass.persist.model;

import java.io.Serializable;

/**
 * 联系人基础信息
 *
 */
public class ContactBaseInfo implements Serializable {
    /**
     * Fixed so that serialized forms stay readable while the class shape is unchanged.
     */
    private static final long serialVersionUID = 4455951827631884264L;

    private String mPhoneNumber;

    /**
     * 操作时间。
     */
    private long mOperateTime;

    /**
     * 添加时间，添加的时间戳。
     */
    private long mAddTime;

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    public long getOperateTime() {
        return mOperateTime;
    }

    public void setOperateTime(long operateTime) {
        this.mOperateTime = operateTime;
    }

    public long getAddTime() {
        return mAddTime;
    }

    public void setAddTime(long addTime) {
        mAddTime = addTime;
    }
}
