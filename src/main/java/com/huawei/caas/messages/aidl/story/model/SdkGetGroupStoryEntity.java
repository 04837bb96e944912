/*
 * Builds a request for a group's stories through setters and flattens it into a Parcel.
 * writeToParcel writes the inherited accountId and deviceType, then the class's own fields, then
 * the inherited deviceId, and the Parcel constructor reads in the same order. The parent's parcel
 * methods are not called, so these two methods alone define the layout.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Request to the service for the stories of a group: the caller's account, device type and device id, the topic to
 * start from, the group, how many to return and the topic.
 */
public class SdkGetGroupStoryEntity extends SdkStoryAccountEntity {
    public static final Parcelable.Creator<SdkGetGroupStoryEntity> CREATOR = new Parcelable.Creator<SdkGetGroupStoryEntity>() {
        @Override // android.os.Parcelable.Creator
        public SdkGetGroupStoryEntity createFromParcel(Parcel parcel) {
            return new SdkGetGroupStoryEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public SdkGetGroupStoryEntity[] newArray(int size) {
            return new SdkGetGroupStoryEntity[size];
        }
    };
    private String fromTopicId;
    private String groupId;
    /**
     * No range check is applied here, and when the value is never set it travels as 0.
     */
    private int maxNum;
    private String topicId;

    public void setFromTopicId(String fromTopicId) {
        this.fromTopicId = fromTopicId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.accountId);
        parcel.writeValue(this.deviceType);
        parcel.writeString(this.fromTopicId);
        parcel.writeString(this.groupId);
        parcel.writeInt(this.maxNum);
        parcel.writeString(this.topicId);
        parcel.writeString(this.deviceId);
    }

    /**
     * Three strings follow the device type before maxNum. Reading maxNum earlier would take string
     * data as the count, so keep this order in step with writeToParcel.
     */
    protected SdkGetGroupStoryEntity(Parcel parcel) {
        this.accountId = parcel.readString();
        this.deviceType = (Integer) parcel.readValue(Integer.class.getClassLoader());
        this.fromTopicId = parcel.readString();
        this.groupId = parcel.readString();
        this.maxNum = parcel.readInt();
        this.topicId = parcel.readString();
        this.deviceId = parcel.readString();
    }

    public SdkGetGroupStoryEntity() {
    }
}
