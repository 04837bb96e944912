package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

public class StoryMakePrivateEntity implements Parcelable {
    protected String topicId;
    protected String accountId;
    protected String publishType;

    public String getTopicId() {
        return topicId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getPublishType() {
        return publishType;
    }


    public StoryMakePrivateEntity() {
    }

    protected StoryMakePrivateEntity(Parcel in) {
        topicId = in.readString();
        accountId = in.readString();
        publishType = in.readString();
    }

    public static final Creator<StoryMakePrivateEntity> CREATOR = new Creator<StoryMakePrivateEntity>() {
        @Override
        public StoryMakePrivateEntity createFromParcel(Parcel in) {
            return new StoryMakePrivateEntity(in);
        }

        @Override
        public StoryMakePrivateEntity[] newArray(int size) {
            return new StoryMakePrivateEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(topicId);
        dest.writeString(accountId);
        dest.writeString(publishType);
    }
}
