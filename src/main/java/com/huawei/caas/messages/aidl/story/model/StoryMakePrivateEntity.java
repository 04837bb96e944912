/*
 * Asks to change whether a story is private, naming its topic, account and publish type, and
 * parcels the four values in a fixed order. The fields are protected and have no setters, so the
 * Parcel constructor or a subclass supplies them.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

public class StoryMakePrivateEntity implements Parcelable {
    protected String topicId;
    protected String accountId;
    protected int publishType;
    /**
     * Boxed so that null, meaning unset, can travel separately from 0. writeValue tags it, and
     * readValue returns either null or an Integer.
     */
    protected Integer makePrivate;

    public String getTopicId() {
        return topicId;
    }

    public String getAccountId() {
        return accountId;
    }

    public int getPublishType() {
        return publishType;
    }

    public Integer getMakePrivate() {
        return makePrivate;
    }


    public StoryMakePrivateEntity() {
    }

    protected StoryMakePrivateEntity(Parcel in) {
        topicId = in.readString();
        accountId = in.readString();
        publishType = in.readInt();
        makePrivate = (Integer) in.readValue(getClass().getClassLoader());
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
        dest.writeInt(publishType);
        dest.writeValue(makePrivate);
    }
}
