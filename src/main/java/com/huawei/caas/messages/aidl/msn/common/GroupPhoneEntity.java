package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Group request from the app: whether it is valid, the group, the caller's phone number and device type, parcelled
 * first; subclasses append their own fields after them.
 */
public abstract class GroupPhoneEntity implements Parcelable {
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

    protected GroupPhoneEntity() {
    }

    protected GroupPhoneEntity(Parcel in) {
        valid = in.readByte() != 0;
        groupId = in.readString();
        phoneNumber = in.readString();
        deviceType = (Integer) in.readValue(getClass().getClassLoader());
    }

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
