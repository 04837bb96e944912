package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Story request from the app: whether it is valid and the device type, parcelled first; subclasses append their
 * own fields after them.
 */
public abstract class StoryRequestEntity implements Parcelable {
    protected boolean valid;
    protected Integer deviceType;

    public boolean isValid() {
        return valid;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    protected StoryRequestEntity() {
    }

    protected StoryRequestEntity(Parcel in) {
        valid = in.readByte() != 0;
        deviceType = (Integer) in.readValue(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (valid ? 1 : 0));
        dest.writeValue(deviceType);
    }
}
