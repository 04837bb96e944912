/*
 * Holds the base data for a phone number request: the local account, phone number and device, plus
 * business fields such as a note, a com id, the remote account, and apply config, message and id.
 * All instance fields are protected so the apply and answer subclasses can parcel them directly.
 * This class's own writeToParcel sends a shorter sequence than the subclasses do, with localNote
 * but without comId, applyMsg or applyId, and its Parcel constructor reads back just that
 * sequence. toString returns a brace-less field list that the subclasses wrap with their own
 * label.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

/**
 * 手机号请求
 *
 */
public class SdkPhoneNumberReq implements Parcelable{
    /**
     * Rebuilds a plain request from a parcel; a subclass with a different parcel layout needs its
     * own CREATOR, as the apply and answer classes have.
     */
    public static final Creator<SdkPhoneNumberReq> CREATOR = new Creator<SdkPhoneNumberReq>() {
        @Override
        public SdkPhoneNumberReq createFromParcel(Parcel source) {
            return new SdkPhoneNumberReq(source);
        }

        @Override
        public SdkPhoneNumberReq[] newArray(int size) {
            return new SdkPhoneNumberReq[size];
        }
    };

    /**
     * 基础信息
     */
    protected String accountId;
    protected String phoneNumber;
    protected String deviceId;
    /**
     * A primitive int, so an unset device type is 0, and it is written without the presence byte a
     * nullable Integer would need.
     */
    protected int deviceType;

    /**
     *  业务信息
     */
    protected String localNote;
    protected String comId;
    protected String remoteAccountId;
    protected String applyConfigInfo;


    public SdkPhoneNumberReq() {
    }

    /**
     * Get accountId
     *
     * @return accountId
     */
    public String getAccountId() {
        return accountId;
    }

    /**
     * Get applyConfigInfo
     *
     * @return applyConfigInfo
     */
    public String getApplyConfigInfo() {
        return applyConfigInfo;
    }

    /**
     * Get applyId
     *
     * @return applyId
     */
    public String getApplyId() {
        // applyId and applyMsg are declared further down, after the setters, but they are ordinary
        // protected fields like the rest.
        return applyId;
    }

    /**
     * Get applyMsg
     *
     * @return applyMsg
     */
    public String getApplyMsg() {
        return applyMsg;
    }

    /**
     * Get comId
     *
     * @return comId
     */
    public String getComId() {
        return comId;
    }

    /**
     * Get deviceId
     *
     * @return deviceId
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Get deviceType
     *
     * @return deviceType
     */
    public int getDeviceType() {
        return deviceType;
    }

    /**
     * Get localNote
     *
     * @return localNote
     */
    public String getLocalNote() {
        return localNote;
    }

    /**
     * Get phoneNumber
     *
     * @return phoneNumber
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Get remoteAccountId
     *
     * @return remoteAccountId
     */
    public String getRemoteAccountId() {
        return remoteAccountId;
    }

    /**
     * Set accountId
     *
     * @param accountId accountId
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * Set applyConfigInfo
     *
     * @param applyConfigInfo applyConfigInfo
     */
    public void setApplyConfigInfo(String applyConfigInfo) {
        this.applyConfigInfo = applyConfigInfo;
    }

    /**
     * Set applyId
     *
     * @param applyId applyId
     */
    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    /**
     * Set applyMsg
     *
     * @param applyMsg applyMsg
     */
    public void setApplyMsg(String applyMsg) {
        this.applyMsg = applyMsg;
    }

    /**
     * Set deviceId
     *
     * @param deviceId deviceId
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Set deviceType
     *
     * @param deviceType deviceType
     */
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Set localNote
     *
     * @param localNote localNote
     */
    public void setLocalNote(String localNote) {
        this.localNote = localNote;
    }

    /**
     * Set phoneNumber
     *
     * @param phoneNumber phoneNumber
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * Set remoteAccountId
     *
     * @param remoteAccountId remoteAccountId
     */
    public void setRemoteAccountId(String remoteAccountId) {
        this.remoteAccountId = remoteAccountId;
    }

    /**
     * Set comId
     *
     * @param comId comId
     */
    public void setComId(String comId) {
        this.comId = comId;
    }
    /**
     * applyMsg and applyId are parceled only by the subclasses; this class's writeToParcel skips
     * them, so they come back null from its own constructor.
     */
    protected String applyMsg;

    /**
     * applyId
     */
    protected String applyId;
    /**
     * Identifiers go through MoreStrings.maskPhoneNumber and free-text fields through
     * MoreStrings.toSafeString; the result has no class name or braces because the subclasses add
     * them around it.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("accountId = %s", MoreStrings.maskPhoneNumber(accountId)));
        sb.append(String.format(", phoneNumber = %s", MoreStrings.maskPhoneNumber(phoneNumber)));
        sb.append(String.format(", deviceId = %s", MoreStrings.maskPhoneNumber(deviceId)));
        sb.append(String.format(", deviceType = %s", deviceType));
        sb.append(String.format(", localNote%s", MoreStrings.toSafeString(localNote)));
        sb.append(String.format(", comId = %s", MoreStrings.maskPhoneNumber(comId)));
        sb.append(String.format(", applyConfigInfo = %s", MoreStrings.toSafeString(applyConfigInfo)));
        sb.append(String.format(", remoteAccountId = %s", MoreStrings.maskPhoneNumber(remoteAccountId)));
        sb.append(String.format(", applyMsg = %s", MoreStrings.toSafeString(applyMsg)));
        sb.append(String.format(", applyId = %s", MoreStrings.maskPhoneNumber(applyId)));
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes accountId, phoneNumber, deviceId, deviceType, localNote, remoteAccountId and
     * applyConfigInfo in that order. comId, applyMsg and applyId are not written, and the
     * constructor below expects exactly this sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.accountId);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.deviceId);
        dest.writeInt(this.deviceType);
        dest.writeString(this.localNote);
        dest.writeString(this.remoteAccountId);
        dest.writeString(this.applyConfigInfo);
    }

    /**
     * Reads the seven values written above in the same order; changing either side alone misaligns
     * every later field, since a Parcel carries no field names.
     */
    protected SdkPhoneNumberReq(Parcel in) {
        this.accountId = in.readString();
        this.phoneNumber = in.readString();
        this.deviceId = in.readString();
        this.deviceType = in.readInt();
        this.localNote = in.readString();
        this.remoteAccountId = in.readString();
        this.applyConfigInfo = in.readString();
    }
}
