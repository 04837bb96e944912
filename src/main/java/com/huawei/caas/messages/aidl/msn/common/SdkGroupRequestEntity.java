/*
 * Packs a group request into a Parcel and rebuilds it on the other side: group id, phone number,
 * device type, an AccountInfoEntity and an optional group type. deviceType is a plain int that
 * defaults to 0 when unset, while groupType is a boxed Integer that may stay null.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

public class SdkGroupRequestEntity implements Parcelable {
    protected String groupId;
    protected String phoneNumber;
    protected int deviceType;
    protected AccountInfoEntity accountInfo;
    protected Integer groupType;

    public SdkGroupRequestEntity() {
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setAccountInfo(AccountInfoEntity accountInfo) {
        this.accountInfo = accountInfo;
    }

    public void setGroupType(Integer groupType) {
        this.groupType = groupType;
    }


    protected SdkGroupRequestEntity(Parcel in) {
        groupId = in.readString();
        phoneNumber = in.readString();
        deviceType = in.readInt();
        // readParcelable needs a class loader that can load AccountInfoEntity. writeParcelable
        // stores the class name, so a null account round-trips as null.
        accountInfo = in.readParcelable(AccountInfoEntity.class.getClassLoader());
        // groupType comes last in both read and write, and it is written with writeValue so that
        // null survives.
        groupType = (Integer) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<SdkGroupRequestEntity> CREATOR = new Creator<SdkGroupRequestEntity>() {
        @Override
        public SdkGroupRequestEntity createFromParcel(Parcel in) {
            return new SdkGroupRequestEntity(in);
        }

        @Override
        public SdkGroupRequestEntity[] newArray(int size) {
            return new SdkGroupRequestEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeString(phoneNumber);
        dest.writeInt(deviceType);
        dest.writeParcelable(accountInfo, flags);
        dest.writeValue(groupType);
    }
}
