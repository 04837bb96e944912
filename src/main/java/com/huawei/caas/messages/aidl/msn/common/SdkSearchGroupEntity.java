package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

public class SdkSearchGroupEntity implements Parcelable {
    protected Object deviceType;
    protected Object groupName;
    protected Object qrCode;
    protected Object groupId;
    protected Object inviterAccountInfo;
    protected AccountInfoEntity accountInfo;

    public SdkSearchGroupEntity() {
    }

    public void setDeviceType(Object arg0) {
        this.deviceType = arg0;
    }

    public void setGroupName(Object arg0) {
        this.groupName = arg0;
    }

    public void setQrCode(Object arg0) {
        this.qrCode = arg0;
    }

    public void setGroupId(Object arg0) {
        this.groupId = arg0;
    }

    public void setInviterAccountInfo(Object arg0) {
        this.inviterAccountInfo = arg0;
    }

    public void setAccountInfo(AccountInfoEntity arg0) {
        this.accountInfo = arg0;
    }


    protected SdkSearchGroupEntity(Parcel in) {
        deviceType = (Object) in.readValue(getClass().getClassLoader());
        groupName = (Object) in.readValue(getClass().getClassLoader());
        qrCode = (Object) in.readValue(getClass().getClassLoader());
        groupId = (Object) in.readValue(getClass().getClassLoader());
        inviterAccountInfo = (Object) in.readValue(getClass().getClassLoader());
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
        dest.writeValue(groupName);
        dest.writeValue(qrCode);
        dest.writeValue(groupId);
        dest.writeValue(inviterAccountInfo);
        dest.writeParcelable(accountInfo, flags);
    }
}
