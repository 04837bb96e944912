package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;

public class GetGroupStoryEntity extends StoryRequestEntity {
    protected String groupId;
    protected String topicId;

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
        super(in);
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
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(groupId);
        dest.writeString(topicId);
    }
}
