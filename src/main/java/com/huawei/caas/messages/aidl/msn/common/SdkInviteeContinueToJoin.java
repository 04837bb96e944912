package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

public class SdkInviteeContinueToJoin implements Parcelable {
    protected Object deviceType;
    protected Object inviteInfos;
    protected AccountInfoEntity accountInfo;

    public SdkInviteeContinueToJoin() {
    }

    public void setDeviceType(Object arg0) {
        this.deviceType = arg0;
    }

    public void setInviteInfos(Object arg0) {
        this.inviteInfos = arg0;
    }

    public void setAccountInfo(AccountInfoEntity arg0) {
        this.accountInfo = arg0;
    }


    protected SdkInviteeContinueToJoin(Parcel in) {
        deviceType = (Object) in.readValue(getClass().getClassLoader());
        inviteInfos = (Object) in.readValue(getClass().getClassLoader());
        accountInfo = in.readParcelable(AccountInfoEntity.class.getClassLoader());
    }

    public static final Creator<SdkInviteeContinueToJoin> CREATOR = new Creator<SdkInviteeContinueToJoin>() {
        @Override
        public SdkInviteeContinueToJoin createFromParcel(Parcel in) {
            return new SdkInviteeContinueToJoin(in);
        }

        @Override
        public SdkInviteeContinueToJoin[] newArray(int size) {
            return new SdkInviteeContinueToJoin[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(deviceType);
        dest.writeValue(inviteInfos);
        dest.writeParcelable(accountInfo, flags);
    }
}
