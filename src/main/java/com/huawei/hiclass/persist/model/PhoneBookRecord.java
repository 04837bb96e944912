/*
 * Flat record of a phone-book contact. It declares its own phoneNumber instead of extending
 * ContactBaseInfo, adds a deviceName, and has no operate time. Each field has a plain getter and
 * setter with no checks.
 */
package com.huawei.hiclass.persist.model;

/**
 * 通讯录记录
 *
 */
public class PhoneBookRecord {
    private long contactId;

    private String phoneNumber;

    private String nickName;

    private int role;

    private String remark;

    private int status;

    private long deleteTime;

    /**
     * 联系人绑定的设备数量
     */
    private int callDeviceNumber;

    /**
     * Not one of the columns of tbl_family_phone_book; it travels only with this record.
     */
    private String deviceName;

    /**
     * Declared as an int, whereas ContactBaseInfo keeps addTime as a long. A long timestamp copied
     * in must be cast down, and only values within the 32-bit range carry over unchanged.
     */
    private int addTime;

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    /**
     * The parameter is spelled phonenumber; its value is stored unchanged in phoneNumber.
     */
    public void setPhoneNumber(String phonenumber) {
        this.phoneNumber = phonenumber;
    }

    public long getContactId() {
        return contactId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public long getDeleteTime() {
        return deleteTime;
    }

    public int getAddTime() {
        return addTime;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getNickName() {
        return nickName;
    }

    public int getRole() {
        return role;
    }

    public String getRemark() {
        return remark;
    }

    public int getStatus() {
        return status;
    }

    public void setDeleteTime(long deleteTime) {
        this.deleteTime = deleteTime;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCallDeviceNumber() {
        return callDeviceNumber;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setCallDeviceNumber(int callDeviceNumber) {
        this.callDeviceNumber = callDeviceNumber;
    }

    public void setAddTime(int addTime) {
        this.addTime = addTime;
    }
}
