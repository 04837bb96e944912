/*
 * Identifies a story by its topic id and creation time, and parcels the two in that order, string
 * then long. The fields are protected and have no setters, so only the Parcel constructor or a
 * subclass fills them.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

public class StoryIdEntity implements Parcelable {
    protected String topicId;
    protected long createTime;

    public String getTopicId() {
        return topicId;
    }

    public long getCreateTime() {
        return createTime;
    }


    public StoryIdEntity() {
    }

    protected StoryIdEntity(Parcel in) {
        topicId = in.readString();
        createTime = in.readLong();
    }

    public static final Creator<StoryIdEntity> CREATOR = new Creator<StoryIdEntity>() {
        @Override
        public StoryIdEntity createFromParcel(Parcel in) {
            return new StoryIdEntity(in);
        }

        @Override
        public StoryIdEntity[] newArray(int size) {
            return new StoryIdEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must match the Parcel constructor: topicId first, then createTime.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(topicId);
        dest.writeLong(createTime);
    }
}
