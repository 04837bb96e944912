/*
 * Wraps a list of StoryCommentsRespEntity objects as a Parcelable so that a group comment response
 * crosses a Binder call as one value. The list is its only state. It is written with
 * writeTypedList and rebuilt with createTypedArrayList using StoryCommentsRespEntity.CREATOR.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GetGroupCommentRespEntity implements Parcelable {
    public static final Parcelable.Creator<GetGroupCommentRespEntity> CREATOR = new Parcelable.Creator<GetGroupCommentRespEntity>() {
        @Override // android.os.Parcelable.Creator
        public GetGroupCommentRespEntity createFromParcel(Parcel parcel) {
            return new GetGroupCommentRespEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public GetGroupCommentRespEntity[] newArray(int size) {
            return new GetGroupCommentRespEntity[size];
        }
    };
    private List<StoryCommentsRespEntity> storyCommentsRspList;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    protected GetGroupCommentRespEntity(Parcel parcel) {
        // Each element is rebuilt by StoryCommentsRespEntity.CREATOR, and a null list written by
        // the sender comes back as null.
        this.storyCommentsRspList = parcel.createTypedArrayList(StoryCommentsRespEntity.CREATOR);
    }

    public List<StoryCommentsRespEntity> getStoryCommentsRspList() {
        return this.storyCommentsRspList;
    }

    public void setStoryCommentsRspList(List<StoryCommentsRespEntity> storyCommentsRspList) {
        this.storyCommentsRspList = storyCommentsRspList;
    }

    @Override
    public String toString() {
        // String concatenation prints a null list as "null", otherwise the list's own toString.
        return "GetGroupCommentRespEntity{, storyCommentsRspList = " + this.storyCommentsRspList + '}';
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // Must stay paired with createTypedArrayList in the Parcel constructor, since the list's
        // length prefix and element layout come from writeTypedList.
        parcel.writeTypedList(this.storyCommentsRspList);
    }

    public GetGroupCommentRespEntity() {
    }
}
