/*
 * Parcelable request to invite users into a group. It carries four identifier strings (accountId,
 * comId, phoneNumber, deviceId), the group id and type, an invite reason, and two
 * AccountInfoEntity lists, groupUserInfoList and groupInvalidUserList. writeToParcel and the
 * Parcel constructor share one fixed order of ten fields, with both lists parceled through
 * AccountInfoEntity.CREATOR, so any added field must go into both at the same position. toString
 * masks the four identifiers and passes inviteReason through toSafeString, while groupId, the ints
 * and the lists are printed as they are. No validation is done in this class.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

import java.util.List;

public class InviteJoinGroupEntity implements Parcelable {
    public static final Parcelable.Creator<InviteJoinGroupEntity> CREATOR = new Parcelable.Creator<InviteJoinGroupEntity>() {
        public InviteJoinGroupEntity createFromParcel(Parcel in) {
            return new InviteJoinGroupEntity(in);
        }

        public InviteJoinGroupEntity[] newArray(int size) {
            return new InviteJoinGroupEntity[size];
        }
    };
    private String accountId;
    private String comId;
    private String deviceId;
    private int deviceType;
    private String groupId;
    /**
     * Although declared near the top, this list is the last item in the parcel, after
     * inviteReason.
     */
    private List<AccountInfoEntity> groupInvalidUserList;
    private int groupType;
    private List<AccountInfoEntity> groupUserInfoList;
    private String inviteReason;
    private String phoneNumber;

    /**
     * Read order is accountId, comId, phoneNumber, deviceId, deviceType, groupId, groupType,
     * groupUserInfoList, inviteReason, groupInvalidUserList, and it must match writeToParcel
     * exactly.
     */
    protected InviteJoinGroupEntity(Parcel in) {
        this.accountId = in.readString();
        this.comId = in.readString();
        this.phoneNumber = in.readString();
        this.deviceId = in.readString();
        this.deviceType = in.readInt();
        this.groupId = in.readString();
        this.groupType = in.readInt();
        // A list written as null is read back as null, not as an empty list; the same holds for
        // groupInvalidUserList below.
        this.groupUserInfoList = in.createTypedArrayList(AccountInfoEntity.CREATOR);
        this.inviteReason = in.readString();
        this.groupInvalidUserList = in.createTypedArrayList(AccountInfoEntity.CREATOR);
    }

    public InviteJoinGroupEntity() {
    }

    public String getAccountId() {
        return this.accountId;
    }

    public String getComId() {
        return this.comId;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public int getDeviceType() {
        return this.deviceType;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public List<AccountInfoEntity> getGroupInvalidUserList() {
        return this.groupInvalidUserList;
    }

    public int getGroupType() {
        return this.groupType;
    }

    public List<AccountInfoEntity> getGroupUserInfoList() {
        return this.groupUserInfoList;
    }

    public String getInviteReason() {
        return this.inviteReason;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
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

    public void setGroupInvalidUserList(List<AccountInfoEntity> groupInvalidUserList) {
        this.groupInvalidUserList = groupInvalidUserList;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setGroupUserInfoList(List<AccountInfoEntity> groupUserInfoList) {
        this.groupUserInfoList = groupUserInfoList;
    }

    public void setInviteReason(String inviteReason) {
        this.inviteReason = inviteReason;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("InviteJoinGroupEntity{");
        sb.append("accountId = ");
        // The phone-number mask is applied to accountId, comId and deviceId as well, so none of
        // these identifiers appears in full in this string.
        sb.append(MoreStrings.maskPhoneNumber(this.accountId));
        sb.append(", comId = ");
        sb.append(MoreStrings.maskPhoneNumber(this.comId));
        sb.append(", phoneNumber = ");
        sb.append(MoreStrings.maskPhoneNumber(this.phoneNumber));
        sb.append(", deviceId = ");
        sb.append(MoreStrings.maskPhoneNumber(this.deviceId));
        sb.append(", groupId = ");
        sb.append(this.groupId);
        sb.append(", inviteReason = ");
        // inviteReason is free text and goes through toSafeString rather than the id mask; the
        // exact output is defined in MoreStrings.
        sb.append(MoreStrings.toSafeString(this.inviteReason));
        sb.append(", deviceType = ");
        sb.append(this.deviceType);
        sb.append(", groupType = ");
        sb.append(this.groupType);
        sb.append(", groupUserInfoList = ");
        // Both lists print through each element's own toString, so any masking of their contents
        // depends on AccountInfoEntity.
        sb.append(this.groupUserInfoList);
        sb.append(", groupInvalidUserList = ");
        sb.append(this.groupInvalidUserList);
        sb.append("}");
        return sb.toString();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Strings and ints alternate here. Swapping two fields of the same type would not throw, but
     * it would silently put values into the wrong fields on read.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.accountId);
        dest.writeString(this.comId);
        dest.writeString(this.phoneNumber);
        dest.writeString(this.deviceId);
        dest.writeInt(this.deviceType);
        dest.writeString(this.groupId);
        dest.writeInt(this.groupType);
        dest.writeTypedList(this.groupUserInfoList);
        dest.writeString(this.inviteReason);
        dest.writeTypedList(this.groupInvalidUserList);
    }
}
