/*
 * Adds group paging fields to the StoryRequestEntity parcel layout. Both writeToParcel and the
 * Parcel constructor handle the parent first, then groupId, fromTopicId, maxNum and topicId in
 * that order.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Request for the stories of a group: the group, the topic to start from, how many to return and the topic, after
 * the fields of StoryRequestEntity.
 */
public class GetGroupStoryEntity extends StoryRequestEntity {
    public static final Parcelable.Creator<GetGroupStoryEntity> CREATOR = new Parcelable.Creator<GetGroupStoryEntity>() {
        @Override // android.os.Parcelable.Creator
        public GetGroupStoryEntity createFromParcel(Parcel parcel) {
            return new GetGroupStoryEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public GetGroupStoryEntity[] newArray(int size) {
            return new GetGroupStoryEntity[size];
        }
    };
    private String groupId;
    private String fromTopicId;
    /**
     * Written with writeInt, so an unset limit travels as 0; no range is enforced here.
     */
    private int maxNum;
    private String topicId;

    public String getFromTopicId() {
        return this.fromTopicId;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public int getMaxNum() {
        return this.maxNum;
    }

    public String getTopicId() {
        return this.topicId;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // The parent's values come first so that the subclass fields start where the parent's end.
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.groupId);
        parcel.writeString(this.fromTopicId);
        parcel.writeInt(this.maxNum);
        parcel.writeString(this.topicId);
    }

    /**
     * Reading out of order would swap fromTopicId with groupId or read maxNum's int as a string,
     * corrupting everything after it.
     */
    protected GetGroupStoryEntity(Parcel parcel) {
        super(parcel);
        this.groupId = parcel.readString();
        this.fromTopicId = parcel.readString();
        this.maxNum = parcel.readInt();
        this.topicId = parcel.readString();
    }

    public GetGroupStoryEntity() {
    }
}
