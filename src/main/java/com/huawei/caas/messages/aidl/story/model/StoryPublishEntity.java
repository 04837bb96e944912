/*
 * Carries a published story's identity through an Android Parcel. writeToParcel writes eleven
 * fields, and the Parcel constructor, which CREATOR calls, reads them back in the same order. Only
 * createTime, displayDuration and statusCode have setters; the other values arrive through the
 * Parcel. Those three settable values are written first, ahead of the identity fields.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Notification that a story was published: its topic, publisher, device, groups and policy; the story fetched
 * for it adds its creation time and display duration, and a failed fetch its status code.
 */
public class StoryPublishEntity implements Parcelable {
    public static final Parcelable.Creator<StoryPublishEntity> CREATOR = new Parcelable.Creator<StoryPublishEntity>() {
        @Override // android.os.Parcelable.Creator
        public StoryPublishEntity createFromParcel(Parcel parcel) {
            return new StoryPublishEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public StoryPublishEntity[] newArray(int size) {
            return new StoryPublishEntity[size];
        }
    };
    /**
     * An int that stays 0 until setStatusCode runs; it is the first value in the Parcel.
     */
    private int statusCode;
    private long createTime;
    private String displayDuration;
    private int publishType;
    private String accountId;
    private String topicId;
    /**
     * Written with writeStringList: a null list is written as -1 and read back as null.
     */
    private List<String> groupId;
    private String deviceId;
    /**
     * Boxed so that a missing device type stays null across the Parcel instead of becoming 0.
     */
    private Integer deviceType;
    private int privatePolicy;
    private String publishId;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public String getAccountId() {
        return this.accountId;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public Integer getDeviceType() {
        return this.deviceType;
    }

    public List<String> getGroupId() {
        return this.groupId;
    }

    public int getPrivatePolicy() {
        return this.privatePolicy;
    }

    public String getPublishId() {
        return this.publishId;
    }

    public int getPublishType() {
        return this.publishType;
    }

    public String getTopicId() {
        return this.topicId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDisplayDuration(String displayDuration) {
        this.displayDuration = displayDuration;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * The order is status, creation time, display duration, publish type, account, topic, groups,
     * device id, device type, policy and publish id. The constructor reads the same sequence, so
     * inserting a field on one side only would shift every field that follows.
     */
    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.statusCode);
        parcel.writeLong(this.createTime);
        parcel.writeString(this.displayDuration);
        parcel.writeInt(this.publishType);
        parcel.writeString(this.accountId);
        parcel.writeString(this.topicId);
        parcel.writeStringList(this.groupId);
        parcel.writeString(this.deviceId);
        parcel.writeValue(this.deviceType);
        parcel.writeInt(this.privatePolicy);
        parcel.writeString(this.publishId);
    }

    protected StoryPublishEntity(Parcel parcel) {
        this.statusCode = parcel.readInt();
        this.createTime = parcel.readLong();
        this.displayDuration = parcel.readString();
        this.publishType = parcel.readInt();
        this.accountId = parcel.readString();
        this.topicId = parcel.readString();
        this.groupId = parcel.createStringArrayList();
        this.deviceId = parcel.readString();
        this.deviceType = (Integer) parcel.readValue(Integer.class.getClassLoader());
        this.privatePolicy = parcel.readInt();
        this.publishId = parcel.readString();
    }

    /**
     * Leaves every field at 0 or null until set; writeValue and writeStringList carry those nulls
     * as markers.
     */
    public StoryPublishEntity() {
    }
}
