/*
 * Carries a story deletion event through a Parcel. Only eventType has a setter; the other fields
 * are filled only by the protected constructor, reached through CREATOR, and are read through
 * getters. writeToParcel and the constructor handle the five values in the same order: event type,
 * publish type, topic, groups and account.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Notification that a story was deleted: its topic, publisher, groups and publish type.
 */
public class StoryDeleteEntity implements Parcelable {
    public static final Parcelable.Creator<StoryDeleteEntity> CREATOR = new Parcelable.Creator<StoryDeleteEntity>() {
        @Override // android.os.Parcelable.Creator
        public StoryDeleteEntity createFromParcel(Parcel parcel) {
            return new StoryDeleteEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public StoryDeleteEntity[] newArray(int size) {
            return new StoryDeleteEntity[size];
        }
    };
    /**
     * Written first but never read back through a getter in this class.
     */
    private String eventType;
    private int publishType;
    private String topicId;
    /**
     * A list despite its singular name; written with writeStringList, so a null list comes back as
     * null.
     */
    private List<String> groupId;
    private String accountId;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public String getAccountId() {
        return this.accountId;
    }

    public List<String> getGroupId() {
        return this.groupId;
    }

    public int getPublishType() {
        return this.publishType;
    }

    public String getTopicId() {
        return this.topicId;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.eventType);
        parcel.writeInt(this.publishType);
        parcel.writeString(this.topicId);
        parcel.writeStringList(this.groupId);
        parcel.writeString(this.accountId);
    }

    protected StoryDeleteEntity(Parcel parcel) {
        this.eventType = parcel.readString();
        this.publishType = parcel.readInt();
        this.topicId = parcel.readString();
        // createStringArrayList returns null for a list written as null, so getGroupId can return
        // null rather than an empty list.
        this.groupId = parcel.createStringArrayList();
        this.accountId = parcel.readString();
    }

    public StoryDeleteEntity() {
    }
}
