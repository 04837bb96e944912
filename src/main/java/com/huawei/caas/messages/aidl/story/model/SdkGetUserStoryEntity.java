/*
 * Builds a request for an account's stories through setters and flattens it into a Parcel.
 * writeToParcel writes the inherited accountId and deviceType, then seven own fields, then the
 * inherited deviceId. The Parcel constructor reads them in that same order, and the parent's
 * parcel methods take no part. Unset strings are sent as null and unset ints as 0.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Request to the service for the stories of an account: the caller's account, device type and device id, the
 * account queried, the topic to start from, how many to return, the query and story types, the topic and the
 * operation type.
 */
public class SdkGetUserStoryEntity extends SdkStoryAccountEntity {
    public static final Parcelable.Creator<SdkGetUserStoryEntity> CREATOR = new Parcelable.Creator<SdkGetUserStoryEntity>() {
        @Override // android.os.Parcelable.Creator
        public SdkGetUserStoryEntity createFromParcel(Parcel parcel) {
            return new SdkGetUserStoryEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public SdkGetUserStoryEntity[] newArray(int size) {
            return new SdkGetUserStoryEntity[size];
        }
    };
    private String queryAccountId;
    private String fromTopicId;
    /**
     * No bounds are applied here, so the value is passed on as given, including 0 or a negative
     * number.
     */
    private int maxNum;
    private int queryType;
    private int storyType;
    private String topicId;
    private int optType;

    public void setFromTopicId(String fromTopicId) {
        this.fromTopicId = fromTopicId;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public void setOptType(int optType) {
        this.optType = optType;
    }

    public void setQueryAccountId(String queryAccountId) {
        this.queryAccountId = queryAccountId;
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    public void setStoryType(int storyType) {
        this.storyType = storyType;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.accountId);
        parcel.writeValue(this.deviceType);
        parcel.writeString(this.queryAccountId);
        parcel.writeString(this.fromTopicId);
        // Three ints run back to back here: maxNum, queryType, then storyType. Swapping two of
        // them on either side would not fail but would silently trade their values.
        parcel.writeInt(this.maxNum);
        parcel.writeInt(this.queryType);
        parcel.writeInt(this.storyType);
        parcel.writeString(this.topicId);
        // optType is the last of the class's own fields and comes just before deviceId.
        parcel.writeInt(this.optType);
        parcel.writeString(this.deviceId);
    }

    /**
     * This must stay the mirror of writeToParcel: ten reads, with deviceId last.
     */
    protected SdkGetUserStoryEntity(Parcel parcel) {
        this.accountId = parcel.readString();
        this.deviceType = (Integer) parcel.readValue(Integer.class.getClassLoader());
        this.queryAccountId = parcel.readString();
        this.fromTopicId = parcel.readString();
        this.maxNum = parcel.readInt();
        this.queryType = parcel.readInt();
        this.storyType = parcel.readInt();
        this.topicId = parcel.readString();
        this.optType = parcel.readInt();
        this.deviceId = parcel.readString();
    }

    public SdkGetUserStoryEntity() {
    }
}
