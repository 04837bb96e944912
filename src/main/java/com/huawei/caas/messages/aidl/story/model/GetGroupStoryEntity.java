package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GetGroupStoryEntity implements Parcelable {
    protected boolean valid;
    protected Integer deviceType;
    protected String groupId;
    protected String topicId;

    public boolean isValid() {
        return valid;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public Object getFromTopicId() {
        return null;
    }

    public String getGroupId() {
        return groupId;
    }

    public Object getMaxNum() {
        return null;
    }

    public String getTopicId() {
        return topicId;
    }


    public GetGroupStoryEntity() {
    }

    protected GetGroupStoryEntity(Parcel in) {
        valid = in.readByte() != 0;
        deviceType = (Integer) in.readValue(getClass().getClassLoader());
        groupId = in.readString();
        topicId = in.readString();
    }

    public static final Creator<GetGroupStoryEntity> CREATOR = new Creator<GetGroupStoryEntity>() {
        @Override
        public GetGroupStoryEntity createFromParcel(Parcel in) {
            return new GetGroupStoryEntity(in);
        }

        @Override
        public GetGroupStoryEntity[] newArray(int size) {
            return new GetGroupStoryEntity[size];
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
        dest.writeString(topicId);
    }
}
