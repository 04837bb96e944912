package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

public class SdkTransferGroupEntity implements Parcelable {
    public static final String MoreStrings = "morestrings";
    protected Object deviceType;
    protected Object groupId;
    protected AccountInfoEntity groupUserInfo;
    protected Object groupType;
    protected AccountInfoEntity accountInfo;

    public SdkTransferGroupEntity() {
    }

    public void setDeviceType(Object arg0) {
        this.deviceType = arg0;
    }

    public void setGroupId(Object arg0) {
        this.groupId = arg0;
    }

    public void setGroupUserInfo(AccountInfoEntity arg0) {
        this.groupUserInfo = arg0;
    }

    public void setGroupType(Object arg0) {
        this.groupType = arg0;
    }

    public void setAccountInfo(AccountInfoEntity arg0) {
        this.accountInfo = arg0;
    }


    protected SdkTransferGroupEntity(Parcel in) {
        deviceType = (Object) in.readValue(getClass().getClassLoader());
        groupId = (Object) in.readValue(getClass().getClassLoader());
        groupUserInfo = in.readParcelable(AccountInfoEntity.class.getClassLoader());
        groupType = (Object) in.readValue(getClass().getClassLoader());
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
        dest.writeValue(groupId);
        dest.writeParcelable(groupUserInfo, flags);
        dest.writeValue(groupType);
        dest.writeParcelable(accountInfo, flags);
    }
}
