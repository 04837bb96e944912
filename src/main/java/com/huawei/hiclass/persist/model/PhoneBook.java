/*
 * Carries fields named like the columns of tbl_family_phone_book. The phone number, operate time
 * and add time are inherited; the contact id, nickname, role, remark, status, delete time and
 * device count are declared here. It holds plain values with no logic.
 */
package com.huawei.hiclass.persist.model;

/**
 * 通讯录基类
 *
 */
public class PhoneBook extends ContactBaseInfo {
    /**
     * A primitive long, so a contact with no id set reads 0 rather than null.
     */
    private long mContactId;

    private String mNickName;

    private int mRole;

    private String mRemark;

    private int mStatus;

    private long mDeleteTime;

    /**
     * 联系人绑定的设备数量
     */
    private int mCallDeviceNumber;

    public long getContactId() {
        return mContactId;
    }

    public void setContactId(long contactId) {
        mContactId = contactId;
    }

    public String getNickName() {
        return mNickName;
    }

    public void setNickName(String nickName) {
        mNickName = nickName;
    }

    public int getRole() {
        return mRole;
    }

    public void setRole(int role) {
        this.mRole = role;
    }

    public String getRemark() {
        return mRemark;
    }

    public void setRemark(String remark) {
        this.mRemark = remark;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public long getDeleteTime() {
        return mDeleteTime;
    }

    public void setDeleteTime(long deleteTime) {
        this.mDeleteTime = deleteTime;
    }

    public int getCallDeviceNumber() {
        return mCallDeviceNumber;
    }

    /**
     * This setter has an extra s compared with getCallDeviceNumber, so callers must use this
     * spelling to set the count.
     */
    public void setCallDevicesNumber(int callDeviceNumber) {
        mCallDeviceNumber = callDeviceNumber;
    }
}
