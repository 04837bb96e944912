package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;

public class StoryVariableInfoListEntity extends StoryRequestEntity {
    protected int queryType;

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
        super(in);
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
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(queryType);
    }
}
