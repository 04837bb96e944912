package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;
import com.huawei.usp.UspLog;

/**
 * Group request from the app: the group, the caller's phone number and device type, parcelled first; subclasses
 * append their own fields after them.
 */
public abstract class GroupPhoneEntity implements Parcelable {
    private static final String TAG = "GroupPhoneEntity";

    protected String groupId;
    protected String phoneNumber;
    protected Integer deviceType;

    /**
     * A known device type and a group (as GroupRequestEntity); subclasses add their own rules.
     */
    public boolean isValid() {
        if (!RegexUtils.isDeviceType(deviceType, true)) {
            UspLog.e(TAG, "deviceType is invalid");
            return false;
        }
        if (TextUtils.isEmpty(groupId)) {
            UspLog.e(TAG, "groupId is invalid");
            return false;
        }
        return true;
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
        dest.writeString(groupId);
        dest.writeString(phoneNumber);
        dest.writeValue(deviceType);
    }
}
