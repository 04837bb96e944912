/*
 * Parcelable result pairing a group id with its story count, written as a string then an int and
 * read back in that order. The fields are protected with getters only.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupStoryCountRespEntity implements Parcelable {
    protected String groupId;
    /**
     * An int with no check here, so any value, negative included, passes through the parcel
     * unchanged.
     */
    protected int storyCount;

    public String getGroupId() {
        return groupId;
    }

    public int getStoryCount() {
        return storyCount;
    }


    public GroupStoryCountRespEntity() {
    }

    protected GroupStoryCountRespEntity(Parcel in) {
        // A null group id comes back as null.
        groupId = in.readString();
        storyCount = in.readInt();
    }

    public static final Creator<GroupStoryCountRespEntity> CREATOR = new Creator<GroupStoryCountRespEntity>() {
        @Override
        public GroupStoryCountRespEntity createFromParcel(Parcel in) {
            return new GroupStoryCountRespEntity(in);
        }

        @Override
        public GroupStoryCountRespEntity[] newArray(int size) {
            return new GroupStoryCountRespEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeInt(storyCount);
    }
}
