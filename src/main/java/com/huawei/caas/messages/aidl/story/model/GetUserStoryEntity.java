package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GetUserStoryEntity implements Parcelable {
    protected int deviceType;
    protected int maxNum;
    protected Object queryAccountId;
    protected String topicId;
    protected int queryType;
    protected boolean valid;
    protected int storyType;

    public GetUserStoryEntity() {
    }

    public boolean isValid() {
        return valid;
    }

    public Integer getDeviceType() {
        return null;
    }

    public Object getQueryAccountId() {
        return queryAccountId;
    }

    public Object getFromTopicId() {
        return null;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public int getQueryType() {
        return queryType;
    }

    public int getStoryType() {
        return storyType;
    }

    public String getTopicId() {
        return topicId;
    }

    public Object getOptType() {
        return null;
    }

    public void setDeviceType(int arg0) {
        this.deviceType = arg0;
    }

    public void setMaxNum(int arg0) {
        this.maxNum = arg0;
    }

    public void setQueryAccountId(Object arg0) {
        this.queryAccountId = arg0;
    }

    public void setTopicId(String arg0) {
        this.topicId = arg0;
    }

    public void setQueryType(int arg0) {
        this.queryType = arg0;
    }


    protected GetUserStoryEntity(Parcel in) {
        deviceType = in.readInt();
        maxNum = in.readInt();
        queryAccountId = (Object) in.readValue(getClass().getClassLoader());
        topicId = in.readString();
        queryType = in.readInt();
        valid = in.readByte() != 0;
        storyType = in.readInt();
    }

    public static final Creator<GetUserStoryEntity> CREATOR = new Creator<GetUserStoryEntity>() {
        @Override
        public GetUserStoryEntity createFromParcel(Parcel in) {
            return new GetUserStoryEntity(in);
        }

        @Override
        public GetUserStoryEntity[] newArray(int size) {
            return new GetUserStoryEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(deviceType);
        dest.writeInt(maxNum);
        dest.writeValue(queryAccountId);
        dest.writeString(topicId);
        dest.writeInt(queryType);
        dest.writeByte((byte) (valid ? 1 : 0));
        dest.writeInt(storyType);
    }
}
