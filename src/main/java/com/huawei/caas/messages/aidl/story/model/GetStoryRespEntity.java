/*
 * Bundles a time value with a list of StoryInfoEntity objects into one Parcelable response.
 * writeToParcel writes the long first and the typed list second, and the Parcel constructor reads
 * them back in that order. Each list element is rebuilt by StoryInfoEntity.CREATOR.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class GetStoryRespEntity implements Parcelable {
    public static final Parcelable.Creator<GetStoryRespEntity> CREATOR = new Parcelable.Creator<GetStoryRespEntity>() {
        @Override // android.os.Parcelable.Creator
        public GetStoryRespEntity createFromParcel(Parcel parcel) {
            return new GetStoryRespEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public GetStoryRespEntity[] newArray(int size) {
            return new GetStoryRespEntity[size];
        }
    };
    private long currentTime;
    private List<StoryInfoEntity> storyInfoList;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public long getCurrentTime() {
        return this.currentTime;
    }

    public List<StoryInfoEntity> getStoryInfoList() {
        return this.storyInfoList;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setStoryInfoList(List<StoryInfoEntity> storyInfoList) {
        this.storyInfoList = storyInfoList;
    }

    @Override
    public String toString() {
        return "GetStoryRespEntity{currentTime = " + this.currentTime + ", storyInfoList = " + this.storyInfoList + '}';
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // The fixed-size long must come before the list on both sides; reading in another order
        // would misread both values. A null list comes back as null.
        parcel.writeLong(this.currentTime);
        parcel.writeTypedList(this.storyInfoList);
    }

    protected GetStoryRespEntity(Parcel parcel) {
        this.currentTime = parcel.readLong();
        this.storyInfoList = parcel.createTypedArrayList(StoryInfoEntity.CREATOR);
    }

    public GetStoryRespEntity() {
    }
}
