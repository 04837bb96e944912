package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

public class ApplyJoinGroupEntity implements Parcelable {
    protected AccountInfoEntity accountInfo;
    protected int deviceType;
    protected String groupId;
    protected int applyTag;
    protected String qrCode;
    protected String authCode;
    protected String longitude;
    protected String latitude;

    public ApplyJoinGroupEntity() {
    }

    public void setAccountInfo(AccountInfoEntity arg0) {
        this.accountInfo = arg0;
    }

    public void setDeviceType(int arg0) {
        this.deviceType = arg0;
    }

    public void setGroupId(String arg0) {
        this.groupId = arg0;
    }

    public void setApplyTag(int arg0) {
        this.applyTag = arg0;
    }

    public void setQrCode(String arg0) {
        this.qrCode = arg0;
    }

    public void setAuthCode(String arg0) {
        this.authCode = arg0;
    }

    public void setLongitude(String arg0) {
        this.longitude = arg0;
    }

    public void setLatitude(String arg0) {
        this.latitude = arg0;
    }


    protected ApplyJoinGroupEntity(Parcel in) {
        accountInfo = in.readParcelable(AccountInfoEntity.class.getClassLoader());
        deviceType = in.readInt();
        groupId = in.readString();
        applyTag = in.readInt();
        qrCode = in.readString();
        authCode = in.readString();
        longitude = in.readString();
        latitude = in.readString();
    }

    public static final Creator<ApplyJoinGroupEntity> CREATOR = new Creator<ApplyJoinGroupEntity>() {
        @Override
        public ApplyJoinGroupEntity createFromParcel(Parcel in) {
            return new ApplyJoinGroupEntity(in);
        }

        @Override
        public ApplyJoinGroupEntity[] newArray(int size) {
            return new ApplyJoinGroupEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(accountInfo, flags);
        dest.writeInt(deviceType);
        dest.writeString(groupId);
        dest.writeInt(applyTag);
        dest.writeString(qrCode);
        dest.writeString(authCode);
        dest.writeString(longitude);
        dest.writeString(latitude);
    }
}
