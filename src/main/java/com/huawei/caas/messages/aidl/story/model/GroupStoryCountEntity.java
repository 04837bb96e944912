/*
 * Adds a group id to the StoryRequestEntity parcel layout, with the parent's fields first on both
 * write and read, so in this layout the id is the last string in the parcel.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;

public class GroupStoryCountEntity extends StoryRequestEntity {
    protected String groupId;

    public String getGroupId() {
        return groupId;
    }

    public GroupStoryCountEntity() {
    }

    protected GroupStoryCountEntity(Parcel in) {
        super(in);
        // Read after super(in) has consumed the parent's values, mirroring the write order.
        groupId = in.readString();
    }

    public static final Creator<GroupStoryCountEntity> CREATOR = new Creator<GroupStoryCountEntity>() {
        @Override
        public GroupStoryCountEntity createFromParcel(Parcel in) {
            return new GroupStoryCountEntity(in);
        }

        @Override
        public GroupStoryCountEntity[] newArray(int size) {
            return new GroupStoryCountEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(groupId);
    }
}
