package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;

public class ApplyQrCodeEntity implements Parcelable {
    protected boolean valid;
    protected String groupId;
    protected String phoneNumber;
    protected Integer deviceType;

    public boolean isValid() {
        return valid;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Integer getDeviceType() {
        return deviceType;
    }


    public ApplyQrCodeEntity() {
    }

    protected ApplyQrCodeEntity(Parcel in) {
        valid = in.readByte() != 0;
        groupId = in.readString();
        phoneNumber = in.readString();
        deviceType = (Integer) in.readValue(getClass().getClassLoader());
    }

    public static final Creator<ApplyQrCodeEntity> CREATOR = new Creator<ApplyQrCodeEntity>() {
        @Override
        public ApplyQrCodeEntity createFromParcel(Parcel in) {
            return new ApplyQrCodeEntity(in);
        }

        @Override
        public ApplyQrCodeEntity[] newArray(int size) {
            return new ApplyQrCodeEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (valid ? 1 : 0));
        dest.writeString(groupId);
        dest.writeString(phoneNumber);
        dest.writeValue(deviceType);
    }
}
