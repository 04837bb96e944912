/*
 * Combines a contact's phone-book values with details of a device linked to that contact. The
 * phone-book values are the inherited number and times plus nickname, remark, role, status, delete
 * time and device count; the device details include its type, account, communication ids, model,
 * note and profile string. Setting the nickname also computes a pinyin form of it, which has no
 * setter of its own. Several setters take a boxed Integer or Long and unbox it into a primitive
 * field.
 */
package com.huawei.hiclass.persist.model;

import android.text.TextUtils;

import com.huawei.hiclass.common.pinyin.PinyinUtil;

import java.io.Serializable;

/**
 * 通讯录视频和联系人信息
 *
 */
public class EnContactInfo extends ContactBaseInfo implements Serializable {
    /**
     * Passed to PinyinUtil.toPinyin as the separator within mPinyinString.
     */
    public static final String SEPARATOR = "/";

    public static final int TYPE_VIDEO = 1;

    private static final long serialVersionUID = 1515801086167107931L;

    /**
     * Change this only through setNickName, which keeps mPinyinString in step with the name.
     */
    private String mNickName;

    private String mRemark;

    private int mRole;

    private int mStatus;

    private int mPosition;

    private long mDeleteTime;

    /**
     * 联系人拥有的设备数量
     */
    private int mCallDeviceNumber;

    /**
     * 拼音化的字符串
     */
    private String mPinyinString;

    /**
     * An empty or null name clears mPinyinString. It is called only from setNickName.
     */
    private void setPinyinString(String name) {
        // 拼音以“/”分割
        if (!TextUtils.isEmpty(name)) {
            // The whole nickname is converted, and the result replaces any earlier value.
            mPinyinString = PinyinUtil.toPinyin(name, SEPARATOR);
        } else {
            mPinyinString = null;
        }
    }

    private int mCallDeviceType;

    private String mAccountId;

    private long mContactId;

    private int mCallCapability;

    private boolean mIsMyOwnDevices;

    private String mOwnDevComId;

    private String mOwnDevModel;

    private String mOwnDevNote;

    private String mCallContactCommId;

    private String mDeviceSequenceName;

    private String mProfileStr;

    public int getCallCapability() {
        return mCallCapability;
    }

    public void setCallCapability(int mCallCapability) {
        this.mCallCapability = mCallCapability;
    }

    /**
     * 判断是否是我自己的设备
     *
     * @return boolean
     */
    public boolean isMyOwnDevices() {
        return mIsMyOwnDevices;
    }

    public void setIsMyOwnDevices(boolean isMyOwnDevices) {
        this.mIsMyOwnDevices = isMyOwnDevices;
    }

    public String getRemark() {
        return mRemark;
    }

    public void setRemark(String remark) {
        this.mRemark = remark;
    }

    public int getRole() {
        return mRole;
    }

    public void setRole(int role) {
        this.mRole = role;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public int getCallDeviceType() {
        return mCallDeviceType;
    }

    /**
     * The Integer is unboxed into an int, so the argument must not be null or a
     * NullPointerException is thrown.
     */
    public void setCallDeviceType(Integer callDeviceType) {
        this.mCallDeviceType = callDeviceType;
    }

    public String getAccountId() {
        return mAccountId;
    }

    public void setAccountId(String accountId) {
        this.mAccountId = accountId;
    }

    public long getContactId() {
        return mContactId;
    }

    /**
     * The Long is unboxed into a long, so a null argument throws NullPointerException.
     */
    public void setContactId(Long contactId) {
        this.mContactId = contactId;
    }

    public long getDeleteTime() {
        return mDeleteTime;
    }

    /**
     * Same unboxing rule as setContactId: the argument must not be null.
     */
    public void setDeleteTime(Long deleteTime) {
        this.mDeleteTime = deleteTime;
    }

    public String getCallContactCommId() {
        return mCallContactCommId;
    }

    public void setCallContactCommId(String callContactCommId) {
        this.mCallContactCommId = callContactCommId;
    }

    public String getDeviceSequenceName() {
        return mDeviceSequenceName;
    }

    public void setDeviceSequenceName(String deviceSequenceName) {
        this.mDeviceSequenceName = deviceSequenceName;
    }

    public String getOwnDevComId() {
        return mOwnDevComId;
    }

    public void setOwnDevComId(String ownDevComId) {
        this.mOwnDevComId = ownDevComId;
    }

    public String getProfileStr() {
        return mProfileStr;
    }

    public void setProfileStr(String profileStr) {
        this.mProfileStr = profileStr;
    }

    public String getOwnDevModel() {
        return mOwnDevModel;
    }

    public void setOwnDevModel(String ownDevModel) {
        this.mOwnDevModel = ownDevModel;
    }

    public String getOwnDevNote() {
        return mOwnDevNote;
    }

    public void setOwnDevNote(String ownDevNote) {
        this.mOwnDevNote = ownDevNote;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    /**
     * Null until setNickName has been given a non-empty name; there is no direct setter.
     */
    public String getPinyinString() {
        return mPinyinString;
    }

    public String getNickName() {
        return mNickName;
    }

    public void setNickName(String nickName) {
        this.mNickName = nickName;
        // Runs after the assignment and is given the field, so the pinyin always follows the new
        // name rather than the previous one.
        setPinyinString(mNickName);
    }

    public int getCallDeviceNumber() {
        return mCallDeviceNumber;
    }

    public void setCallDeviceNumber(int callDeviceNumber) {
        mCallDeviceNumber = callDeviceNumber;
    }
}
