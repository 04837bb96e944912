/*
 * Plain holder of the same three values as ContactBaseInfo: phone number, operate time and add
 * time. Unlike that class, it is not Serializable and has no shown subclasses.
 */
package com.huawei.hiclass.persist.model;

/**
 * 联系人信息
 *
 */

public class ContactSyncBase {
    private String phoneNumber;

    /**
     * 操作时间。
     */
    private long operateTime;

    /**
     * 添加时间，添加的时间戳。
     */
    private long addTime;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public long getOperateTime() {
        return operateTime;
    }

    public void setOperateTime(long operateTime) {
        this.operateTime = operateTime;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }
}
