package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class StoryDeleteEntity implements Parcelable {
    protected String eventType;
    protected int publishType;
    protected String topicId;
    protected List<String> groupId;
    protected String accountId;

    public int getPublishType() {
        return publishType;
    }

    public String getTopicId() {
        return topicId;
    }

    public List<String> getGroupId() {
        return groupId;
    }

    public void setEventType(String arg0) {
        this.eventType = arg0;
    }

    public String getAccountId() {
        return accountId;
    }


    public StoryDeleteEntity() {
    }

    protected StoryDeleteEntity(Parcel in) {
        eventType = in.readString();
        publishType = in.readInt();
        topicId = in.readString();
        groupId = in.createStringArrayList();
        accountId = in.readString();
    }

    public static final Creator<StoryDeleteEntity> CREATOR = new Creator<StoryDeleteEntity>() {
        @Override
        public StoryDeleteEntity createFromParcel(Parcel in) {
            return new StoryDeleteEntity(in);
        }

        @Override
        public StoryDeleteEntity[] newArray(int size) {
            return new StoryDeleteEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(eventType);
        dest.writeInt(publishType);
        dest.writeString(topicId);
        dest.writeStringList(groupId);
        dest.writeString(accountId);
    }
}
