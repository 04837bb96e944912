/*
 * Describes an acceptance of a group join made of the acting account, the inviting account, the
 * list of joining users, the device id and type, the group id and an approval type. It crosses
 * process boundaries as a Parcelable, and writeToParcel and the Parcel constructor share one fixed
 * field order. toString gives a log line in which the device id goes through
 * MoreStrings.maskPhoneNumber.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

import java.util.List;

/**
 * agree to join group model
 */
public class SdkAgreeToJoinGroupEntity implements Parcelable {
    /**
     * This is the static factory Android uses to rebuild instances. createFromParcel calls the
     * Parcel constructor, and newArray only sizes an empty array.
     */
    public static final Creator<SdkAgreeToJoinGroupEntity> CREATOR = new Creator<SdkAgreeToJoinGroupEntity>() {
        @Override
        public SdkAgreeToJoinGroupEntity createFromParcel(Parcel in) {
            return new SdkAgreeToJoinGroupEntity(in);
        }

        @Override
        public SdkAgreeToJoinGroupEntity[] newArray(int size) {
            return new SdkAgreeToJoinGroupEntity[size];
        }
    };

    /**
     * Application account info
     */
    private AccountInfoEntity accountInfo;

    /**
     * group inviterAccountInfo
     */
    private AccountInfoEntity inviterAccountInfo;

    /**
     * join group user info list
     */
    private List<AccountInfoEntity> groupUserInfoList;

    /**
     * user deviceId
     */
    private String deviceId;

    /**
     * user deviceType
     */
    private int deviceType;

    /**
     * Send group chat groupId
     */
    private String groupId;

    /**
     * approval type
     */
    private int approvalType;

    public SdkAgreeToJoinGroupEntity() {
    }

    /**
     * The seven reads mirror the seven writes in writeToParcel in both order and type.
     * readParcelable needs the AccountInfoEntity class loader to resolve the stored class name.
     * createTypedArrayList uses AccountInfoEntity.CREATOR directly and returns null if a null list
     * was written.
     */
    protected SdkAgreeToJoinGroupEntity(Parcel in) {
        accountInfo = in.readParcelable(AccountInfoEntity.class.getClassLoader());
        inviterAccountInfo = in.readParcelable(AccountInfoEntity.class.getClassLoader());
        groupUserInfoList = in.createTypedArrayList(AccountInfoEntity.CREATOR);
        deviceId = in.readString();
        deviceType = in.readInt();
        groupId = in.readString();
        approvalType = in.readInt();
    }

    public AccountInfoEntity getAccountInfo() {
        return accountInfo;
    }

    public int getApprovalType() {
        return approvalType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getGroupId() {
        return groupId;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes the caller makes show up in
     * later writes.
     */
    public List<AccountInfoEntity> getGroupUserInfoList() {
        return groupUserInfoList;
    }

    public AccountInfoEntity getInviterAccountInfo() {
        return inviterAccountInfo;
    }

    public void setAccountInfo(AccountInfoEntity accountInfo) {
        this.accountInfo = accountInfo;
    }

    public void setApprovalType(int approvalType) {
        this.approvalType = approvalType;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupUserInfoList(List<AccountInfoEntity> groupUserInfoList) {
        this.groupUserInfoList = groupUserInfoList;
    }

    public void setInviterAccountInfo(AccountInfoEntity inviterAccountInfo) {
        this.inviterAccountInfo = inviterAccountInfo;
    }

    @Override
    public String toString() {
        // Each account prints through its own toString, and a null account prints as "null". The
        // user list relies on the list's toString, which calls each element's toString.
        return "SdkAgreeToJoinGroupEntity{" + "accountInfo = "
                + (accountInfo == null ? null : accountInfo.toString()) + ", inviterAccountInfo = "
                + (inviterAccountInfo == null ? null : inviterAccountInfo.toString()) + ", groupUserInfoList = "
                + groupUserInfoList
                + ", deviceId = " + MoreStrings.maskPhoneNumber(deviceId) + ", deviceType = " + deviceType
                + ", groupId = " + groupId + ", approvalType = " + approvalType + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(accountInfo, flags);
        dest.writeParcelable(inviterAccountInfo, flags);
        // writeTypedList stores element data without class names, which is why the reader must
        // supply AccountInfoEntity.CREATOR instead of a class loader.
        dest.writeTypedList(groupUserInfoList);
        dest.writeString(deviceId);
        dest.writeInt(deviceType);
        dest.writeString(groupId);
        dest.writeInt(approvalType);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
