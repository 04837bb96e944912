/*
 * Describes a group search to be sent across a Parcel: a device type, up to three search keys
 * (group name, QR code, group id) and two AccountInfoEntity values, one for the inviter and one
 * for the account. It is built with setters only. Its layout differs from SearchGroupEntity, which
 * starts with an int queryType and a phone number and has no second account, so neither class can
 * read the other's Parcels.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

public class SdkSearchGroupEntity implements Parcelable {
    private Integer deviceType;
    private String groupName;
    private String qrCode;
    private String groupId;
    private AccountInfoEntity inviterAccountInfo;
    private AccountInfoEntity accountInfo;

    public SdkSearchGroupEntity() {
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setInviterAccountInfo(AccountInfoEntity inviterAccountInfo) {
        this.inviterAccountInfo = inviterAccountInfo;
    }

    public void setAccountInfo(AccountInfoEntity accountInfo) {
        this.accountInfo = accountInfo;
    }


    protected SdkSearchGroupEntity(Parcel in) {
        // readValue gives back the boxed Integer, or null, written by writeValue.
        deviceType = (Integer) in.readValue(getClass().getClassLoader());
        groupName = in.readString();
        qrCode = in.readString();
        groupId = in.readString();
        // The two accounts share a type, so their read order must match the write order exactly.
        // Swapping them would silently exchange the inviter and the account.
        inviterAccountInfo = in.readParcelable(AccountInfoEntity.class.getClassLoader());
        accountInfo = in.readParcelable(AccountInfoEntity.class.getClassLoader());
    }

    public static final Creator<SdkSearchGroupEntity> CREATOR = new Creator<SdkSearchGroupEntity>() {
        @Override
        public SdkSearchGroupEntity createFromParcel(Parcel in) {
            return new SdkSearchGroupEntity(in);
        }

        @Override
        public SdkSearchGroupEntity[] newArray(int size) {
            return new SdkSearchGroupEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(deviceType);
        dest.writeString(groupName);
        dest.writeString(qrCode);
        dest.writeString(groupId);
        dest.writeParcelable(inviterAccountInfo, flags);
        dest.writeParcelable(accountInfo, flags);
    }
}
