package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;

/**
 * Story request from the app: its device type, parcelled first; subclasses append their own fields after it.
 */
public abstract class StoryRequestEntity implements Parcelable {
    protected Integer deviceType;

    /**
     * Only the device type is checked (as GetUserStoryEntity).
     */
    public boolean isValid() {
        return RegexUtils.isDeviceType(deviceType, true);
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    protected StoryRequestEntity() {
    }

    protected StoryRequestEntity(Parcel in) {
        deviceType = (Integer) in.readValue(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(deviceType);
    }
}
