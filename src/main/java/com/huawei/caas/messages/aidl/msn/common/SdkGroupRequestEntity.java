package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

public class SdkGroupRequestEntity implements Parcelable {
    public static final String MoreStrings = "morestrings";
    protected String groupId;
    protected String phoneNumber;
    protected int deviceType;
    protected AccountInfoEntity accountInfo;
    protected Integer groupType;

    public SdkGroupRequestEntity() {
    }

    public void setGroupId(String arg0) {
        this.groupId = arg0;
    }

    public void setPhoneNumber(String arg0) {
        this.phoneNumber = arg0;
    }

    public void setDeviceType(int arg0) {
        this.deviceType = arg0;
    }

    public void setAccountInfo(AccountInfoEntity arg0) {
        this.accountInfo = arg0;
    }

    public void setGroupType(Integer arg0) {
        this.groupType = arg0;
    }


    protected SdkGroupRequestEntity(Parcel in) {
        groupId = in.readString();
        phoneNumber = in.readString();
        deviceType = in.readInt();
        accountInfo = in.readParcelable(AccountInfoEntity.class.getClassLoader());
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
