/*
 * Holds a nullable device type, a group id, two AccountInfoEntity values (groupUserInfo and
 * accountInfo) and an int group type. These are set through setters and carried through a Parcel.
 * Unlike SdkGroupRequestEntity, groupType here is a primitive int, so it cannot be null and
 * defaults to 0.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

public class SdkTransferGroupEntity implements Parcelable {
    private Integer deviceType;
    private String groupId;
    private AccountInfoEntity groupUserInfo;
    private int groupType;
    private AccountInfoEntity accountInfo;

    public SdkTransferGroupEntity() {
    }

    public void setDeviceType(Integer deviceType) {
        this.deviceType = deviceType;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupUserInfo(AccountInfoEntity groupUserInfo) {
        this.groupUserInfo = groupUserInfo;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setAccountInfo(AccountInfoEntity accountInfo) {
        this.accountInfo = accountInfo;
    }


    protected SdkTransferGroupEntity(Parcel in) {
        // A null deviceType round-trips as null because writeValue writes a null tag.
        deviceType = (Integer) in.readValue(getClass().getClassLoader());
        groupId = in.readString();
        // groupUserInfo and accountInfo are both AccountInfoEntity, with the int groupType between
        // them. Keeping the read order equal to writeToParcel is the only thing that keeps them
        // apart.
        groupUserInfo = in.readParcelable(AccountInfoEntity.class.getClassLoader());
        groupType = in.readInt();
        accountInfo = in.readParcelable(AccountInfoEntity.class.getClassLoader());
    }

    public static final Creator<SdkTransferGroupEntity> CREATOR = new Creator<SdkTransferGroupEntity>() {
        @Override
        public SdkTransferGroupEntity createFromParcel(Parcel in) {
            return new SdkTransferGroupEntity(in);
        }

        @Override
        public SdkTransferGroupEntity[] newArray(int size) {
            return new SdkTransferGroupEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(deviceType);
        dest.writeString(groupId);
        dest.writeParcelable(groupUserInfo, flags);
        dest.writeInt(groupType);
        dest.writeParcelable(accountInfo, flags);
    }
}
