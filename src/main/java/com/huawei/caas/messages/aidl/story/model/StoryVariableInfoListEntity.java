package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

public class StoryVariableInfoListEntity implements Parcelable {
    protected boolean valid;
    protected Integer deviceType;
    protected int queryType;

    public boolean isValid() {
        return valid;
    }

    public Integer getDeviceType() {
        return deviceType;
    }

    public Object getQueryAccountId() {
        return null;
    }

    public Object getTopicIdList() {
        return null;
    }

    public int getQueryType() {
        return queryType;
    }


    public StoryVariableInfoListEntity() {
    }

    protected StoryVariableInfoListEntity(Parcel in) {
        valid = in.readByte() != 0;
        deviceType = (Integer) in.readValue(getClass().getClassLoader());
        queryType = in.readInt();
    }

    public static final Creator<StoryVariableInfoListEntity> CREATOR = new Creator<StoryVariableInfoListEntity>() {
        @Override
        public StoryVariableInfoListEntity createFromParcel(Parcel in) {
            return new StoryVariableInfoListEntity(in);
        }

        @Override
        public StoryVariableInfoListEntity[] newArray(int size) {
            return new StoryVariableInfoListEntity[size];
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
        dest.writeInt(queryType);
    }
}
