package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupStoryCountEntity implements Parcelable {
    protected boolean valid;
    protected Integer deviceType;
    protected String groupId;

    public boolean isValid() {
        return valid;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public String getGroupId() {
        return groupId;
    }


    public GroupStoryCountEntity() {
    }

    protected GroupStoryCountEntity(Parcel in) {
        valid = in.readByte() != 0;
        deviceType = (Integer) in.readValue(getClass().getClassLoader());
        groupId = in.readString();
    }

    public static final Creator<GroupStoryCountEntity> CREATOR = new Creator<GroupStoryCountEntity>() {
        @Override
        public GroupStoryCountEntity createFromParcel(Parcel in) {
            return new GroupStoryCountEntity(in);
        }

        @Override
        public GroupStoryCountEntity[] newArray(int size) {
            return new GroupStoryCountEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (valid ? 1 : 0));
        dest.writeValue(deviceType);
        dest.writeString(groupId);
    }
}
