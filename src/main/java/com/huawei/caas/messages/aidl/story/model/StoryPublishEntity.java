package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class StoryPublishEntity implements Parcelable {
    protected int statusCode;
    protected Object createTime;
    protected Object displayDuration;
    protected int publishType;
    protected String accountId;
    protected String topicId;
    protected List<String> groupId;
    protected String deviceId;
    protected Integer deviceType;
    protected int privatePolicy;
    protected String publishId;

    public int getPublishType() {
        return publishType;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setStatusCode(int arg0) {
        this.statusCode = arg0;
    }

    public List<String> getGroupId() {
        return groupId;
    }

    public long getCreateTime() {
        return 0L;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public int getPrivatePolicy() {
        return privatePolicy;
    }

    public String getPublishId() {
        return publishId;
    }

    public void setCreateTime(Object arg0) {
        this.createTime = arg0;
    }

    public void setDisplayDuration(Object arg0) {
        this.displayDuration = arg0;
    }


    public StoryPublishEntity() {
    }

    protected StoryPublishEntity(Parcel in) {
        statusCode = in.readInt();
        createTime = (Object) in.readValue(getClass().getClassLoader());
        displayDuration = (Object) in.readValue(getClass().getClassLoader());
        publishType = in.readInt();
        accountId = in.readString();
        topicId = in.readString();
        groupId = in.createStringArrayList();
        deviceId = in.readString();
        deviceType = (Integer) in.readValue(getClass().getClassLoader());
        privatePolicy = in.readInt();
        publishId = in.readString();
    }

    public static final Creator<StoryPublishEntity> CREATOR = new Creator<StoryPublishEntity>() {
        @Override
        public StoryPublishEntity createFromParcel(Parcel in) {
            return new StoryPublishEntity(in);
        }

        @Override
        public StoryPublishEntity[] newArray(int size) {
            return new StoryPublishEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(statusCode);
        dest.writeValue(createTime);
        dest.writeValue(displayDuration);
        dest.writeInt(publishType);
        dest.writeString(accountId);
        dest.writeString(topicId);
        dest.writeStringList(groupId);
        dest.writeString(deviceId);
        dest.writeValue(deviceType);
        dest.writeInt(privatePolicy);
        dest.writeString(publishId);
    }
}
