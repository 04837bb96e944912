/*
 * Describes a request to remove members from a group. It carries the requester's account id,
 * comId, phone number, device id and type, the group id and type, and the list of accounts to
 * remove. As a Parcelable it writes these eight values in one fixed order in writeToParcel and
 * reads them back in the same order in the Parcel constructor, which CREATOR calls. toString
 * prints a log line in which the four identifier strings go through MoreStrings.maskPhoneNumber.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

import java.util.List;

/**
 * delete group member model
 */
public class SdkDeleteGroupMemberEntity implements Parcelable {
    /**
     * createFromParcel defers to the Parcel constructor, and newArray only allocates.
     */
    public static final Creator<SdkDeleteGroupMemberEntity> CREATOR = new Creator<SdkDeleteGroupMemberEntity>() {
        @Override
        public SdkDeleteGroupMemberEntity createFromParcel(Parcel in) {
            return new SdkDeleteGroupMemberEntity(in);
        }

        @Override
        public SdkDeleteGroupMemberEntity[] newArray(int size) {
            return new SdkDeleteGroupMemberEntity[size];
        }
    };

    /**
     * Application AccountId
     */
    private String accountId;

    /**
     * HW ID
     */
    private String comId;

    /**
     * Phone Number
     */
    private String phoneNumber;

    /**
     * deviceId
     */
    private String deviceId;

    /**
     * deviceType
     */
    private int deviceType;

    /**
     * Group ID
     */
    private String groupId;

    /**
     * group Type
     */
    private int groupType;

    /**
     * List of accounts that need to be deleted from the group
     */
    private List<AccountInfoEntity> groupUserInfoList;

    /**
     * All fields stay null or 0 until they are set through the setters.
     */
    public SdkDeleteGroupMemberEntity() {
    }

    /**
     * The reads follow writeToParcel field for field. The member list comes last and is rebuilt
     * with AccountInfoEntity.CREATOR, which gives null when a null list was written.
     */
    protected SdkDeleteGroupMemberEntity(Parcel in) {
        accountId = in.readString();
        comId = in.readString();
        phoneNumber = in.readString();
        deviceId = in.readString();
        deviceType = in.readInt();
        groupId = in.readString();
        groupType = in.readInt();
        groupUserInfoList = in.createTypedArrayList(AccountInfoEntity.CREATOR);
    }

    public String getAccountId() {
        return accountId;
    }

    public String getComId() {
        return comId;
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

    public int getGroupType() {
        return groupType;
    }

    /**
     * Returns the stored list itself rather than a copy, so edits the caller makes change what is
     * later written.
     */
    public List<AccountInfoEntity> getGroupUserInfoList() {
        return groupUserInfoList;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setComId(String comId) {
        this.comId = comId;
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

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setGroupUserInfoList(List<AccountInfoEntity> groupUserInfoList) {
        this.groupUserInfoList = groupUserInfoList;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String toString() {
        // groupId is printed as it is, while the identifiers around it go through maskPhoneNumber.
        // The member list prints through its own toString.
        return "SdkDeleteGroupMemberEntity{" + "accountId = " + MoreStrings.maskPhoneNumber(accountId) + ", comId = "
                + MoreStrings.maskPhoneNumber(comId) + ", phoneNumber = " + MoreStrings.maskPhoneNumber(phoneNumber)
                + ", deviceId = " + MoreStrings.maskPhoneNumber(deviceId) + ", deviceType = " + deviceType
                + ", groupId = " + groupId + ", groupType = " + groupType + ", groupUserInfoList = " + groupUserInfoList
                + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
        dest.writeString(comId);
        dest.writeString(phoneNumber);
        dest.writeString(deviceId);
        dest.writeInt(deviceType);
        dest.writeString(groupId);
        dest.writeInt(groupType);
        // The list is written last, so it must also stay the last read in the Parcel constructor.
        dest.writeTypedList(groupUserInfoList);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
