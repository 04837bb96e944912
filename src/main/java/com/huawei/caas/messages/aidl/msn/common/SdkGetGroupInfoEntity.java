/*
 * Builds a request from a phone number, a device type and a list of GroupIdEntity items, fills
 * them in through setters and flattens them into a Parcel. There are no getters, so after
 * unparceling the protected fields are reachable only from subclasses or this package.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class SdkGetGroupInfoEntity implements Parcelable {
    protected String phoneNumber;
    protected int deviceType;
    protected List<GroupIdEntity> groupInfoList;

    public SdkGetGroupInfoEntity() {
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setGroupInfoList(List<GroupIdEntity> groupInfoList) {
        this.groupInfoList = groupInfoList;
    }


    protected SdkGetGroupInfoEntity(Parcel in) {
        // The order here is string, int, typed list, matching writeToParcel. The list is null if
        // null was written.
        phoneNumber = in.readString();
        deviceType = in.readInt();
        groupInfoList = in.createTypedArrayList(GroupIdEntity.CREATOR);
    }

    public static final Creator<SdkGetGroupInfoEntity> CREATOR = new Creator<SdkGetGroupInfoEntity>() {
        @Override
        public SdkGetGroupInfoEntity createFromParcel(Parcel in) {
            return new SdkGetGroupInfoEntity(in);
        }

        @Override
        public SdkGetGroupInfoEntity[] newArray(int size) {
            return new SdkGetGroupInfoEntity[size];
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
        // writeTypedList accepts a null list and marks it so that createTypedArrayList returns
        // null on the other side.
        dest.writeTypedList(groupInfoList);
    }
}
