/*
 * Collects a phone number and three int settings (deviceType, fromSeq, maxNum) through setters and
 * carries them through a Parcel. No range is checked, so any int, including zero or a negative
 * value, is passed along as given.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;

public class SdkGetUserGroupInfoEntity implements Parcelable {
    protected String phoneNumber;
    protected int deviceType;
    protected int fromSeq;
    protected int maxNum;

    public SdkGetUserGroupInfoEntity() {
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setFromSeq(int fromSeq) {
        this.fromSeq = fromSeq;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }


    /**
     * The read order string, int, int, int must stay in step with writeToParcel. Because the three
     * ints share a type, a swap would not fail; it would silently mix up fromSeq, maxNum and
     * deviceType.
     */
    protected SdkGetUserGroupInfoEntity(Parcel in) {
        phoneNumber = in.readString();
        deviceType = in.readInt();
        fromSeq = in.readInt();
        maxNum = in.readInt();
    }

    public static final Creator<SdkGetUserGroupInfoEntity> CREATOR = new Creator<SdkGetUserGroupInfoEntity>() {
        @Override
        public SdkGetUserGroupInfoEntity createFromParcel(Parcel in) {
            return new SdkGetUserGroupInfoEntity(in);
        }

        @Override
        public SdkGetUserGroupInfoEntity[] newArray(int size) {
            return new SdkGetUserGroupInfoEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(phoneNumber);
        dest.writeInt(deviceType);
        dest.writeInt(fromSeq);
        dest.writeInt(maxNum);
    }
}
